/*
 * Holds one category group that Gson fills from JSON, putting each key named in SerializedName
 * into a mutable property that starts at zero or empty.
 */
package com.talvazo.rosetta.pojo

import com.google.gson.annotations.SerializedName

data class CategoryClass(
    @SerializedName("GrpNo")
    var grpNo: Int = 0,
    @SerializedName("GrpName")
    var grpName:String = "",
    @SerializedName("ImageName")
    var imageName:String = "",
    @SerializedName("ImageSubFolder")
    var imageSubFolder: String = "",
    @SerializedName("ImageExt")
    var imageExt: String = ""
)
