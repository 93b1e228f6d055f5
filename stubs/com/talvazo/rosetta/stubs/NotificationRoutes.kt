/* Stand-in web service: the calls of the Notification screens (see StandInService.kt). */
package com.talvazo.rosetta.stubs

import org.json.JSONArray
import org.json.JSONObject

fun StandInService.notificationRoutes() {
    // db "Notifications": each row names its UserId, 0 for one sent to everyone; newest first.
    route("App_ShowNotification") { call ->
        val userId = call.int("UserId")
        val list = rows("Notifications").filter { it.getInt("UserId") == 0 || it.getInt("UserId") == userId }
            .sortedByDescending { it.getInt("NotificationId") }
        if (list.isEmpty()) noData() else ok(JSONArray(list))
    }
    route("App_GetContactDetail") {
        val offices = rows("ContactOffices")
        if (offices.isEmpty()) noData() else ok(JSONArray(offices))
    }
    // db "Enquiries": each enquiry as sent, under a new EnquiryId.
    route("App_ContactUsOrEnquiry") { call ->
        val enquiries = db.optJSONArray("Enquiries") ?: JSONArray().also { db.put("Enquiries", it) }
        val enquiry = JSONObject().put("EnquiryId", enquiries.length() + 1)
        for (key in listOf("Name", "Email", "ContactNo", "Msg")) enquiry.put(key, call.str(key))
        enquiries.put(enquiry)
        ok("Success")
    }
    // The user's FCM token, kept on the user as FCMId.
    route("App_UpdateFcmId") { call ->
        val user = rows("Users").firstOrNull { it.getInt("User_Id") == call.int("UserId") }
        if (user == null) fail("User not found") else ok(user.put("FCMId", call.str("FCMId")).getString("FCMId"))
    }
}
