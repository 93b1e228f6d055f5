/*
 * Describes the shape of a product-detail JSON response so Gson can turn it into Kotlin objects.
 * The outer class holds five lists, each filled from one top-level JSON array named by its
 * @SerializedName, and each nested class describes one element of those arrays. Nothing here
 * computes or checks values; other code reads the public var fields after parsing. Every
 * constructor parameter has a default, so Kotlin emits a no-argument constructor that Gson uses,
 * and any key missing from the JSON keeps its default of an empty list, 0, 0.0 or an empty string.
 */
package com.talvazo.rosetta.pojo

import com.google.gson.annotations.SerializedName

/**
 * Each annotation string must match the server key exactly, in case and spelling. Kotlin property
 * names can be renamed freely, but a changed annotation value makes that array quietly parse as
 * empty. For example, {"MetalTone":[{"ToneNo":3}]} yields one MetalTone with toneNo 3 and four
 * empty lists. The property cstonesize is filled from the "ColorStoneTone" key.
 */
data class ProductDetailClass(
    @SerializedName("DefalutValue")
    var defalutValue: ArrayList<DefalutValue> = arrayListOf(),
    @SerializedName("MetalTone")
    var metalTone: ArrayList<MetalTone> = arrayListOf(),
    @SerializedName("OrderDetail")
    var orderDetail: ArrayList<OrderDetail> = arrayListOf(),
    @SerializedName("ProductItemSize")
    var productItemSize: ArrayList<ProductItemSize> = arrayListOf(),

    @SerializedName("ColorStoneTone")
    var cstonesize: ArrayList<CsTone> = arrayListOf(),

    ) {

    /**
     * One element of the "DefalutValue" array. It pairs numeric ids with display names, such as
     * MetalToneNo with MetalToneName, and carries totals as Double. A fractional value such as 1.5
     * sent for an Int field makes Gson throw, which fails the whole parse.
     */
    data class DefalutValue(
        @SerializedName("BaseMetalId")
        var baseMetalId: Int = 0,
        @SerializedName("BaseStoneId")
        var baseStoneId: Int = 0,
        @SerializedName("ColorStoneQly")
        var colorStoneQly: String = "",
        @SerializedName("DmndQly")
        var dmndQly: String = "",
        @SerializedName("DmndQlyName")
        var dmndQlyName: String = "",
        @SerializedName("DmndQlyNo")
        var dmndQlyNo: Int = 0,
        @SerializedName("DmndShapeName")
        var dmndShapeName: String = "",
        @SerializedName("DmndToneName")
        var dmndToneName: String = "",
        @SerializedName("DmndToneNo")
        var dmndToneNo: Int = 0,
        @SerializedName("MetalQlyName")
        var metalQlyName: String = "",
        @SerializedName("MetalQlyNo")
        var metalQlyNo: Int = 0,
        @SerializedName("MetalToneName")
        var metalToneName: String = "",
        @SerializedName("MetalToneNo")
        var metalToneNo: Int = 0,
        @SerializedName("OrderItemUniqueId")
        var orderItemUniqueId: String = "",
        @SerializedName("OrderWatchId")
        var orderWatchId: String = "",
        @SerializedName("ColorStoneToneNo")
        var colorStoneToneNo: Int = 0,
        @SerializedName("StyleCode")
        var styleCode: String = "",
        @SerializedName("TotalColorStoneWt")
        var totalColorStoneWt: Double = 0.00,
        @SerializedName("TotalDiamondWt")
        var totalDiamondWt: Double = 0.00,
        @SerializedName("TotalMRP")
        var totalMRP: Double = 0.00,
        @SerializedName("TotalMetalWt")
        var totalMetalWt: Double = 0.00,

        @SerializedName("ColorStoneToneCode")
        var colorStoneToneCode: String = "",

        @SerializedName("ColorStoneToneName")
        var colorStoneToneName: String = "",
    )

    /**
     * Element of the "ColorStoneTone" array. It uses the same four keys as MetalTone, including
     * the lower-case "tonecode". Data-class equals also compares the class, so a CsTone never
     * equals a MetalTone even when every value matches.
     */
    data class CsTone(
        @SerializedName("SortOrderNo")
        var sortOrderNo: Int = 0,
        @SerializedName("ToneName")
        var toneName: String = "",
        @SerializedName("ToneNo")
        var toneNo: Int = 0,
        @SerializedName("tonecode")
        var tonecode: String = ""
    )

    /**
     * Element of the "MetalTone" array. The generated equals and hashCode use all four fields, so
     * two tones with the same ToneNo but different SortOrderNo stay distinct in sets and
     * distinct().
     */
    data class MetalTone(
        @SerializedName("SortOrderNo")
        var sortOrderNo: Int = 0,
        @SerializedName("ToneName")
        var toneName: String = "",
        @SerializedName("ToneNo")
        var toneNo: Int = 0,
        @SerializedName("tonecode")
        var tonecode: String = ""
    )

    /**
     * One element of the "OrderDetail" array, holding weights, piece counts, amounts and ids.
     * Values such as MRP and TaxAmount are taken exactly as sent, and nothing checks that the
     * amounts add up. The "MRP" key maps to the property mRP.
     */
    data class OrderDetail(
        @SerializedName("DiaAmt")
        var diaAmt: Double = 0.0,
        @SerializedName("DiaPc")
        var diaPc: Int = 0,
        @SerializedName("DiaWt")
        var diaWt: Double = 0.0,
        @SerializedName("DmndQlyName")
        var dmndQlyName: String = "",
        @SerializedName("DmndQlyNo")
        var dmndQlyNo: Int = 0,
        @SerializedName("DmndShapeName")
        var dmndShapeName: String = "",
        @SerializedName("ColorStoneQly")
        var colorStoneQly: String = "",
        @SerializedName("DmndToneName")
        var dmndToneName: String = "",
        @SerializedName("DmndToneNo")
        var dmndToneNo: Int = 0,
        @SerializedName("GrossWt")
        var grossWt: Double = 0.0,
        @SerializedName("GrpGroupName")
        var grpGroupName: String = "",
        @SerializedName("GrpGroupNo")
        var grpGroupNo: Int = 0,
        @SerializedName("JewelCode")
        var jewelCode: String = "",
        @SerializedName("MRP")
        var mRP: Double = 0.0,
        @SerializedName("MakeTypeName")
        var makeTypeName: String = "",
        @SerializedName("MetalAmt")
        var metalAmt: Double = 0.0,
        @SerializedName("MetalQlyName")
        var metalQlyName: String = "",
        @SerializedName("MetalQlyNo")
        var metalQlyNo: Int = 0,
        @SerializedName("ColorStoneQlyNo")
        var colorStoneQlyNo: Int = 0,
        @SerializedName("MetalToneName")
        var metalToneName: String = "",
        @SerializedName("MetalToneNo")
        var metalToneNo: Int = 0,
        @SerializedName("ColorStoneToneNo")
        var colorStoneToneNo: Int = 0,
        @SerializedName("NetWt")
        var netWt: Double = 0.0,
        @SerializedName("OrderItemUniqueId")
        var orderItemUniqueId: String = "",
        @SerializedName("OrderUniqueId")
        var orderUniqueId: String = "",
        @SerializedName("OrderWatchId")
        var orderWatchId: String = "",
        @SerializedName("PureWt")
        var pureWt: Double = 0.0,
        @SerializedName("RateChartId")
        var rateChartId: Int = 0,
        @SerializedName("StoneAmt")
        var stoneAmt: Double = 0.0,
        @SerializedName("StonePc")
        var stonePc: Int = 0,
        @SerializedName("StoneWt")
        var stoneWt: Double = 0.0,
        @SerializedName("StyleCode")
        var styleCode: String = "",
        @SerializedName("StyleId")
        var styleId: Int = 0,
        @SerializedName("TaxAmount")
        var taxAmount: Double = 0.0,
        @SerializedName("TotalLabour")
        var totalLabour: Double = 0.0,
        @SerializedName("TotalOtherCharge")
        var totalOtherCharge: Double = 0.0,

        @SerializedName("ColorStoneToneCode")
        var colorStoneToneCode: String = "",

        @SerializedName("ColorStoneToneName")
        var colorStoneToneName: String = "",
    )

    /**
     * Element of the "ProductItemSize" array. CommonMasterId and CommonMasterId1 are separate keys
     * read into separate fields. A missing key leaves 0, which cannot be told apart from a 0 that
     * was actually sent.
     */
    data class ProductItemSize(
        @SerializedName("CommonMasterCode")
        var commonMasterCode: String = "",
        @SerializedName("CommonMasterId")
        var commonMasterId: Int = 0,
        @SerializedName("CommonMasterId1")
        var commonMasterId1: Int = 0,
        @SerializedName("CommonMasterName")
        var commonMasterName: String = "",
        @SerializedName("CommonMasterType")
        var commonMasterType: String = ""
    )
}
