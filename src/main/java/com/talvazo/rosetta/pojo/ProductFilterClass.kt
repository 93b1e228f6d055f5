/*
 * Holds product filter options parsed from JSON, where each outer key maps to a list of small
 * records. Most records hold one string, and four hold a min/max pair of doubles. The
 * @SerializedName keys fix the exact JSON names Gson reads and writes, so renaming a Kotlin
 * property leaves the wire format unchanged. Every parameter has a default, so a key missing from
 * the JSON leaves an empty list, empty string or 0.0.
 */
package com.talvazo.rosetta.pojo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ProductFilterClass(
    @SerializedName("BaseDataUId")
    var baseDataUId: ArrayList<BaseDataUId> = ArrayList(),

    @SerializedName("Category")
    var category: ArrayList<Category> = ArrayList(),

    @SerializedName("Categorygroup")
    var categorygroup: ArrayList<Categorygroup> = ArrayList(),

    @SerializedName("Collection")
    var collection: ArrayList<Collection> = ArrayList(),

    @SerializedName("CollectionGroup")
    var collectionGroup: ArrayList<Collectiongroup> = ArrayList(),

    @SerializedName("DiamondSize")
    var diamondSize: ArrayList<DiamondSize> = ArrayList(),

    @SerializedName("MinMaxDiamondWt")
    var minMaxDiamondWt: ArrayList<MinMaxDiamondWt> = ArrayList(),

    @SerializedName("MinMaxGrossWt")
    var minMaxGrossWt: ArrayList<MinMaxGrossWt> = ArrayList(),

    @SerializedName("MinMaxNetWt")
    var minMaxNetWt: ArrayList<MinMaxNetWt> = ArrayList(),

    @SerializedName("MinMaxPrice")
    var minMaxPrice: ArrayList<MinMaxPrice> = ArrayList(),

    @SerializedName("SubCategory")
    var subCategory: ArrayList<SubCategory> = ArrayList(),

    @SerializedName("OurProduct")
    var ourProduct: ArrayList<OurProduct> = ArrayList()
) {
    data class BaseDataUId(
        @SerializedName("BaseDataUId")
        var baseDataUId: String = ""
    ) : Serializable


    data class Category(
        @SerializedName("Category")
        var category: String = ""
    ) : Serializable


    data class Categorygroup(
        @SerializedName("CategoryGroup")
        var categoryGroup: String = ""
    ) : Serializable


    data class DiamondSize(
        @SerializedName("DiamondSize")
        var diamondSize: String = ""
    ) : Serializable

    /**
     * Both bounds default to 0.0, so an object lacking these keys reads as the range 0.0 to 0.0.
     */
    data class MinMaxDiamondWt(
        @SerializedName("MaxDiamondWt")
        var maxDiamondWt: Double = 0.00,
        @SerializedName("MinDiamondWt")
        var minDiamondWt: Double = 0.00
    ) : Serializable


    data class MinMaxGrossWt(
        @SerializedName("maxGoldWt")
        var maxGoldWt: Double = 0.00,
        @SerializedName("minGoldWt")
        var minGoldWt: Double = 0.00
    ) : Serializable


    /**
     * Uses the same JSON keys, maxGoldWt and minGoldWt, as MinMaxGrossWt; the two are told apart
     * only by the outer key, MinMaxGrossWt or MinMaxNetWt, that holds the list.
     */
    data class MinMaxNetWt(
        @SerializedName("maxGoldWt")
        var maxGoldWt: Double = 0.00,
        @SerializedName("minGoldWt")
        var minGoldWt: Double = 0.00
    ) : Serializable


    data class MinMaxPrice(
        @SerializedName("MaxPrice")
        var maxPrice: Double = 0.00,
        @SerializedName("MinPrice")
        var minPrice: Double = 0.00
    ) : Serializable


    data class SubCategory(
        @SerializedName("SubCategory")
        var subCategory: String = ""
    ) : Serializable


    /**
     * Inside ProductFilterClass the name Collection refers to this class rather than
     * kotlin.collections.Collection, so the collection list above holds these records.
     */
    data class Collection(
        @SerializedName("Collection")
        val collection: String = ""
    ) : Serializable

    data class Collectiongroup(
        @SerializedName("CollectionGroup")
        val collectionGroup: String = ""
    ) : Serializable

    /**
     * The property reads the JSON key GrpGroupName; OurProduct names only the outer list.
     */
    data class OurProduct(
        @SerializedName("GrpGroupName")
        val grpGroupName: String = ""
    ) : Serializable
}
