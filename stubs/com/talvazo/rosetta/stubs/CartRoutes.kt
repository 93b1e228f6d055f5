/* Stand-in web service: the calls of the Cart screens (see StandInService.kt). */
package com.talvazo.rosetta.stubs

import org.json.JSONArray
import org.json.JSONObject
import java.time.LocalDate

fun StandInService.cartRoutes() {
    route("App_Get_WishlistData") { call -> ok(JSONArray(cartRows(call.int("UserId"), "addtowishlist").map { wishListRow(it) })) }
    // Moves a wish-list row to the cart: a catalogue row by its item (OrderItemId = the jewel's id), a stock row by JewelId.
    route("Add_To_Cart_From_Wishlist_Single") { call ->
        moveToCart(cartRows(call.int("UserId"), "addtowishlist").firstOrNull { it.optInt("IsStock") == 0 && item(it).optInt("JewelId") == call.int("OrderItemId") })
    }
    route("Add_To_Cart_From_Wishlist_Single_ForRetailerStock") { call ->
        moveToCart(cartRows(call.int("User_Id"), "addtowishlist").firstOrNull { it.optInt("JewelId") == call.int("JewelId") })
    }
    route("App_Delete_From_Cart") { call -> deleted(removeRows { it.getInt("Order_WishlistId") == call.int("OrderWishlistId") }) }
    route("App_Delete_Cart_Wishlist_From_Distributor") { call ->
        val type = if (call.str("WishlistType") == "wishlist") "addtowishlist" else "addtocart"
        deleted(removeRows { it.getInt("UserId") == call.int("User_Id") && it.optInt("JewelId") == call.int("JewelId") && it.getString("Type") == type })
    }

    route("App_CartBindMaster") { ok(db.getJSONObject("CartBindMaster")) }
    route("App_Get_CartData") { call -> ok(JSONArray(cartRows(call.int("UserId"), "addtocart").map { cartRow(it) })) }
    route("App_Update_CartItem") { call ->
        val row = rows("CartRows").firstOrNull { it.getInt("Order_WishlistId") == call.int("OrderWishlistId") } ?: return@route fail("Product not found")
        row.put("Qty", call.int("CartItemQty")).put("Remarks", call.str("SpecialRemarks")).put("ItemSize", call.str("MaterialSize"))
            .put("MetalToneNo", call.int("MetalToneNo")).put("ColorStoneToneNo", call.int("ColorStoneToneNo"))
        ok("Cart updated successfully.")
    }
    route("App_Move_Cart_To_Wishlist") { call ->
        checked(call).forEach { it.put("Type", "addtowishlist") }
        ok("Product moved to Wishlist.")
    }
    // The checked cart rows become one pending web order (OrderClass keys, its lines OrderDetailClass keys) and leave the cart.
    route("App_PlaceOrder") { call ->
        val picked = checked(call)
        if (picked.isEmpty()) return@route fail("Please select at least one Item")
        val orders = db.optJSONArray("WebOrders") ?: JSONArray().also { db.put("WebOrders", it) }
        val user = rows("Users").first { it.getInt("User_Id") == call.int("UserId") }
        val lines = JSONArray(picked.mapIndexed { i, row -> orderLine(i + 1, row) })
        val id = orders.length() + 1
        val no = "WO-%04d".format(id)
        val date = LocalDate.now().toString()
        orders.put(JSONObject().put("UserId", call.int("UserId")).put("Status", "Pending").put("Lines", lines)
            .put("Web_UniqueOrderId", id.toString()).put("Web_Order_No", no).put("Web_OrderType", "App")
            .put("OrderDate", date).put("Web_Order_Date", date).put("ApprovedStatus", "Pending").put("PaymentStatus", "Pending")
            .put("Currency", "INR").put("Currency_Code", "INR").put("Currency_Rate", 1.0)
            .put("QTY", (0 until lines.length()).sumOf { lines.getJSONObject(it).getInt("WebMfgOrderItemQty") })
            .put("TOTAL", (0 until lines.length()).sumOf { lines.getJSONObject(it).getDouble("Total") })
            .put("User_Email", user.getString("User_Email")).put("User_FirstName", user.getString("User_FirstName")))
        val ids = picked.map { it.getInt("Order_WishlistId") }
        removeRows { it.getInt("Order_WishlistId") in ids }
        ok("Order placed successfully. Order No : $no")
    }
}

/** The user's cart rows among the comma-separated OrderWishlistIds. */
private fun StandInService.checked(call: Call): List<JSONObject> {
    val ids = call.str("OrderWishlistIds").split(",").mapNotNull { it.trim().toIntOrNull() }
    return cartRows(call.int("UserId"), "addtocart").filter { it.getInt("Order_WishlistId") in ids }
}

private fun moveToCart(row: JSONObject?): Answer {
    row ?: return fail("Product not found in Wishlist")
    row.put("Type", "addtocart")
    return ok("Product added to Cart.")
}

private fun deleted(count: Int) = if (count > 0) ok("Product deleted successfully.") else fail("Product not found")

/** Removes the store's rows that match; returns how many. */
private fun StandInService.removeRows(match: (JSONObject) -> Boolean): Int {
    val store = db.optJSONArray("CartRows") ?: return 0
    val gone = (store.length() - 1 downTo 0).filter { match(store.getJSONObject(it)) }
    gone.forEach { store.remove(it) }
    return gone.size
}

