/* Stand-in web service: the calls of the Home screens (see StandInService.kt). */
package com.talvazo.rosetta.stubs

import org.json.JSONArray
import org.json.JSONObject

fun StandInService.homeRoutes() {
    val groupName = { no: Int -> rows("Groups").firstOrNull { it.getInt("GrpGroupNo") == no }?.getString("GrpGroupName") ?: "" }
    // A style as the home's product lists read it: a product list item
    val product = { s: JSONObject ->
        styleItem(s, 0, s.getString("OrderItemType"), rows("Jewels").count { it.getInt("StyleId") == s.getInt("StyleId") })
    }
    val collections = { onHomeOnly: Boolean -> JSONArray(rows("Collections").filter { !onHomeOnly || it.getBoolean("IsShowOnHome") }) }
    val customMasters = { JSONArray(rows("MetalQualities")) }

    // The home's banners in SortOrder; image names become addresses on the service.
    route("App_BannerList") {
        ok(JSONArray(rows("Banners").sortedBy { it.getInt("SortOrder") }.map { b ->
            JSONObject(b.toString()).put("GrpGroupName", groupName(b.optInt("GrpGroupNo")))
                .put("MobileBannerImage", baseUrl + "Images/Banner/" + b.getString("MobileBannerImage"))
                .put("BannerImage", baseUrl + "Images/Banner/" + b.getString("BannerImage"))
        }))
    }
    // The home's lists: latest styles, best sellers, custom masters and the collections shown on home.
    route("App_HomeList") {
        ok(JSONObject().put("Recommended", JSONArray(rows("Styles").filter { it.getBoolean("IsLatest") }.map(product)))
            .put("BestSeller", JSONArray(rows("Styles").filter { it.getBoolean("IsBestSeller") }.map(product)))
            .put("TrendingCategory", customMasters()).put("Collection", collections(true)))
    }
    // E13: IsShowOnHome "true" gives only the collections shown on home, anything else all of them.
    route("App_Collection") { call ->
        val list = collections(call.str("IsShowOnHome") == "true")
        if (list.length() == 0) noData() else ok(list)
    }
    route("App_CustomMasterList") { ok(customMasters()) }
    // The first active advert, its image as an address on the service.
    route("App_PopupAdvertise") {
        val advert = rows("PopupAdverts").firstOrNull { it.getBoolean("IsActive") }
        if (advert == null) noData()
        else ok(JSONObject(advert.toString()).put("AdvertiseImage", baseUrl + "Images/Advertise/" + advert.getString("AdvertiseImage")))
    }
}
