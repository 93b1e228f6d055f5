/* Stand-in web service: the calls of the Dashboard screens (see StandInService.kt). */
package com.talvazo.rosetta.stubs

import org.json.JSONArray
import org.json.JSONObject

/*
 * db "WebOrders": the orders placed from the cart, one row each: the OrderClass keys (Web_UniqueOrderId,
 * a numeric string unique over the rows; Web_Order_No, OrderDate, Web_Order_Date, Web_OrderType,
 * ApprovedStatus, PaymentStatus, Currency, Currency_Code, Currency_Rate, QTY, TOTAL, User_FirstName,
 * User_Email) plus UserId, Status ("Pending" | "Completed") and Lines (OrderDetailClass objects:
 * SrNo, StyleCode, JewelCode, GrpName, QlyName, DmndQly, DmndToneName, GrossWt, NetWt, DiaWt, DiaPCs,
 * StoneWt, StonePCs, Size, WebMfgOrderItemQty, Total, ImageSubFolder, ImageName, ImageExt).
 * Web_OrderType "Stock" marks an order of a distributor's stock jewels (a stock order).
 * db "Transactions": the sale (TranType 1), memo (TranType 3) and memo return (TranType 4) invoices: {TranId, InvoiceNo, TranDate,
 * TranType, UserId (the seller), BranchId, RetailerId (the buyer), JewelIds: [JewelId]}.
 * db "Countries": {CountryId, CountryName}.
 */
fun StandInService.dashboardRoutes() {
    route("App_ChangePassword") { call ->
        val user = rows("Users").firstOrNull { it.getString("User_Email").equals(call.str("Email"), true) }
        when {
            user == null -> fail("User not found")
            user.getString("Password") != call.str("OldPassword") -> fail("Old password is incorrect")
            else -> {
                user.put("Password", call.str("Password"))
                ok("Password changed")
            }
        }
    }
    route("App_OrderHistory") { call ->
        val orders = webOrders { it.getInt("UserId") == call.int("UserId") && it.getString("Web_OrderType") != "Stock" }
        ok(JSONObject().put("PendingOrder", orderRows(orders.filter { it.getString("Status") == "Pending" }))
            .put("CompleteOrder", orderRows(orders.filter { it.getString("Status") == "Completed" })))
    }
    route("App_ViewStockOrder") { call ->
        ok(orderRows(webOrders { it.getInt("UserId") == call.int("UserId") && it.getString("Web_OrderType") == "Stock" }))
    }
    // The stock orders of the user and of the users under them; a sales person's (type "4" with a parent) memo returns.
    route("App_Get_RetailerOrders") { call ->
        if (user(call.int("UserId"))?.let { it.getString("User_BussinessType") == "4" && it.getInt("User_ParentId") != 0 } == true) {
            val returns = rows("Transactions").filter { it.getInt("TranType") == 4 && it.getInt("UserId") == call.int("UserId") }
            return@route if (returns.isEmpty()) noData() else ok(JSONArray(returns.map { invoiceRow(it, it.getString("InvoiceNo")) }))
        }
        val ids = rows("Users").filter { it.getInt("User_ParentId") == call.int("UserId") }.map { it.getInt("User_Id") } + call.int("UserId")
        val orders = webOrders { it.getInt("UserId") in ids && it.getString("Web_OrderType") == "Stock" }
        if (orders.isEmpty()) noData() else ok(orderRows(orders))
    }
    route("App_OrderDetail") { call ->
        webOrders { it.getString("Web_UniqueOrderId") == call.str("OrderUniqueId") }.firstOrNull()?.let { ok(it.getJSONArray("Lines")) }
            ?: fail("Order not found")
    }
    // A stock order, or a memo return by its InvoiceNo.
    route("App_Orderdetail_Stock") { call ->
        webOrders { it.getString("Web_UniqueOrderId") == call.str("SaleOrderId") }.firstOrNull()
            ?.let { ok(detail(it.getJSONArray("Lines"))) }
            ?: rows("Transactions").firstOrNull { it.getInt("TranType") == 4 && it.getString("InvoiceNo") == call.str("SaleOrderId") }
                ?.let { ok(detail(JSONArray(invoiceLines(it)))) } ?: fail("Order not found")
    }
    route("App_GetAllSaleInvoices") { call ->
        val invoices = rows("Transactions").filter { it.getInt("UserId") == call.int("UserId") && it.getInt("TranType") == call.int("TranType") }
        if (invoices.isEmpty()) noData() else ok(JSONArray(invoices.map { invoiceRow(it, it.getInt("TranId").toString()) }))
    }
    route("App_GetAllSaleInvoice_Detail") { call ->
        rows("Transactions").firstOrNull { it.getInt("TranId") == call.int("InvoiceId") }
            ?.let { ok(detail(JSONArray(invoiceLines(it)))) } ?: fail("Invoice not found")
    }
    // The retailers or sales people (by user-type name) whose parent is the user.
    route("App_Get_Retailerlist") { call ->
        val typeId = rows("BusinessTypes").firstOrNull { it.getString("UserType") == call.str("User_BussinessType") }?.getString("UserTypeId")
        val users = rows("Users").filter { it.getInt("User_ParentId") == call.int("UserId") && it.getString("User_BussinessType") == typeId }
        if (call.int("UserId") == 0 || users.isEmpty()) noData() else ok(JSONArray(users.map {
            JSONObject().put("User_Id", it.getInt("User_Id").toString())
                .put("User_FullName", it.getString("User_FirstName") + " " + it.getString("User_LastName"))
                .put("User_Email", it.getString("User_Email")).put("User_Company", it.getString("User_Company"))
                .put("User_City", it.getString("User_City")).put("User_Address", it.getString("User_Address"))
                .put("User_ContactNo", it.getString("User_ContactNo")).put("User_BussinessType", call.str("User_BussinessType"))
        }))
    }
    route("App_Country") { ok(db.getJSONArray("Countries")) }
    // The profile's fields; BussinessType is a user-type name, also setting the business type id.
    route("App_UpdateProfile") { call ->
        val user = user(call.int("UserId")) ?: return@route fail("User not found")
        for ((key, field) in listOf("FirstName" to "User_FirstName", "LastName" to "User_LastName", "CompanyName" to "User_Company",
            "Designation" to "User_Designation", "ContactNo" to "User_ContactNo", "Email" to "User_Email", "Address" to "User_Address",
            "ZipCode" to "User_ZipCode", "City" to "User_City", "State" to "User_State")) user.put(field, call.str(key))
        user.put("User_Country", call.int("Country"))
        rows("BusinessTypes").firstOrNull { it.getString("UserType") == call.str("BussinessType") }
            ?.let { user.put("User_Type", it.getString("UserType")).put("User_BussinessType", it.getString("UserTypeId")) }
        ok("Profile updated")
    }
}

