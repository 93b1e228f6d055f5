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

    /** The payload's elements (an array, or one object), each as (user, type, element). */
    fun items(call: Call): List<JSONObject> {
        val array = call.payload as? JSONArray ?: JSONArray().put(call.obj)
        return (0 until array.length()).map { array.getJSONObject(it) }
    }

    // Catalogue items chosen on the detail page: [{OrderItemUniqueId, OrderUniqueId, Type, UserId, Remarks}]
    route("App_AddToCart") { call ->
        val list = items(call)
        if (list.isEmpty()) return@route fail("Please select at least one Item")
        for (item in list) {
            val jewel = rows("Jewels").firstOrNull { it.getString("OrderItemUniqueId") == item.optString("OrderItemUniqueId") }
                ?: return@route fail("Product not found")
            val userId = item.optInt("UserId")
            val type = item.optString("Type", "addtocart")
            if (cartRows(userId, type).any { it.optString("OrderItemUniqueId") == jewel.getString("OrderItemUniqueId") })
                return@route fail("${jewel.getString("JewelCode")} is already added")
            addCartRow(JSONObject().put("UserId", userId).put("Type", type).put("StyleId", jewel.getInt("StyleId")).put("JewelId", 0)
                .put("IsStock", 0).put("OrderItemUniqueId", jewel.getString("OrderItemUniqueId")).put("Qty", 1)
                .put("Remarks", item.optString("Remarks")).put("ItemSize", jewel.getString("ItemSize")).put("MetalToneNo", 0).put("ColorStoneToneNo", 0))
        }
        ok("Success")
    }

    // Stock jewels to the cart or wish list: [{WishlistType, JewelId, User_Id}] (or {Type, UserId} from a list cell)
    route("Add_Cart_Wishlist_From_RetailerStock") { call ->
        val list = items(call)
        for (item in list) {
            val jewel = rows("Jewels").firstOrNull { it.getInt("JewelId") == item.optInt("JewelId") }
                ?: return@route fail("Please select at least one Item")
            val userId = item.optInt("User_Id", item.optInt("UserId"))
            val type = item.optString("WishlistType", item.optString("Type"))
            if (cartRows(userId, type).any { it.optInt("JewelId") == jewel.getInt("JewelId") })
                return@route fail("${jewel.getString("JewelCode")} is already added")
            addCartRow(JSONObject().put("UserId", userId).put("Type", type).put("StyleId", jewel.getInt("StyleId")).put("JewelId", jewel.getInt("JewelId"))
                .put("IsStock", 1).put("OrderItemUniqueId", "").put("Qty", 1).put("Remarks", "")
                .put("ItemSize", jewel.getString("ItemSize")).put("MetalToneNo", 0).put("ColorStoneToneNo", 0))
        }
        if (list.isEmpty()) fail("Please select at least one Item") else ok("Success")
    }
}
