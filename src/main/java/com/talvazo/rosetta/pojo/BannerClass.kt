/*
 * Holds one banner record for Gson, with each property read from the capitalized JSON key named in
 * its SerializedName annotation.
 */
package com.talvazo.rosetta.pojo

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor and Gson keeps these
 * defaults for absent keys.
 */
data class BannerClass(
    @SerializedName("BannerImage")
    val bannerImage: String ="",
    @SerializedName("GrpGroupName")
    val grpGroupName: String = "",
    @SerializedName("GrpGroupNo")
    val grpGroupNo: Int = 0,
    @SerializedName("SortOrder")
    val sortOrder: Int = 0,
    @SerializedName("MobileBannerImage")
    val mobileBannerImage: String ="",
    @SerializedName("NevigationType")
    val nevigationType: Int = 0,
    @SerializedName("OrderCategoryId")
    val orderCategoryId: String = "",
    @SerializedName("OrderCategoryName")
    val orderCategoryName: String = "",
    @SerializedName("StyleCode")
    val styleCode: String =""
)
