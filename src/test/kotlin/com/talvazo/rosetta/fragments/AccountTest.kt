/*
 * Walks the login, OTP verification, registration and forgot-password screens inside MainActivity.
 * It checks the UI feedback (field errors, toasts, the fragment in frame_container) and the rows
 * the service keeps in Users and PendingOtps. launch builds the activity, runs an opener on it and
 * idles the looper. The small helpers type into fields, click, wait for a toast text and read
 * users and OTPs by User_Id. A successful login writes UserId, BussinessType and KeyUser_ParentId
 * to the default preferences, and userId reads UserId back as 0 when nobody is logged in.
 */
package com.talvazo.rosetta.fragments

import android.os.Looper
import android.widget.EditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.talvazo.rosetta.AppTest
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountTest : AppTest() {
    /**
     * Set by launch; every helper reads views through it, so launch must run first in each test.
     */
    private lateinit var main: MainActivity

    /**
     * Idles once after the opener so the opened fragment's view exists before fields are typed
     * into.
     */
    private fun launch(open: MainActivity.() -> Unit) {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.open()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun top(): Fragment? = main.supportFragmentManager.findFragmentById(R.id.frame_container)
    private fun edit(id: Int) = main.findViewById<EditText>(id)
    private fun type(vararg pairs: Pair<Int, String>) = pairs.forEach { (id, text) -> edit(id).setText(text) }
    private fun click(id: Int) = main.findViewById<android.view.View>(id).performClick()
    /**
     * Waits rather than asserts, so a test stalls until this text is the latest toast. An earlier
     * identical toast would satisfy it at once.
     */
    private fun toastSays(text: String) = idleUntil { ShadowToast.getTextOfLatestToast() == text }
    private fun user(id: Int): JSONObject = service.rows("Users").first { it.getInt("User_Id") == id }
    /**
     * Reads the first pending OTP for the user. A resend replaces it, so read it again afterwards
     * instead of reusing an older value.
     */
    private fun otp(id: Int) = service.rows("PendingOtps").first { it.getInt("User_Id") == id }.getString("OTP")
    /**
     * Returns 0 while no login has stored a UserId.
     */
    private fun userId() = PreferenceManager.getDefaultSharedPreferences(main).getInt("UserId", 0)

    private fun login(email: String, password: String) {
        type(R.id.etEmailIdFgLogin to email, R.id.etPwdFgLogin to password)
        click(R.id.llBtnLoginFgLogin)
    }

    @Test
    fun loginStoresUserAndGoesHomeReloadingCart() {
        // Opens forgot password and then login to leave a back stack. A successful login must
        // return to MainFragment with one entry left and request the cart count a second time.
        launch { openForgotPasswordFragment(); openLoginFragment() }
        login("retailer@rosetta.test", "pass123")
        idleUntil { userId() == 2 && top() is MainFragment && main.supportFragmentManager.backStackEntryCount == 1 && service.received.count { it == "App_CartWishListCount" } == 2 }
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(main).getString("BussinessType", ""))
        // The retailer's parent id 1 is stored under KeyUser_ParentId.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt("KeyUser_ParentId", 0))
    }

    @Test
    fun loginChecksFieldsAndRefusesWrongPasswordAndInactiveUser() {
        launch { openLoginFragment() }
        // The email is checked before the password. An empty email and a malformed one give
        // different errors on the email field.
        mapOf("" to "Please enter your email id.", "abc" to "Please enter your correct email id.").forEach { (email, error) ->
            login(email, "x")
            assertEquals(error, edit(R.id.etEmailIdFgLogin).error)
        }
        login("retailer@rosetta.test", "")
        assertEquals("Please enter your password.", edit(R.id.etPwdFgLogin).error)
        login("retailer@rosetta.test", "wrong")
        toastSays("Invalid email id or password.")
        // An inactive user's login finishes this activity, starts a fresh MainActivity and stores
        // no UserId.
        login("inactive@rosetta.test", "pass123")
        toastSays("User is InActive")
        assertTrue(main.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals(0, userId())
    }

    @Test
    fun unverifiedLoginSendsOtpWhichResendReplacesAndVerifies() {
        launch { openLoginFragment() }
        login("unverified@rosetta.test", "pass123")
        idleUntil { top() is OtpVerificationFragment }
        val first = otp(5)
        // Resending replaces the pending OTP. The code read before the resend must now be refused
        // and the fresh one accepted.
        click(R.id.tvResendOtpFgOtpVerify)
        toastSays("OTP is sent to your Email")
        type(R.id.etOTPFgOTPVerify to first)
        click(R.id.llSubmitFgOTPVerify)
        toastSays("Please Enter Correct OTP !")
        type(R.id.etOTPFgOTPVerify to otp(5))
        click(R.id.llSubmitFgOTPVerify)
        toastSays("Your Account is Verified, Kindly wait for Admin Approval")
        idleUntil { top() is LoginFragment }
        assertTrue(user(5).getBoolean("User_IsVerified"))
        // Verifying alone logs nobody in, and the user must still log in to get UserId 5.
        login("unverified@rosetta.test", "pass123")
        idleUntil { userId() == 5 }
    }

    private fun register(email: String, contact: String, confirm: String = "secret") {
        // Fills every field. Passing a different confirm gives the password-mismatch error instead
        // of a request.
        type(R.id.etFirstNameFgReg to "Nina", R.id.etLastNameFgReg to "New", R.id.etContactNoFgReg to contact,
            R.id.etEmailIdFgReg to email, R.id.etPwdFgReg to "secret", R.id.etConfirmPwdFgReg to confirm,
            R.id.etCityFgReg to "Pune", R.id.etStateFgReg to "MH")
        click(R.id.llBtnRegisterFgReg)
    }

    @Test
    fun registrationStoresUserAndOtpVerifiesIt() {
        launch { openLoginFragment() }
        click(R.id.tvRegFgLogin)
        shadowOf(Looper.getMainLooper()).idle()
        val spinner = main.findViewById<AppCompatSpinner>(R.id.spinnerBusinessTypeFgReg)
        // Five business types load from the service, and Distributor is selected by default.
        idleUntil { spinner.adapter?.count == 5 }
        assertEquals("Distributor", spinner.selectedItem)
        // An empty form fails on the first name before any other field is checked.
        click(R.id.llBtnRegisterFgReg)
        assertEquals("Please enter your first name.", edit(R.id.etFirstNameFgReg).error)
        register("new@rosetta.test", "9111111111", "other")
        assertEquals("New password and Confirmed password are not same.", edit(R.id.etConfirmPwdFgReg).error)
        register("new@rosetta.test", "9111111111")
        idleUntil { top() is OtpVerificationFragment }
        val user = user(7)
        // The new user gets User_Id 7, business type 1 and stays unverified until the OTP is
        // entered.
        assertEquals("new@rosetta.test/1/false", "${user.getString("User_Email")}/${user.getString("User_BussinessType")}/${user.getBoolean("User_IsVerified")}")
        type(R.id.etOTPFgOTPVerify to otp(7))
        click(R.id.llSubmitFgOTPVerify)
        idleUntil { top() is LoginFragment }
        assertTrue(user(7).getBoolean("User_IsVerified"))
    }

    @Test
    fun registrationRefusesKnownEmailAndContactNo() {
        launch { openLoginFragment(); openRegistrationFragment(1) }
        idleUntil { main.findViewById<AppCompatSpinner>(R.id.spinnerBusinessTypeFgReg).adapter?.count == 5 }
        // A known contact number is refused by toast and leaves the form open.
        register("new@rosetta.test", "9000000001")
        toastSays("Contact No already registered")
        register("distributor@rosetta.test", "9111111111")
        // A known email is refused too, and that case returns to the login. The user count stays
        // at the six seeded users.
        toastSays("User already Registered, Login to continue.")
        idleUntil { top() is LoginFragment }
        assertEquals(6, service.rows("Users").size)
    }

    @Test
    fun registrationNeedsABusinessTypeAndMayBeLeftWhileItIsSent() {
        // Keeps the seeded types to restore later. An empty list leaves no choice, so registration
        // stops with an error on the business type label.
        val types = service.db.getJSONArray("BusinessTypes")
        service.db.put("BusinessTypes", org.json.JSONArray())
        launch { openLoginFragment(); openRegistrationFragment(1) }
        idleUntil { service.received.contains("App_BusinessType") }
        register("new@rosetta.test", "9111111111")
        assertEquals("Please select your business type.", main.findViewById<android.widget.TextView>(R.id.tvBusinessTypeFgReg).error)

        // A distributor's sales person has the type hidden; leaving before the answer is no fault
        service.db.put("BusinessTypes", types)
        // Builds a new activity, so App_BusinessType is requested a second time.
        launch { openRegistrationFragment(3) }
        idleUntil { service.received.count { it == "App_BusinessType" } == 2 }
        register("new@rosetta.test", "9111111111")
        // Goes back right after submitting. The looper is idled with short sleeps so the answer
        // can arrive after the fragment is gone, and the user must still be stored as the seventh
        // row.
        main.onBackPressed()
        idleUntil { service.received.contains("App_Registration") }
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(7, service.rows("Users").size)
    }

    @Test
    fun forgotPasswordOtpResetThenOnlyNewPasswordLogsIn() {
        launch { openLoginFragment() }
        click(R.id.tvFgPwdFgLogin)
        shadowOf(Looper.getMainLooper()).idle()
        type(R.id.etEmailIdFgForgotPwd to "abc")
        click(R.id.llSubmitFgForgotPwd)
        assertEquals("Please enter your correct email id.", edit(R.id.etEmailIdFgForgotPwd).error)
        type(R.id.etEmailIdFgForgotPwd to "nobody@rosetta.test")
        click(R.id.llSubmitFgForgotPwd)
        toastSays("Email id or contact no is not registered")
        // A registered email sends an OTP for user 3, and accepting it opens the reset screen.
        type(R.id.etEmailIdFgForgotPwd to "customer@rosetta.test")
        click(R.id.llSubmitFgForgotPwd)
        idleUntil { top() is OtpVerificationFragment }
        type(R.id.etOTPFgOTPVerify to otp(3))
        click(R.id.llSubmitFgOTPVerify)
        shadowOf(Looper.getMainLooper()).idle()
        // A mismatched confirm is refused by toast before any request is sent.
        type(R.id.etPwdFgResetPwd to "newpass", R.id.etConfirmPwdFgResetPwd to "other")
        click(R.id.llSubmitFgResetPwd)
        toastSays("Enter Right Confirm Password")
        type(R.id.etConfirmPwdFgResetPwd to "newpass")
        click(R.id.llSubmitFgResetPwd)
        toastSays("Your Password Changed Successfully.")
        idleUntil { top() is LoginFragment }
        // The old password must now fail and the new one log in as user 3.
        login("customer@rosetta.test", "pass123")
        toastSays("Invalid email id or password.")
        login("customer@rosetta.test", "newpass")
        idleUntil { userId() == 3 }
    }
}
