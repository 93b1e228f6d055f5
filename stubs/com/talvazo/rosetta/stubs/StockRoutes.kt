/* Stand-in web service: the calls of the Stock screens (see StandInService.kt). */
package com.talvazo.rosetta.stubs

import org.json.JSONArray
import org.json.JSONObject
import java.time.LocalDate

/*
 * The stock ledger is Jewels[].HolderUserId: a sale (TranType 1) moves jewels to the retailer, a memo
 * (TranType 3) to the sales person, a memo return (TranType 4) back to the memo's seller.
 * db "SaleBills": the staged bills, one row per jewel: {UserId, PartyNo, ItemType ("AddToSale" |
 * "AddToMemo" | "AddToMemoReturn"), JewelId}.
 * db "Transactions": as in DashboardRoutes.kt: {TranId, InvoiceNo, TranDate, TranType, UserId (seller),
 * BranchId, RetailerId (buyer), JewelIds}.
 */
fun StandInService.stockRoutes() {
    for (name in listOf("App_Stylewise_FOR_MYRetailerStock", "APP_SalesPerson_WiseMemoData")) {
        route(name) { call -> stylePage(call, heldBy(holder(call))) }
    }
    // A retailer's distributor stock (its "My Stock" tab's detail pager) is its distributor's.
    route("App_StyleWise_DistributorStock") { call ->
        val user = rows("Users").firstOrNull { it.getInt("User_Id") == holder(call) }
        stylePage(call, heldBy(if (user?.getString("User_BussinessType") == "2") user.getInt("User_ParentId") else holder(call)))
    }
    // The groups of the user's stock, for the filter's category choices.
    for (name in listOf("App_StyleWise_DistributorStock_Filter", "App_Stylewise_FOR_MYRetailerStock_Filter", "APP_SalesPerson_WiseMemoData_Filter")) {
        route(name) { call ->
            val groups = heldBy(holder(call)).map { style(it).getInt("GrpGroupNo") }.toSet()
            ok(JSONObject().put("Category", JSONArray(rows("Groups").filter { it.getInt("GrpGroupNo") in groups })))
        }
    }
    for (name in listOf("App_StyleWise_Detail_ForRetailerStock", "App_StyleDetail_For_RetailerMyStock", "APP_SalesPerson_WiseMemo_Detail")) {
        route(name) { call ->
            val jewels = heldBy(call.int("User_Id")).filter { it.getInt("StyleId") == call.int("StyleId") }
            if (jewels.isEmpty()) noData() else ok(JSONArray(jewels.map { subProduct(it) }))
        }
    }
    // The stock of the sales people under ParentId (of every sales person when it is 0).
    route("App_AllSalesPersonStock_Retailer") { call ->
        val people = rows("Users").filter { it.getString("User_BussinessType") == "4" && (call.int("ParentId") == 0 || it.getInt("User_ParentId") == call.int("ParentId")) }
            .map { it.getInt("User_Id") }
        stylePage(call, rows("Jewels").filter { it.getInt("HolderUserId") in people })
    }
    route("App_Add_To_SaleBill_List") { call ->
        val userId = call.int("UserId")
        val ids = ids(call.str("JewelIds"))
        val staged = bill(userId, call.str("ItemType")).map { it.getInt("JewelId") }
        when {
            ids.isEmpty() -> fail("Please select at least one Item")
            ids.any { id -> heldBy(userId).none { it.getInt("JewelId") == id } } -> fail("Item is not in your stock")
            ids.all { it in staged } -> fail("Item already added")
            else -> {
                val store = db.optJSONArray("SaleBills") ?: JSONArray().also { db.put("SaleBills", it) }
                ids.filter { it !in staged }.forEach {
                    store.put(JSONObject().put("UserId", userId).put("PartyNo", call.str("BranchNo")).put("ItemType", call.str("ItemType")).put("JewelId", it))
                }
                ok("Item added successfully")
            }
        }
    }
    route("App_GetSaleList") { call ->
        val jewelIds = bill(call.int("UserId"), call.str("ItemType")).map { it.getInt("JewelId") }
        ok(JSONArray().put(JSONObject().put("Styles", JSONArray(rows("Jewels").filter { it.getInt("JewelId") in jewelIds }.map { billLine(it) }))))
    }
    route("App_Delete_From_SaleList") { call ->
        if (unstage(call.int("UserId"), call.str("ItemType"), listOf(call.int("JewelId"))) == 0) fail("Item not found") else ok("Product deleted successfully.")
    }
    route("App_RemoveAll_From_SaleList") { call ->
        val ids = bill(call.int("UserId"), call.str("ItemType")).map { it.getInt("JewelId") }
        if (unstage(call.int("UserId"), call.str("ItemType"), ids) == 0) fail("No data in sale invoice") else ok("All items removed")
    }
    for (name in listOf("App_SaleTransactionCreation", "App_SaleTransactionForSalesPerson")) {
        route(name) { call ->
            val buyer = rows("Users").firstOrNull { it.getInt("User_Id") == call.int("RetailerId") }
            val tranType = if (call.str("ItemType") == "AddToSale") 1 else 3
            when {
                buyer == null -> fail(if (tranType == 1) "Please select retailer" else "Please select SalesPerson")
                else -> transfer(call, tranType) { buyer.getInt("User_Id") }
            }
        }
    }
    // Each jewel goes back to the seller of the memo that gave it to the user.
    route("App_MemoReturnTransactionCreation") { call ->
        val memos = rows("Transactions").filter { it.getInt("TranType") == 3 && it.getInt("RetailerId") == call.int("UserId") }
        val origin = ids(call.str("JewelIds")).associateWith { id -> memos.lastOrNull { id in ids(it.getJSONArray("JewelIds").join(",")) }?.getInt("UserId") }
        if (origin.values.any { it == null }) fail("Item was not given on memo") else transfer(call, 4) { origin.getValue(it)!! }
    }
}

