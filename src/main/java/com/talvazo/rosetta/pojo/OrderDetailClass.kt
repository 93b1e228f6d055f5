/*
 * Holds one order line as Gson parses it, with each @SerializedName key naming the capitalised
 * JSON field that fills the property.
 */
package com.talvazo.rosetta.pojo

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor and Gson
 * leaves zero or an empty string for keys missing from the JSON. As a data class, equals, hashCode
 * and copy cover all nineteen properties.
 */
data class OrderDetailClass (
    @SerializedName("DiaPCs")
    var diaPCs: Int = 0,

    @SerializedName("DiaWt")
    var diaWt : Double = 0.0,

    @SerializedName("DmndQly")
    var dmndQly : String = "",

    @SerializedName("DmndToneName")
    var dmndToneName : String = "",

    @SerializedName("GrossWt")
    var grossWt : Double = 0.0,

    @SerializedName("GrpName")
    var grpName : String = "",

    @SerializedName("ImageExt")
    var imageExt :String = "",

    @SerializedName("ImageName")
    var imageName : String = "",

    @SerializedName("ImageSubFolder")
    var imageSubFolder: String = "",

    @SerializedName("JewelCode")
    var jewelCode : String = "",

    @SerializedName("NetWt")
    var netWt :Double = 0.0,

    @SerializedName("QlyName")
    var qlyName :String = "",

    @SerializedName("Size")
    var size :String = "",

    @SerializedName("SrNo")
    var srNo :Int = 0,

    @SerializedName("StonePCs")
    var stonePCs :Int = 0,

    @SerializedName("StoneWt")
    var stoneWt :Double = 0.0,

    @SerializedName("StyleCode")
    var styleCode :String = "",

    @SerializedName("Total")
    var total : Double = 0.0,

    @SerializedName("WebMfgOrderItemQty")
    var webMfgOrderItemQty :Int = 0
)
