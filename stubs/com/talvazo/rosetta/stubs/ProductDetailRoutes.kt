/* Stand-in web service: the calls of the ProductDetail screens (see StandInService.kt). */
package com.talvazo.rosetta.stubs

import org.json.JSONArray
import org.json.JSONObject

/*
 * db "ZoomImages": a style's detail images, {StyleId, ImageName ("folder/file")}. They are answered
 * with ImageSubFolder "" so that both of the app's URL forms (with and without the folder) resolve.
 */
fun StandInService.productDetailRoutes() {
    route("App_GetStyleWise_ZoomImage") { call ->
        val images = rows("ZoomImages").filter { it.getInt("StyleId") == call.int("StyleId") }
        if (images.isEmpty()) noData()
        else ok(JSONArray(images.map { JSONObject().put("ImageName", it.getString("ImageName")).put("ImageSubFolder", "") }))
    }

    /** The payload's elements: an array's, or the one object. */
    fun items(call: Call): List<JSONObject> {
        val array = call.payload as? JSONArray ?: JSONArray().put(call.obj)
        return (0 until array.length()).map { array.getJSONObject(it) }
    }

    /** Adds each (jewel, user, type) unless the user's store already holds one of them (then nothing). */
    fun addAll(rows: List<Triple<JSONObject, Int, String>>, stock: Boolean, remarks: (Int) -> String): Answer {
        if (rows.isEmpty()) return fail("Please select at least one Item")
        val key = if (stock) "JewelId" else "OrderItemUniqueId"
        rows.firstOrNull { (jewel, userId, type) -> cartRows(userId, type).any { it.opt(key)?.toString() == jewel.get(key).toString() } }
            ?.let { return fail("${it.first.getString("JewelCode")} is already added") }
        rows.forEachIndexed { i, (jewel, userId, type) ->
            addCartRow(JSONObject().put("UserId", userId).put("Type", type).put("StyleId", jewel.getInt("StyleId"))
                .put("JewelId", if (stock) jewel.getInt("JewelId") else 0).put("IsStock", if (stock) 1 else 0)
                .put("OrderItemUniqueId", if (stock) "" else jewel.getString("OrderItemUniqueId")).put("Qty", 1).put("Remarks", remarks(i))
                .put("ItemSize", jewel.getString("ItemSize")).put("MetalToneNo", 0).put("ColorStoneToneNo", 0))
        }
        return ok("Success")
    }

    // Catalogue items chosen on the detail page: [{OrderItemUniqueId, OrderUniqueId, Type, UserId, Remarks}]
    route("App_AddToCart") { call ->
        val list = items(call)
        addAll(list.map { item ->
            val jewel = rows("Jewels").firstOrNull { it.getString("OrderItemUniqueId") == item.optString("OrderItemUniqueId") }
                ?: return@route fail("Product not found")
            Triple(jewel, item.optInt("UserId"), item.optString("Type", "addtocart"))
        }, false) { list[it].optString("Remarks") }
    }

    // Stock jewels to the cart or wish list: [{WishlistType, JewelId, User_Id}] (or {Type, UserId} from a list cell)
    route("Add_Cart_Wishlist_From_RetailerStock") { call ->
        addAll(items(call).map { item ->
            val jewel = rows("Jewels").firstOrNull { it.getInt("JewelId") == item.optInt("JewelId") }
                ?: return@route fail("Please select at least one Item")
            Triple(jewel, item.optInt("User_Id", item.optInt("UserId")), item.optString("WishlistType", item.optString("Type")))
        }, true) { "" }
    }
}
