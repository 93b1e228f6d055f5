/*
 * Maps a JSON object by exact key names onto a detail name, a detail code and a numeric min/max
 * range.
 */
package com.talvazo.rosetta.pojo

import com.google.gson.annotations.SerializedName

data class CustomMasterClass(

    @SerializedName("BDDDetailName")
    val BDDDetailName: String = "",

    @SerializedName("BDDDetailCode")
    val BDDDetailCode: String = "",

    @SerializedName("BDDMaxRange")
    val BDDMaxRange: Double = 0.0,

    @SerializedName("BDDMinRange")
    val BDDMinRange: Double = 0.0

)
