/*
 * Holds one retailer's profile as JSON maps it, all fields as strings. Every parameter has a
 * default, so Kotlin also makes a no-argument constructor, and any key absent from the JSON stays
 * empty.
 */
package com.talvazo.rosetta.pojo

import com.google.gson.annotations.SerializedName

data class RetailerClass(
    @SerializedName("User_Id"           )var user_Id          : String = "",
    @SerializedName("User_FullName"     )var user_FullName    : String = "",
    @SerializedName("User_Email"        )var user_Email       : String = "",
    @SerializedName("User_Company"      )var user_Company     : String = "",
    @SerializedName("User_City"         )var user_City        : String = "",
    @SerializedName("User_Address"      )var user_Address     : String = "",
    @SerializedName("User_ContactNo"    )var user_ContactNo   : String = "",
    @SerializedName("User_BussinessType")var user_BusinessType: String = ""
)
