/*
 * Holds one notification record mapped to and from JSON by Gson, whose SerializedName keys link
 * the capitalized JSON fields to these properties; Serializable lets a record travel as one
 * serialized object.
 */
package com.talvazo.rosetta.pojo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor; Gson can use it, so
 * JSON keys that are missing keep these defaults.
 */
data class NotificationClass(

    @SerializedName("NotificationId")
    var notificationId: Int = 0,

    @SerializedName("NotificationType")
    var notificationType: Int = 0,

    @SerializedName("NotificationTitle")
    var notificationTitle: String? = "",

    @SerializedName("NotificationDescription")
    var notificationDescription: String? = "",

    @SerializedName("CreatedDate")
    var createdDate: String? = null,

    @SerializedName("StyleCode")
    var styleCode: String? = "",

    @SerializedName("GrpGroupName")
    var grpGroupName: String = "",

    @SerializedName("GrpGroupNo")
    var grpGroupNo: Int = 0,

    @SerializedName("OrderCategoryId")
    var orderCategoryId: String= "",

    @SerializedName("OrderCategoryName")
    var orderCategoryName: String = "",

    @SerializedName("NotificationImage")
    var notificationImage: String? = ""


) : Serializable
