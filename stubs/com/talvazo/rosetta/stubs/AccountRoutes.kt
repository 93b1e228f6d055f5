/* Stand-in web service: the calls of the Account screens (see StandInService.kt). */
package com.talvazo.rosetta.stubs

import org.json.JSONArray
import org.json.JSONObject

/** The user whose email or contact number is login (ignoring case), or null. */
private fun StandInService.user(login: String) =
    rows("Users").firstOrNull { login.isNotEmpty() && (it.getString("User_Email").equals(login, true) || it.getString("User_ContactNo") == login) }

/** A new OTP for the user, kept in db "PendingOtps" ({User_Id, OTP}, the latest last) in place of the one before. */
private fun StandInService.newOtp(user: JSONObject): String {
    dropOtp(user)
    val otp = (100000..999999).random().toString()
    db.getJSONArray("PendingOtps").put(JSONObject().put("User_Id", user.getInt("User_Id")).put("OTP", otp))
    return otp
}

/** Removes the user's pending OTP; true if there was one. */
private fun StandInService.dropOtp(user: JSONObject): Boolean {
    val otps = db.getJSONArray("PendingOtps")
    val i = (0 until otps.length()).firstOrNull { otps.getJSONObject(it).getInt("User_Id") == user.getInt("User_Id") } ?: return false
    otps.remove(i)
    return true
}

fun StandInService.accountRoutes() {
    route("App_Login") { call ->
        val user = user(call.str("Username"))
        when {
            user == null || user.getString("Password") != call.str("Password") -> fail("Invalid email id or password.")
            !user.getBoolean("User_IsVerified") -> fail("User is Not Verified")
            !user.getBoolean("User_IsActive") -> fail("User is InActive")
            else -> ok(JSONArray().put(JSONObject(user.toString()).apply { remove("Password") }))
        }
    }
    route("App_BusinessType") { ok(db.getJSONArray("BusinessTypes")) }
    route("App_Registration") { call ->
        val email = call.str("Email")
        val known = user(email)
        val user = when {
            known != null -> known
            user(call.str("ContactNo")) != null -> return@route fail("Contact No already registered")
            else -> {
                val id = rows("Users").maxOf { it.getInt("User_Id") } + 1
                val type = rows("BusinessTypes").firstOrNull { it.getString("UserType") == call.str("BussinessType") }
                JSONObject().put("User_Id", id).put("User_GUID", "guid-$id").put("User_FirstName", call.str("FirstName"))
                    .put("User_LastName", call.str("LastName")).put("User_Company", "").put("User_ContactNo", call.str("ContactNo"))
                    .put("User_Email", email).put("Password", call.str("Password")).put("User_Designation", "")
                    .put("User_Address", call.str("Address")).put("User_ZipCode", call.str("ZipCode")).put("User_City", call.str("City"))
                    .put("User_State", call.str("State")).put("User_Country", call.int("Country")).put("User_Type", call.str("BussinessType"))
                    .put("User_BussinessType", type?.getString("UserTypeId") ?: "").put("User_PartyNo", "").put("USER_CategoryId", "")
                    // a new user waits for the admin's approval
                    .put("User_IsVerified", false).put("User_IsActive", false).put("User_ParentId", 0).put("FCMId", call.str("GcmId"))
                    .also { db.getJSONArray("Users").put(it) }
            }
        }
        val verified = user.getBoolean("User_IsVerified")
        ok(JSONArray().put(JSONObject().put("User_GUID", user.getString("User_GUID")).put("User_OTP", if (verified) "" else newOtp(user))
            .put("User_IsVerified", verified).put("UserVerification", if (verified) "Verify" else "Pending")))
    }
    route("App_VerifyAccount") { call ->
        // No GUID (the login's or a resend's flow): the user who asked for an OTP last.
        val guid = call.str("User_GUID")
        val last = db.getJSONArray("PendingOtps").let { if (it.length() == 0) -1 else it.getJSONObject(it.length() - 1).getInt("User_Id") }
        val user = rows("Users").firstOrNull { if (guid.isEmpty()) it.getInt("User_Id") == last else it.getString("User_GUID") == guid }
            ?: return@route fail("Invalid user")
        dropOtp(user)
        user.put("User_IsVerified", true)
        ok("Your Account is Verified, Kindly wait for Admin Approval")
    }
    route("App_ForgetPwdOrResendOTP") { call ->
        val user = user(call.str("EmailORContact")) ?: return@route fail("Email id or contact no is not registered")
        ok("OTP is sent to your registered email id. OTP: " + newOtp(user))
    }
    route("App_ResetPassword") { call ->
        val user = user(call.str("UserEmailOrContactNo")) ?: return@route fail("Email id or contact no is not registered")
        // only after an OTP was sent for it
        if (!dropOtp(user)) return@route fail("Please ask for an OTP first")
        user.put("Password", call.str("Password"))
        ok("Success")
    }
}
