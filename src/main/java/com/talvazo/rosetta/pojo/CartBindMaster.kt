package com.talvazo.rosetta.pojo

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Purpose: This class is used setter and getter of the variables.
 **/
class CartBindMaster(
    @SerializedName("MetalTone")
    var metalTone: ArrayList<MetalTone> = ArrayList(),
    @SerializedName("ProductItemSize")
    var productItemSize: ArrayList<ProductItemSize> = ArrayList(),
    @SerializedName("ColorStoneTone")
    var cstonesize: ArrayList<ColorStoneTone> = ArrayList()
) {
    /**
     * Unlike the other nested classes, no field here has a default, so Gson builds it without any
     * constructor. Any JSON key it lacks stays null or zero despite the non-null types. The key
     * "tonecode" is lowercase and must match exactly, as Gson names are case-sensitive.
     * SortOrderNo is Long here but Int in ColorStoneTone.
     */
    data class MetalTone(
        @SerializedName("ToneNo")
        val toneNo: Int,
        @SerializedName("ToneName")
        val toneName: String,
        @SerializedName("tonecode")
        val tonecode: String,
        @SerializedName("SortOrderNo")
        val sortOrderNo: Long
    )
    /**
     * Purpose: This class is used setter and getter of the ProductItemSize variables.
     **/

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
        var commonMasterType: String =""
    )
    /**
     * Purpose: This class is used setter and getter of the ColorStoneTone variables.
     **/
    data class ColorStoneTone(
        @SerializedName("SortOrderNo")
        var sortOrderNo:Int = 0,
        @SerializedName("ToneName")
        var toneName:String = "",
        @SerializedName("ToneNo")
        var toneNo:Int = 0,
        @SerializedName("tonecode")
        var tonecode: String = ""
    )
}
