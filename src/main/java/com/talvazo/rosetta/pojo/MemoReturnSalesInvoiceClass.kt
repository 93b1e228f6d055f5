/*
 * Holds one jewel item record that Gson fills from JSON, binding each property to the capitalized
 * key named in its SerializedName annotation.
 */
package com.talvazo.rosetta.pojo

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so an absent key leaves 0, 0.0 or an empty string; IsStock arrives as
 * an Int rather than a Boolean, and MRP is read as a whole number.
 */
data class MemoReturnSalesInvoiceClass(
    @SerializedName("DmndQly")
    var dmndQly: String = "",
    @SerializedName("DiaWt")
    var diaWt: Double = 0.0,
    @SerializedName("ImageName")
    var imageName: String = "",
    @SerializedName("JewelCode")
    var jewelCode: String = "",
    @SerializedName("JewelId")
    var jewelId: Int = 0,
    @SerializedName("MRP")
    var mRP: Int = 0,
    @SerializedName("NetWt")
    var netWt: Double = 0.0,
    @SerializedName("MetalQly")
    var metalQly: String = "",
    @SerializedName("IsStock")
    var isStock: Int = 0
)
