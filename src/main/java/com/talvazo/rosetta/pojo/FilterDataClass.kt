/*
 * Holds catalogue filter criteria for Gson to serialize or parse. Each property is tied by
 * @SerializedName to a capitalised JSON key, so Kotlin names can change without changing the wire
 * keys. Every parameter has a default, so an instance can be built empty and filled field by
 * field.
 */
package com.talvazo.rosetta.pojo

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equality and copy cover all properties. Price bounds are Int defaulting to 0,
 * while weight bounds default to empty strings, so unset ranges serialize differently.
 */
data class FilterDataClass(
    @SerializedName("UniqueAppKey")
    var uniqueAppKey: String = "",
    @SerializedName("Category")
    var category: String = "",
    @SerializedName("CategoryGroup")
    var categoryGroup: String = "",
    @SerializedName("Collection")
    var collection: String = "",
    @SerializedName("CollectionGroup")
    var collectionGroup: String = "",
    @SerializedName("Customer")
    var customer :String="",
    @SerializedName("DiaWt_From")
    var diaWtFrom :String="",
    @SerializedName("DiaWt_To")
    var diaWtTo :String="",
    @SerializedName("From_Price")
    var fromPrice :Int=0,
    @SerializedName("To_Price")
    var toPrice :Int=0,
    @SerializedName("GoldWt_Form")
    var goldWtForm:String="",
    @SerializedName("GoldWt_To")
    var goldWtTo:String="",
    @SerializedName("IsLatest")
    var isLatest:String="",
    @SerializedName("IsLogin")
    var isLogin:String="",
    @SerializedName("MetalQly")
    var metalQly :String="",
    @SerializedName("OrderCategory")
    var orderCategory :String="",
    @SerializedName("SearchText")
    var searchText :String="",
    @SerializedName("SubCategory")
    var subCategory :String=""

) {

}