private fun StandInService.user(id: Int) = rows("Users").firstOrNull { it.getInt("User_Id") == id }

private fun StandInService.webOrders(which: (JSONObject) -> Boolean) = rows("WebOrders").filter(which)

/** The rows as OrderClass objects: without UserId, Status and Lines. */
private fun orderRows(orders: List<JSONObject>) = JSONArray(orders.map { order ->
    JSONObject(order, order.keys().asSequence().filter { it !in setOf("UserId", "Status", "Lines") }.toList().toTypedArray())
})

/** An invoice as an OrderClass row under the id its detail call takes. */
private fun StandInService.invoiceRow(invoice: JSONObject, id: String): JSONObject {
    val lines = invoiceLines(invoice)
    val buyer = user(invoice.getInt("RetailerId"))
    return JSONObject().put("Web_UniqueOrderId", id).put("Web_Order_No", invoice.getString("InvoiceNo"))
        .put("OrderDate", invoice.getString("TranDate")).put("Web_Order_Date", invoice.getString("TranDate"))
        .put("QTY", lines.size).put("TOTAL", lines.sumOf { it.getDouble("Total") })
        .put("User_FirstName", buyer?.getString("User_FirstName") ?: "").put("User_Email", buyer?.getString("User_Email") ?: "")
}

/** An invoice's jewels as OrderDetailClass lines, from Jewels and their Styles. */
private fun StandInService.invoiceLines(invoice: JSONObject): List<JSONObject> {
    val ids = invoice.getJSONArray("JewelIds").let { a -> (0 until a.length()).map { a.getInt(it) } }
    return rows("Jewels").filter { it.getInt("JewelId") in ids }.mapIndexed { i, jewel ->
        val style = rows("Styles").first { it.getInt("StyleId") == jewel.getInt("StyleId") }
        JSONObject().put("SrNo", i + 1).put("StyleCode", style.getString("StyleCode")).put("JewelCode", jewel.getString("JewelCode"))
            .put("QlyName", jewel.getString("MetalQly")).put("DmndQly", jewel.getString("DmndQly"))
            .put("GrossWt", jewel.getDouble("GrossWt")).put("NetWt", jewel.getDouble("NetWt")).put("DiaWt", jewel.getDouble("DiaWt"))
            .put("DiaPCs", jewel.getInt("DiaPcs")).put("Size", jewel.getString("ItemSize")).put("WebMfgOrderItemQty", 1)
            .put("Total", jewel.getDouble("MRP")).put("ImageSubFolder", style.getString("ImageSubFolder"))
            .put("ImageName", style.getString("ImageName")).put("ImageExt", style.getString("ImageExt"))
    }
}

/** The stock and invoice detail shape: [{SummaryTotal, Total, Styles}], each line also under Image_Name. */
private fun detail(lines: JSONArray): JSONArray {
    val styles = (0 until lines.length()).map { JSONObject(lines.getJSONObject(it).toString()) }
    styles.forEach { it.put("Image_Name", it.getString("ImageName")) }
    val total = styles.sumOf { it.getDouble("Total") }
    return JSONArray().put(JSONObject().put("SummaryTotal", total).put("Total", total).put("Styles", JSONArray(styles)))
}
