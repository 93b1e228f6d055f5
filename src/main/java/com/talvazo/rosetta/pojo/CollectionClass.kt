/*
 * Holds one collection entry read by Gson; the id and image are nullable, so a JSON null in them
 * stays null in Kotlin.
 */
package com.talvazo.rosetta.pojo

import com.google.gson.annotations.SerializedName

data class CollectionClass(
    @SerializedName("Collection_Id")
    val collectionId: Int? = 0,
    @SerializedName("CollectionImg")
    val collectionImg: String? = "",
    @SerializedName("OrderCategoryId")
    val orderCategoryId: String = "",
    @SerializedName("OrderCategoryName")
    val orderCategoryName: String = ""
)
