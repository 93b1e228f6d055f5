/*
 * Holds one location record that Gson fills from JSON, binding each property to the capitalized
 * key given in its SerializedName annotation.
 */
package com.talvazo.rosetta.pojo

import com.google.gson.annotations.SerializedName

/**
 * Latitude and longitude stay strings, so callers must parse them before using them as numbers;
 * any missing key keeps its default.
 */
data class MapAddressClass(
    @SerializedName("DisplayOrder")
    var displayOrder: Int = 0,
    @SerializedName("Title")
    var title: String = "",
    @SerializedName("Address")
    var address: String = "",
    @SerializedName("ContactNo")
    var contactNo: String = "",
    @SerializedName("Email")
    var email: String = "",
    @SerializedName("Latitude")
    var latitude: String = "",
    @SerializedName("Longitude")
    var longitude: String = ""
)