/** Moves the bill's jewels named in JewelIds from the user to to(jewelId), records the transaction and empties them from the bill. */
private fun StandInService.transfer(call: Call, tranType: Int, to: (Int) -> Int): Answer {
    val userId = call.int("UserId")
    val ids = ids(call.str("JewelIds"))
    val staged = bill(userId, call.str("ItemType")).map { it.getInt("JewelId") }
    if (ids.isEmpty() || !staged.containsAll(ids)) return fail("Please add items to the invoice")
    val buyers = ids.associateWith(to)
    rows("Jewels").filter { it.getInt("JewelId") in ids }.forEach { it.put("HolderUserId", buyers.getValue(it.getInt("JewelId"))) }
    unstage(userId, call.str("ItemType"), ids)
    val store = db.optJSONArray("Transactions") ?: JSONArray().also { db.put("Transactions", it) }
    val tranId = (rows("Transactions").maxOfOrNull { it.getInt("TranId") } ?: 0) + 1
    store.put(JSONObject().put("TranId", tranId).put("InvoiceNo", "INV-%04d".format(tranId)).put("TranDate", LocalDate.now().toString())
        .put("TranType", tranType).put("UserId", userId).put("BranchId", call.str("BranchId"))
        .put("RetailerId", buyers.values.first()).put("JewelIds", JSONArray(ids)))
    return ok(if (tranType == 4) "Memo returned successfully" else "Invoice INV-%04d created successfully".format(tranId))
}

/** The user named by the call: UserId, else intUserId (the detail pager), else the user of PARTYNO/BranchNo. */
private fun StandInService.holder(call: Call): Int {
    if (call.int("UserId") > 0) return call.int("UserId")
    if (call.int("intUserId") > 0) return call.int("intUserId")
    val party = call.str("PARTYNO", call.str("BranchNo"))
    return rows("Users").firstOrNull { party != "" && it.optString("User_PartyNo") == party }?.getInt("User_Id") ?: 0
}

private fun StandInService.heldBy(userId: Int) = rows("Jewels").filter { it.getInt("HolderUserId") == userId }

private fun StandInService.style(jewel: JSONObject) = rows("Styles").first { it.getInt("StyleId") == jewel.getInt("StyleId") }

private fun StandInService.image(style: JSONObject) = style.getString("ImageSubFolder") + "/" + style.getString("ImageName") + style.getString("ImageExt")

private fun StandInService.bill(userId: Int, itemType: String) =
    rows("SaleBills").filter { it.getInt("UserId") == userId && it.getString("ItemType") == itemType }

/** Removes the jewels from the user's bill; returns how many were there. */
private fun StandInService.unstage(userId: Int, itemType: String, jewelIds: List<Int>): Int {
    val store = db.optJSONArray("SaleBills") ?: return 0
    val gone = (store.length() - 1 downTo 0).filter { i ->
        store.getJSONObject(i).let { it.getInt("UserId") == userId && it.getString("ItemType") == itemType && it.getInt("JewelId") in jewelIds }
    }
    gone.forEach { store.remove(it) }
    return gone.size
}

