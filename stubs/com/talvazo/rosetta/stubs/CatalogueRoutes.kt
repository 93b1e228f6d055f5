/* Stand-in web service: the calls of the Catalogue screens (see StandInService.kt). */
package com.talvazo.rosetta.stubs

import org.json.JSONArray
import org.json.JSONObject

/** What a product list asks for; an empty set or a bound <= 0 means "any". */
private class Criteria(
    val groups: Set<String> = emptySet(), val collections: Set<String> = emptySet(), val metalQly: String = "",
    val search: String = "", val fromPrice: Double = -1.0, val toPrice: Double = -1.0,
    val diaFrom: Double = -1.0, val diaTo: Double = -1.0, val goldFrom: Double = -1.0, val goldTo: Double = -1.0,
    val latest: Boolean = false,
)

private fun csv(text: String) = text.split(",").map { it.trim() }.filter { it.isNotEmpty() }.toSet()
private fun num(text: String) = text.toDoubleOrNull() ?: -1.0
private fun inRange(v: Double, from: Double, to: Double) = (from <= 0 || v >= from) && (to <= 0 || v <= to)

/** A style as a product list item (ProductListClass.Data, the home's lists too), with the user's cart and wish-list flags. */
fun StandInService.styleItem(s: JSONObject, userId: Int, orderItemType: String, stock: Int): JSONObject {
    val id = s.getInt("StyleId")
    val cart = cartRows(userId, "addtocart").filter { it.optInt("StyleId") == id }
    val first = rows("Jewels").first { it.getInt("StyleId") == id }
    val groupName = rows("Groups").first { it.getInt("GrpGroupNo") == s.getInt("GrpGroupNo") }.getString("GrpGroupName")
    return JSONObject().put("StyleId", id).put("StyleCode", s.getString("StyleCode")).put("JewelCode", first.getString("JewelCode"))
        .put("GrpGroupNo", s.getInt("GrpGroupNo")).put("GrpGroupName", groupName).put("GrpName", groupName)
        .put("MetalQly", s.getString("MetalQly")).put("DiamondQly", first.getString("DmndQly")).put("MRP", s.getDouble("MRP"))
        .put("ImageSubFolder", s.getString("ImageSubFolder")).put("ImageName", s.getString("ImageName")).put("ImageExt", s.getString("ImageExt"))
        .put("IsCart", (cart.isNotEmpty()).toString())
        .put("IsWishlist", cartRows(userId, "addtowishlist").any { it.optInt("StyleId") == id }.toString())
        .put("IsLatest", s.getBoolean("IsLatest").toString()).put("IsBestSaller", s.getBoolean("IsBestSeller").toString())
        .put("NoOfStock", stock).put("CartQty", cart.sumOf { it.optInt("Qty", 1) }).put("OrderItemType", orderItemType)
        .put("OrderUniqueId", "OU%03d".format(id)).put("OrderItemUniqueId", first.getString("OrderItemUniqueId"))
}

