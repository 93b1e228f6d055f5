/*
 * Holds one order record read from JSON by Gson, mapping each wire key, such as "Web_Order_No", to
 * a Kotlin property through @SerializedName. It implements Serializable, so an instance can be
 * written whole with Java serialization.
 */
package com.talvazo.rosetta.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor that Gson can use.
 * Keys missing from the JSON then keep "" or 0 instead of null.
 */
data class OrderClass(
    @SerializedName("ApprovedStatus")
    var approvedStatus: String = "",
    @SerializedName("Currency")
    var currency: String = "",
    @SerializedName("Currency_Code")
    var currencyCode: String = "",
    @SerializedName("Currency_Rate")
    var currencyRate: Double = 0.0,
    @SerializedName("OrderDate")
    var orderDate: String = "",
    @SerializedName("PaymentStatus")
    var paymentStatus: String = "",
    @SerializedName("QTY")
    var QTY: Int = 0,
    @SerializedName("TOTAL")
    var TOTAL: Double = 0.0,
    @SerializedName("User_Email")
    var userEmail: String = "",
    @SerializedName("User_FirstName")
    var userFirstName: String = "",
    @SerializedName("Web_Order_Date")
    var webOrderDate: String = "",
    @SerializedName("Web_Order_No")
    var webOrderNo: String = "",
    @SerializedName("Web_OrderType")
    var webOrderType: String = "",
    @SerializedName("Web_UniqueOrderId")
    var webUniqueOrderId: String = ""
) : Serializable