private fun ids(csv: String) = csv.split(",").mapNotNull { it.trim().toIntOrNull() }

/** A range filter value: <= 0 (or nothing) means no limit. */
private fun limit(call: Call, vararg keys: String) = keys.map { call.str(it) }.firstOrNull { it != "" }?.toDoubleOrNull()?.takeIf { it > 0 }

/**
 * The jewels, filtered by the call's group and ranges (both key families), as one page of style rows
 * with their counts; ResponseStatus is the number of styles.
 */
private fun StandInService.stylePage(call: Call, jewels: List<JSONObject>): Answer {
    val groups = ids(call.str("MainGroupNo", call.str("strMainGroupNo")))
    val ranges = listOf(
        "MRP" to (limit(call, "FromPrice", "fromPrice") to limit(call, "ToPrice", "toPrice")),
        "DiaWt" to (limit(call, "DiamondWtFrom", "dmndwtfrom") to limit(call, "DiamondWtTo", "dmndwtto")),
        "NetWt" to (limit(call, "GoldWtFrom", "goldwtfrom") to limit(call, "GoldWtTo", "goldwtto")))
    val matching = jewels.filter { jewel ->
        (groups.isEmpty() || style(jewel).getInt("GrpGroupNo") in groups) &&
            ranges.all { (field, range) -> jewel.getDouble(field).let { (range.first == null || it >= range.first!!) && (range.second == null || it <= range.second!!) } }
    }
    val styles = matching.groupBy { it.getInt("StyleId") }.toSortedMap()
    val size = call.int("PageSize", 18).takeIf { it > 0 } ?: 18
    val page = call.int("PageIndex", call.int("pageindex", 1)).coerceAtLeast(1)
    val rowsOfPage = styles.entries.drop((page - 1) * size).take(size)
    if (rowsOfPage.isEmpty()) return noData()
    return ok(JSONArray(rowsOfPage.map { (_, held) ->
        val style = style(held.first())
        val group = rows("Groups").first { it.getInt("GrpGroupNo") == style.getInt("GrpGroupNo") }
        val staged = rows("SaleBills").filter { it.getInt("UserId") == held.first().getInt("HolderUserId") }.map { it.getInt("JewelId") }
        JSONObject().put("GrpGroupNo", group.getInt("GrpGroupNo")).put("GrpGroupName", group.getString("GrpGroupName"))
            .put("StyleCode", style.getString("StyleCode")).put("StyleId", style.getInt("StyleId")).put("NoOfStock", held.size)
            .put("ImageName", image(style)).put("AddedInSale", held.any { it.getInt("JewelId") in staged }.toString())
    }), styles.size)
}

/** A jewel as SubProductClass. */
private fun StandInService.subProduct(jewel: JSONObject): JSONObject {
    val style = style(jewel)
    return JSONObject().put("StyleId", style.getInt("StyleId")).put("StyleCode", style.getString("StyleCode"))
        .put("JewelId", jewel.getInt("JewelId")).put("JewelCode", jewel.getString("JewelCode"))
        .put("MetalQly", jewel.getString("MetalQly")).put("DmndQly", jewel.getString("DmndQly")).put("ItemSize", jewel.getString("ItemSize"))
        .put("ColorStoneColorCode", "").put("OrderUniqueId", "").put("OrderItemUniqueId", jewel.getString("OrderItemUniqueId"))
        .put("GrossWt", jewel.getDouble("GrossWt")).put("NetWt", jewel.getDouble("NetWt")).put("TotDiaWt", jewel.getDouble("DiaWt"))
        .put("TotDiaPcs", jewel.getInt("DiaPcs")).put("MRP", jewel.getDouble("MRP"))
}

/** A jewel as MemoReturnSalesInvoiceClass (MRP a whole number). */
private fun StandInService.billLine(jewel: JSONObject) = JSONObject().put("JewelId", jewel.getInt("JewelId"))
    .put("JewelCode", jewel.getString("JewelCode")).put("MetalQly", jewel.getString("MetalQly")).put("DmndQly", jewel.getString("DmndQly"))
    .put("NetWt", jewel.getDouble("NetWt")).put("DiaWt", jewel.getDouble("DiaWt")).put("MRP", jewel.getDouble("MRP").toInt())
    .put("ImageName", image(style(jewel))).put("IsStock", 1)