fun StandInService.catalogueRoutes() {
    fun jewels(styleId: Int) = rows("Jewels").filter { it.getInt("StyleId") == styleId }
    fun groupName(no: Int) = rows("Groups").first { it.getInt("GrpGroupNo") == no }.getString("GrpGroupName")
    fun collectionId(idOrName: String) =
        rows("Collections").firstOrNull { it.getString("OrderCategoryName").equals(idOrName, true) }?.getString("OrderCategoryId") ?: idOrName
    fun groupNo(noOrName: String) =
        rows("Groups").firstOrNull { it.getString("GrpGroupName").equals(noOrName, true) }?.getInt("GrpGroupNo")?.toString() ?: noOrName

    fun matches(s: JSONObject, c: Criteria): Boolean {
        val js = jewels(s.getInt("StyleId"))
        val cols = s.getJSONArray("Collections").let { a -> (0 until a.length()).map { a.getString(it) } }
        return (c.groups.isEmpty() || s.getInt("GrpGroupNo").toString() in c.groups) &&
            (c.collections.isEmpty() || cols.any { it in c.collections }) &&
            (c.metalQly.isEmpty() || s.getString("MetalQly") == c.metalQly) &&
            (c.search.isEmpty() || s.getString("StyleCode").contains(c.search, true) || groupName(s.getInt("GrpGroupNo")).contains(c.search, true)) &&
            inRange(s.getDouble("MRP"), c.fromPrice, c.toPrice) &&
            (c.diaFrom <= 0 && c.diaTo <= 0 || js.any { inRange(it.getDouble("DiaWt"), c.diaFrom, c.diaTo) }) &&
            (c.goldFrom <= 0 && c.goldTo <= 0 || js.any { inRange(it.getDouble("NetWt"), c.goldFrom, c.goldTo) }) &&
            (!c.latest || s.getBoolean("IsLatest"))
    }

    /** SortBy 1/2: price up/down, 5/6: diamond weight up/down, else by StyleId. */
    fun sorted(list: List<JSONObject>, sortBy: Int): List<JSONObject> {
        val dia = { s: JSONObject -> jewels(s.getInt("StyleId")).minOf { it.getDouble("DiaWt") } }
        return when (sortBy) {
            1 -> list.sortedBy { it.getDouble("MRP") }
            2 -> list.sortedByDescending { it.getDouble("MRP") }
            5 -> list.sortedBy(dia)
            6 -> list.sortedByDescending(dia)
            else -> list.sortedBy { it.getInt("StyleId") }
        }
    }

    /** The page asked for, with the total count as ResponseStatus; "000" past the end. */
    fun page(list: List<JSONObject>, pageNo: Int, pageSize: Int, toItem: (JSONObject) -> JSONObject): Answer {
        val slice = list.drop((pageNo - 1) * pageSize).take(pageSize)
        return if (slice.isEmpty()) noData() else ok(JSONArray(slice.map(toItem)), list.size.toString())
    }

    // The request form of the retailer catalogue's tabs (strMainGroupNo, pageindex, ...)
    fun listCriteria(call: Call) = Criteria(
        groups = csv(call.str("strMainGroupNo")), collections = csv(call.str("strMainFilterCatId")), metalQly = call.str("strQlyId"),
        search = call.str("strSearchParam"), fromPrice = num(call.str("fromPrice")), toPrice = num(call.str("toPrice")),
        diaFrom = num(call.str("dmndwtfrom")), diaTo = num(call.str("dmndwtto")), goldFrom = num(call.str("goldwtfrom")),
        goldTo = num(call.str("goldwtto")), latest = call.str("IsLatest") == "true",
    )

    route("App_CustomMaster_Code") { call ->
        val price = num(call.str("Price"))
        val list = rows("MetalQualities").filter { price <= 0 || it.getDouble("BDDMaxRange") >= price }
        if (list.isEmpty()) noData() else ok(JSONArray(list.map {
            JSONObject().put("BDId", it.getInt("BDId")).put("BDDDetailCode", it.getString("BDDDetailCode")).put("BDDDetailName", it.getString("BDDDetailName"))
        }))
    }

    // Categories are the item groups that hold styles of the metal quality and price range
    route("App_Category") { call ->
        val c = Criteria(metalQly = call.str("DetailCode"), fromPrice = num(call.str("MinRange")), toPrice = num(call.str("MaxRange")))
        val styles = rows("Styles").filter { matches(it, c) }
        val groups = rows("Groups").filter { g -> styles.any { it.getInt("GrpGroupNo") == g.getInt("GrpGroupNo") } }
        if (groups.isEmpty()) noData() else ok(JSONArray(groups.map {
            JSONObject().put("GrpNo", it.getInt("GrpGroupNo")).put("GrpName", it.getString("GrpGroupName"))
                .put("ImageSubFolder", "Group").put("ImageName", it.getString("GrpGroupName").lowercase() + ".png").put("ImageExt", ".png")
        }))
    }

    // "Rosetta Stock" (ReadyToShip): the ready styles; App_GetFilters' sessions are paged here too (BaseDataUId)
    route("App_StyleWise_ProductList") { call ->
        val userId = call.int("UserId", call.int("intUserId"))
        val sessionId = call.str("BaseDataUId")
        if (sessionId.isNotEmpty()) {
            val s = rows("FilterSessions").firstOrNull { it.getString("BaseDataUId") == sessionId } ?: return@route fail("Unknown filter")
            val c = Criteria(csv(groupNo(s.getString("Category"))), csv(collectionId(s.getString("Collection"))), s.getString("MetalQly"),
                s.getString("SearchText"), num(s.getString("From_Price")), num(s.getString("To_Price")), num(s.getString("DiaWt_From")),
                num(s.getString("DiaWt_To")), num(s.getString("GoldWt_Form")), num(s.getString("GoldWt_To")), s.getString("IsLatest") == "true")
            val list = sorted(rows("Styles").filter { matches(it, c) }, call.int("SortBy"))
            val size = call.int("PageSize", 18)
            val slice = list.drop((call.int("PageIndex", 1) - 1) * size).take(size)
            return@route ok(JSONObject().put("Count", JSONArray().put(JSONObject().put("TotalItems", list.size)))
                .put("Data", JSONArray(slice.map { styleItem(it, userId, it.getString("OrderItemType"), jewels(it.getInt("StyleId")).size) })))
        }
        val list = sorted(rows("Styles").filter { it.getString("OrderItemType") == "Ready to Ship" && matches(it, listCriteria(call)) }, call.int("SortBy"))
        page(list, call.int("pageindex", 1), call.int("PageSize", 18)) { styleItem(it, userId, "Ready to Ship", jewels(it.getInt("StyleId")).size) }
    }

    // "Make To Order": every style, made on order
    route("App_ProductList_MakeOrder") { call ->
        val list = sorted(rows("Styles").filter { matches(it, listCriteria(call)) }, call.int("SortBy"))
        page(list, call.int("pageindex", 1), call.int("PageSize", 18)) { styleItem(it, call.int("intUserId"), "Make To Order", 0) }
    }

    // "My Stock": the styles of the jewels the retailer's distributor holds
    route("App_Get_Distributor_Stock_ForRetailer") { call ->
        val userId = call.int("User_Id")
        val parent = rows("Users").firstOrNull { it.getInt("User_Id") == userId }?.optInt("User_ParentId") ?: 0
        val held = rows("Jewels").filter { it.getInt("HolderUserId") == parent }
        val c = Criteria(groups = csv(call.str("MainGroupNo")), fromPrice = num(call.str("FROM_PRICE")), toPrice = num(call.str("TO_PRICE")),
            diaFrom = num(call.str("DIAMOND_WT_FROM")), diaTo = num(call.str("DIAMOND_WT_TO")), goldFrom = num(call.str("GOLD_WT_FROM")), goldTo = num(call.str("GOLD_WT_TO")))
        val list = sorted(rows("Styles").filter { s -> held.any { it.getInt("StyleId") == s.getInt("StyleId") } && matches(s, c) }, call.int("SortBy"))
        page(list, call.int("PageNo", 1), call.int("PageSize", 18)) { s -> styleItem(s, userId, "Ready to Ship", held.count { it.getInt("StyleId") == s.getInt("StyleId") }) }
    }

    // The filter panel's choices, counted over the styles the list's base criteria give
    route("App_Filter") { call ->
        val base = rows("Styles").filter {
            matches(it, Criteria(groups = csv(call.str("MainGrpNo")), collections = csv(call.str("FilterCategory")),
                search = call.str("strSearchParam"), latest = call.str("IsLatest") == "true"))
        }
        val js = base.flatMap { jewels(it.getInt("StyleId")) }
        val groups = rows("Groups").map { g -> g to base.count { it.getInt("GrpGroupNo") == g.getInt("GrpGroupNo") } }.filter { it.second > 0 }
        val cols = rows("Collections").map { c ->
            c to base.count { s -> s.getJSONArray("Collections").let { a -> (0 until a.length()).any { a.getString(it) == c.getString("OrderCategoryId") } } }
        }.filter { it.second > 0 }
        val qualities = js.map { it.getString("DmndQly") }.distinct().sorted()
        val sizes = listOf(0.0 to 0.25, 0.25 to 0.5).map { r -> r to js.count { inRange(it.getDouble("DiaWt"), r.first, r.second) } }.filter { it.second > 0 }
        val data = JSONObject()
            .put("Category", JSONArray(groups.map { (g, n) -> JSONObject().put("CountName", "${g.getString("GrpGroupName")} ($n)").put("GrpGroupNo", g.getInt("GrpGroupNo")) }))
            .put("DesignCollection", JSONArray(cols.map { (c, n) -> JSONObject().put("CountName", "${c.getString("OrderCategoryName")} ($n)").put("OrderCategoryId", c.getString("OrderCategoryId")) }))
            .put("DiamondQly", JSONArray(qualities.mapIndexed { i, q -> JSONObject().put("CountName", "$q (${js.count { it.getString("DmndQly") == q }})").put("QlyNo", i + 1) }))
            .put("DiamondSize", JSONArray(sizes.map { (r, n) -> JSONObject().put("CountName", "${r.first} - ${r.second} ($n)").put("Value", "${r.first},${r.second}") }))
            .put("OurProduct", JSONArray(groups.map { (g, _) -> JSONObject().put("GrpGroupName", g.getString("GrpGroupName")).put("GrpGroupNo", g.getInt("GrpGroupNo")) }))
            .put("PriceFilterMinMax", JSONArray(if (js.isEmpty()) emptyList() else listOf(JSONObject()
                .put("MinMRP", base.minOf { it.getDouble("MRP") }).put("MaxMRP", base.maxOf { it.getDouble("MRP") })
                .put("MinNetWt", js.minOf { it.getDouble("NetWt") }).put("MaxNetWt", js.maxOf { it.getDouble("NetWt") })
                .put("MinDiaWt", js.minOf { it.getDouble("DiaWt") }).put("MaxDiaWt", js.maxOf { it.getDouble("DiaWt") }))))
        ok(data)
    }

    // A filter session: its criteria are kept under a new BaseDataUId, which App_StyleWise_ProductList pages
    route("App_GetFilters") { call ->
        val store = db.optJSONArray("FilterSessions") ?: JSONArray().also { db.put("FilterSessions", it) }
        val id = "BD" + (store.length() + 1)
        val session = JSONObject().put("BaseDataUId", id)
        for (k in listOf("Category", "Collection", "MetalQly", "SearchText", "From_Price", "To_Price", "DiaWt_From", "DiaWt_To", "GoldWt_Form", "GoldWt_To", "IsLatest"))
            session.put(k, call.str(k))
        store.put(session)
        ok(JSONObject().put("BaseDataUId", JSONArray().put(JSONObject().put("BaseDataUId", id))))
    }

    // The style's jewels (SubProductClass)
    route("App_StyleWise_ProductDetail") { call ->
        val id = call.int("StyleId")
        val style = rows("Styles").firstOrNull { it.getInt("StyleId") == id } ?: return@route noData()
        ok(JSONArray(jewels(id).map {
            JSONObject().put("StyleId", id).put("StyleCode", style.getString("StyleCode")).put("JewelId", it.getInt("JewelId"))
                .put("JewelCode", it.getString("JewelCode")).put("MetalQly", it.getString("MetalQly")).put("DmndQly", it.getString("DmndQly"))
                .put("ItemSize", it.getString("ItemSize")).put("ColorStoneColorCode", "").put("OrderUniqueId", "OU%03d".format(id))
                .put("OrderItemUniqueId", it.getString("OrderItemUniqueId")).put("GrossWt", it.getDouble("GrossWt")).put("NetWt", it.getDouble("NetWt"))
                .put("TotDiaWt", it.getDouble("DiaWt")).put("TotDiaPcs", it.getInt("DiaPcs")).put("MRP", it.getDouble("MRP"))
        }))
    }

    /** One cart or wish-list row for a catalogue item of the style, jewel given by its OrderItemUniqueId or the style's first. */
    fun addRow(userId: Int, type: String, styleId: Int, orderItemUniqueId: String) {
        val jewel = rows("Jewels").firstOrNull { it.getString("OrderItemUniqueId") == orderItemUniqueId } ?: jewels(styleId).first()
        addCartRow(JSONObject().put("UserId", userId).put("Type", type).put("StyleId", jewel.getInt("StyleId")).put("JewelId", 0)
            .put("IsStock", 0).put("OrderItemUniqueId", jewel.getString("OrderItemUniqueId")).put("Qty", 1).put("Remarks", "")
            .put("ItemSize", jewel.getString("ItemSize")).put("MetalToneNo", 0).put("ColorStoneToneNo", 0))
    }

    route("App_AddToCart_From_List") { call -> addRow(call.int("UserId"), "addtocart", call.int("StyleId"), ""); ok("Success") }
    route("App_AddToWishlist_From_List") { call -> addRow(call.int("UserId"), "addtowishlist", call.int("StyleId"), ""); ok("Success") }

    // The sub-product dialog: one element per chosen jewel
    route("App_Multiple_AddToCart_Wishlist") { call ->
        val items = call.payload as? JSONArray ?: JSONArray().put(call.obj)
        if (items.length() == 0) return@route fail("Please select at least one Item")
        for (i in 0 until items.length()) items.getJSONObject(i).let { addRow(it.optInt("UserId"), it.optString("Type"), 0, it.optString("OrderItemUniqueId")) }
        ok("Success")
    }
}
