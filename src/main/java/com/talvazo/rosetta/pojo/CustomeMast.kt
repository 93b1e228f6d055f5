/*
 * Maps a JSON object onto an integer id plus the same detail code and name keys.
 */
package com.talvazo.rosetta.pojo

import com.google.gson.annotations.SerializedName

data class CustomeMast(

    @SerializedName("BDId")
    val BDId: Int = 0,

    @SerializedName("BDDDetailCode")
    val BDDDetailCode: String = "",

    @SerializedName("BDDDetailName")
    val BDDDetailName: String = ""

)