/** A row's style and jewel (by JewelId, else OrderItemUniqueId) in one object; the jewel's fields win. */
private fun StandInService.item(row: JSONObject): JSONObject {
    val jewel = rows("Jewels").firstOrNull {
        if (row.optInt("JewelId") != 0) it.getInt("JewelId") == row.optInt("JewelId") else it.getString("OrderItemUniqueId") == row.optString("OrderItemUniqueId")
    }
    val styleId = jewel?.getInt("StyleId") ?: row.optInt("StyleId")
    val item = JSONObject(rows("Styles").firstOrNull { it.getInt("StyleId") == styleId }?.toString() ?: "{}")
    jewel?.keys()?.forEach { item.put(it, jewel.get(it)) }
    return item
}

/** The row's chosen size, else its jewel's. */
private fun size(row: JSONObject, item: JSONObject) = row.optString("ItemSize").ifEmpty { item.optString("ItemSize") }

private fun StandInService.wishListRow(row: JSONObject): JSONObject {
    val item = item(row)
    return JSONObject().put("Order_WishlistId", row.getInt("Order_WishlistId").toString()).put("IsStock", row.optInt("IsStock"))
        .put("JewelId", row.optInt("JewelId")).put("OrderItemId", item.optInt("JewelId")).put("OrderId", item.optInt("StyleId"))
        .put("StyleCode", item.optString("StyleCode")).put("JewelCode", item.optString("JewelCode"))
        .put("ImageName", item.optString("ImageSubFolder") + "/" + item.optString("ImageName") + item.optString("ImageExt"))
        .put("RawName", item.optString("RawName", "Gold")).put("MetalQly", item.optString("MetalQly"))
        .put("DiamondClarity", item.optString("DmndQly")).put("MaterialSize", size(row, item))
        .put("MetalGrossWt", item.optDouble("GrossWt", 0.0)).put("DmndWt", item.optDouble("DiaWt", 0.0))
        .put("BaseMetalId", 0).put("BaseStoneId", 0).put("MRP", item.optDouble("MRP", 0.0))
}

/** The name of the master entry (db CartBindMaster[key]) whose ToneNo is no, "" for none. */
private fun StandInService.tone(key: String, no: Int): String {
    val list = db.getJSONObject("CartBindMaster").getJSONArray(key)
    return (0 until list.length()).map { list.getJSONObject(it) }.firstOrNull { it.getInt("ToneNo") == no }?.getString("ToneName") ?: ""
}

private fun StandInService.cartRow(row: JSONObject): JSONObject {
    val item = item(row)
    val qty = row.optInt("Qty", 1)
    val size = size(row, item)
    val sizes = db.getJSONObject("CartBindMaster").getJSONArray("ProductItemSize")
    val sizeNo = (0 until sizes.length()).map { sizes.getJSONObject(it) }.firstOrNull { it.getString("CommonMasterCode") == size }?.getInt("CommonMasterId") ?: 0
    return JSONObject().put("OrderWishListId", row.getInt("Order_WishlistId").toString())
        .put("ItemType", if (row.optInt("IsStock") == 0) "MakeOrder" else "ReadyToShip")
        .put("StyleId", item.optInt("StyleId")).put("StyleCode", item.optString("StyleCode"))
        .put("JewelId", item.optInt("JewelId")).put("JewelCode", item.optString("JewelCode"))
        .put("OrderItemUniqueId", item.optString("OrderItemUniqueId")).put("GrpNo", item.optInt("GrpGroupNo"))
        .put("RawName", item.optString("RawName", "Gold")).put("MetalPurity", item.optString("MetalQly")).put("DiaQly", item.optString("DmndQly"))
        .put("ImageSubFolder", item.optString("ImageSubFolder")).put("ImageName", item.optString("ImageName")).put("ImageExt", item.optString("ImageExt"))
        .put("MetalGrossWt", item.optDouble("GrossWt", 0.0)).put("MetalNetWt", item.optDouble("NetWt", 0.0)).put("DmndWt", item.optDouble("DiaWt", 0.0))
        .put("MRP", item.optDouble("MRP", 0.0)).put("CartItemQty", qty.toString()).put("Total", item.optDouble("MRP", 0.0) * qty)
        .put("MaterialSize", size).put("ItemSizeNo", sizeNo).put("SpecialRemarks", row.optString("Remarks"))
        .put("MetalToneNo", row.optInt("MetalToneNo")).put("MetalTone", tone("MetalTone", row.optInt("MetalToneNo")))
        .put("ColorStoneToneNo", row.optInt("ColorStoneToneNo")).put("ColorStoneTone", tone("ColorStoneTone", row.optInt("ColorStoneToneNo")))
}

private fun StandInService.orderLine(srNo: Int, row: JSONObject): JSONObject {
    val item = item(row)
    val cart = cartRow(row)
    return JSONObject().put("SrNo", srNo).put("WebMfgOrderItemQty", cart.getString("CartItemQty").toInt()).put("Total", cart.getDouble("Total"))
        .put("StyleCode", item.optString("StyleCode")).put("JewelCode", item.optString("JewelCode"))
        .put("GrpName", rows("Groups").firstOrNull { it.getInt("GrpGroupNo") == item.optInt("GrpGroupNo") }?.getString("GrpGroupName") ?: "")
        .put("ImageSubFolder", item.optString("ImageSubFolder")).put("ImageName", item.optString("ImageName")).put("ImageExt", item.optString("ImageExt"))
        .put("QlyName", item.optString("MetalQly")).put("DmndQly", item.optString("DmndQly")).put("DmndToneName", cart.getString("ColorStoneTone"))
        .put("Size", cart.getString("MaterialSize")).put("GrossWt", item.optDouble("GrossWt", 0.0)).put("NetWt", item.optDouble("NetWt", 0.0))
        .put("DiaWt", item.optDouble("DiaWt", 0.0)).put("DiaPCs", item.optInt("DiaPcs")).put("StoneWt", 0.0).put("StonePCs", 0)
}
