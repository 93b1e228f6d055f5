/*
 * Maps a product-list JSON response through Gson: the top-level "Count" and "Data" arrays become
 * lists of the nested Count and Data classes, and @SerializedName binds each JSON key.
 */
package com.talvazo.rosetta.pojo

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-arg constructor that Gson
 * uses, and keys absent from the JSON keep the empty lists.
 */
data class ProductListClass(
    @SerializedName("Count")
    var count: ArrayList<Count> = arrayListOf(),
    @SerializedName("Data")
    var productListData: ArrayList<Data> = arrayListOf()
) {
    /**
     * TotalItems is wrapped in an array in the JSON, so it lands in a list of Count objects rather
     * than a single field.
     */
    data class Count(
        @SerializedName("TotalItems")
        var totalItems: Int = 0
    )

    /**
     * Flag fields such as IsCart and IsWishlist stay Strings as sent, while showInfo and
     * isInfoSelect have no annotation, so Gson matches them only by their Kotlin names.
     */
    data class Data(

        @SerializedName("DiamondQly")
        var diamondQly: String = "",
        @SerializedName("GrpGroupName")
        var grpGroupName: String = "",
        @SerializedName("GrpGroupNo")
        var grpGroupNo: Int = 0,
        @SerializedName("GrpName")
        var grpName: String = "",
        @SerializedName("GrpNo")
        var grpNo: Int = 0,
        @SerializedName("ImageExt")
        var imageExt: String = "",
        @SerializedName("ImageName")
        var imageName: String = "",
        @SerializedName("ImageSubFolder")
        var imageSubFolder: String = "",
        @SerializedName("IsBestSaller")
        var isBestSaller: String = "",
        @SerializedName("IsCart")
        var isCart: String = "",
        @SerializedName("IsLatest")
        var isLatest: String = "",
        @SerializedName("IsWishlist")
        var isWishList: String = "",
        @SerializedName("JewelCode")
        var jewelCode: String = "",
        @SerializedName("MRP")
        var mRP: Double = 0.0,
        @SerializedName("MetalQly")
        var metalQly: String = "",
        @SerializedName("NoOfStock")
        var noOfStock: Int = 0,
        @SerializedName("OrderUniqueId")
        var orderUniqueId: String = "",
        @SerializedName("OrderItemUniqueId")
        var orderItemUniqueId: String = "",
        @SerializedName("OrderItemType")
        var orderItemType: String = "",
        @SerializedName("StyleCode")
        var styleCode: String = "",
        @SerializedName("StyleId")
        var styleId: Int = 0,
        @SerializedName("CartQty")
        var cartQty: Int = 0,
        var showInfo: Boolean = false,
        var isInfoSelect: Boolean = false
    )
}
