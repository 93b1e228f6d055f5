/*
 * Holds one cart line for Gson. Each annotated property is read from and written to the
 * capitalized JSON key named in its annotation. The unannotated properties at the end (the edit
 * and selection flags and the three option lists) keep their Kotlin names as keys. Every
 * constructor parameter has a default, so Kotlin also generates a no-argument constructor, which
 * Gson uses. Any key missing from the JSON therefore leaves its default in place: an empty string,
 * zero, false or an empty list.
 */
package com.talvazo.rosetta.pojo

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including
 * isSelected and the three lists. Two entries that differ only in selection state are therefore
 * not equal. copy() is shallow, so a copied entry shares the same ArrayList instances with the
 * original.
 */
data class CartClass(
        @SerializedName("StyleCode") var styleCode: String = "",
        @SerializedName("StyleId") var styleId: Int = 0,
        @SerializedName("JewelCode") var jewelCode: String = "",
        @SerializedName("JewelId") var jewelId: Int = 0,
        @SerializedName("MetalPurity") var metalPurity: String = "",
        @SerializedName("DiaQly") var diaQly: String = "",
        @SerializedName("RawName") var rawName: String = "",
        @SerializedName("MetalRawNo") var metalRawNo: Int = 0,
        @SerializedName("MetalQlyNo") var metalQlyNo: Int = 0,
        @SerializedName("ImageSubFolder") var imageSubFolder: String = "",
        @SerializedName("MetalGrossWt") var metalGrossWt: Double = 0.0,
        @SerializedName("MetalNetWt") var metalNetWt: Double = 0.0,
        @SerializedName("DmndWt") var dmndWt: Double = 0.0,
        @SerializedName("MRP") var mRP: Double = 0.0,
        @SerializedName("ImageName") var imageName: String = "",
        @SerializedName("ImageExt") var imageExt: String = "",
        @SerializedName("CartItemQty") var cartItemQty: String = "",
        @SerializedName("Total") var total: Double = 0.0,
        @SerializedName("OrderWishListId") var orderWishListId: String = "",
        @SerializedName("OrderItemUniqueId") var orderItemUniqueId: String = "",
        @SerializedName("OrderUniqueId") var orderUniqueId: String = "",

        @SerializedName("MaterialSize") var materialSize: String = "",
        @SerializedName("ItemSizeNo") var itemSizeNo: Int = 0,
        @SerializedName("SpecialRemarks") var specialRemarks: String = "",

        @SerializedName("MetalTone") var metalTone: String = "",
        @SerializedName("MetalToneNo") var metalToneNo: Int = 0,
        @SerializedName("BaseMetalId") var baseMetalId: Int = 0,
        @SerializedName("ColorStoneTone") var colorStoneTone: String = "",
        @SerializedName("ColorStoneToneNo") var colorStoneToneNo: Int = 0,
        @SerializedName("ColorStoneQlyNo") var colorStoneQlyNo: Int = 0,
        @SerializedName("ColorStoneShapeNo") var colorStoneShapeNo: Int = 0,
        @SerializedName("GrpNo") var grpNo: Int = 0,
        @SerializedName("ItemType") var itemType: String = "",
        @SerializedName("MetalCode") var metalCode: String = "",
        @SerializedName("StoneCode") var stoneCode: String = "",

        var isEditable: Boolean = false,
        var isSelected: Boolean = false,
        var metalToneSize: ArrayList<CartBindMaster.MetalTone> = arrayListOf(),
        var csToneSize: ArrayList<CartBindMaster.ColorStoneTone> = arrayListOf(),
        var productItemSize: ArrayList<CartBindMaster.ProductItemSize> = arrayListOf()
)
