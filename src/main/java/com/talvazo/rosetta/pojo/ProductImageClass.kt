/*
 * Holds an image's file name and subfolder, read from or written to JSON under the keys given in
 * the annotations.
 */
package com.talvazo.rosetta.pojo

import com.google.gson.annotations.SerializedName

data class ProductImageClass(
    @SerializedName("ImageName"  ) var imageName      : String = "",
    @SerializedName("ImageSubFolder"      ) var imageSubFolder  : String = ""
)
