/*
 * Shows a login form, checks the email and password on the device, and posts them to the App_Login
 * service through Volley. A tap on the login button runs validateData, which stops at the first
 * failed check and marks that field; when every check passes it sends the JSON from createJson, or
 * opens NoInternetActivity when there is no connection. The success listener branches on
 * ResponseCode: 111 copies the user record into default SharedPreferences and asks MainActivity to
 * open the main page, 333 may start the OTP resend flow, and 222 shows a toast. Each request opens
 * a progress dialog first, and the listeners must dismiss it.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.android.volley.Request
import com.android.volley.Response
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.MainActivity
import com.talvazo.rosetta.activities.NoInternetActivity
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonMethods
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.common.NetworkUtil
import com.talvazo.rosetta.custom.CustomProgressDialog
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.volley.VolleySingleton
import org.json.JSONArray
import org.json.JSONObject

class LoginFragment : Fragment() ,View.OnClickListener  {

    /**
     * The five view fields are bound in initViews during onCreateView; reading one before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var etEmailId: AppCompatEditText
    private lateinit var etPwd: AppCompatEditText
    private lateinit var llBtnLogin: LinearLayout
    private lateinit var tvFgPwd: AppCompatTextView
    private lateinit var tvReg: AppCompatTextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view : View = inflater.inflate(R.layout.fragment_login, container,false)
        // Keeps the keyboard hidden when the screen opens and resizes the window when it appears,
        // so the form stays visible above it.
        requireActivity().window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        initViews(view)
        // Touching the root layout hides the keyboard; returning false leaves the touch
        // unconsumed, so other handlers still receive it.
        if(view !is AppCompatEditText){

            view.setOnTouchListener(object : View.OnTouchListener{
                override fun onTouch(view: View, event: MotionEvent?): Boolean {
                    CommonUtilities.hideSoftKeyboard(requireActivity())
                    return false
                }
            })
        }

        return view
    }

    private fun initViews(view: View)
    {

        etEmailId = view.findViewById(R.id.etEmailIdFgLogin)
        etPwd = view.findViewById(R.id.etPwdFgLogin)
        llBtnLogin = view.findViewById(R.id.llBtnLoginFgLogin)
        tvFgPwd = view.findViewById(R.id.tvFgPwdFgLogin)
        tvReg = view.findViewById(R.id.tvRegFgLogin)

        // The fragment is the click listener for all three controls, and onClick dispatches on the
        // view id.
        llBtnLogin.setOnClickListener(this@LoginFragment)
        tvFgPwd.setOnClickListener(this@LoginFragment)
        tvReg.setOnClickListener(this@LoginFragment)
    }

    /**
     * The casts to MainActivity require this fragment to be hosted by MainActivity; any other host
     * throws ClassCastException.
     */
    override fun onClick(view: View) {
        when (view.id) {

            R.id.llBtnLoginFgLogin -> {

                validateData()
            }
            R.id.tvFgPwdFgLogin -> {

                (activity as MainActivity).openForgotPasswordFragment()
            }
            R.id.tvRegFgLogin -> {

                (activity as MainActivity).openRegistrationFragment(1)
            }
        }
    }

    private fun validateData() {

        // Clears errors left by an earlier attempt, so only the current failure is shown.
        etEmailId.setError(null)
        etPwd.setError(null)

        // Checks run in order (empty email, email format, empty password) and return at the first
        // failure, so at most one field shows an error. Whitespace counts as input, so a password
        // of spaces passes the length check.
        if(etEmailId.text.toString().length == 0){
            etEmailId.setError("Please enter your email id.")
            return
        }

        if(!CommonUtilities.isValidEmail(etEmailId.text.toString())){
            etEmailId.setError("Please enter your correct email id.")
            return
        }

        if(etPwd.text.toString().length == 0){
            etPwd.setError("Please enter your password.")
            return
        }

        // Any status other than TYPE_NOT_CONNECTED is treated as connected.
        if (NetworkUtil.getConnectivityStatus(requireContext()) != NetworkUtil.TYPE_NOT_CONNECTED){

            callService(createJson())
        }
        else {

            startActivity(Intent(requireContext(), NoInternetActivity::class.java))
        }
    }

    /**
     * If a put throws, the exception is printed and the keys already added are still returned.
     */
    private fun createJson(): String {

        val jsonObject : JSONObject = JSONObject()
        try {
            jsonObject.put("UniqueAppKey","YOUR_UNIQUE_APP_KEY")
            jsonObject.put("Username",etEmailId.text.toString())
            jsonObject.put("Password",etPwd.text.toString())

        }catch (ex: Exception){
            ex.printStackTrace()
        }

        return jsonObject.toString()
    }

    private fun callService(jsonData: String)
    {
        // The dialog is shown before the request is queued, and each response branch below
        // dismisses it on its own.
        val url = CommonAPI.getServiceUrl() + "App_Login"
        val dialog: ProgressDialog = CustomProgressDialog.progressDialogShow(requireContext())

        // The login JSON is passed to the constructor and sent as a header. The request body
        // argument is null.
        val request: LoginRequest = LoginRequest(this@LoginFragment, jsonData, url,dialog, Request.Method.POST, url, null,
            object : Response.Listener<JSONObject>{
                override fun onResponse(response: JSONObject) {

                    // getString throws JSONException if ResponseCode is absent, and this listener
                    // has no catch. A code other than 111, 333 or 222 matches no branch, so
                    // nothing here runs and the dialog stays open.
                    val responseCode: String = response.getString("ResponseCode")
                    when(responseCode){

                        "111" -> {

                            // Only the first element of the ResponseData array is read; an empty
                            // array makes getJSONObject(0) throw.
                            val data: JSONArray = response.getJSONArray("ResponseData")
                            val jsonObject : JSONObject = data.getJSONObject(0)

                            // Save User Info.
                            val preference: SharedPreferences.Editor = PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
                            // Every getInt, getString and getBoolean throws if its field is
                            // missing or has the wrong type. Because the edits are committed only
                            // by apply below, a throw at this point leaves none of these keys
                            // saved.
                            preference.putInt("UserId", jsonObject.getInt("User_Id"))
                            preference.putString("FirstName", jsonObject.getString("User_FirstName"))
                            preference.putString("LastName", jsonObject.getString("User_LastName"))
                            preference.putString("CompanyName", jsonObject.getString("User_Company"))
                            preference.putString("ContactNo", jsonObject.getString("User_ContactNo"))
                            preference.putString("EmailId", jsonObject.getString("User_Email"))
                            preference.putString("Designation", jsonObject.getString("User_Designation"))
                            preference.putString("Address", jsonObject.getString("User_Address"))
                            preference.putString("PinCode", jsonObject.getString("User_ZipCode"))
                            preference.putString("City", jsonObject.getString("User_City"))
                            preference.putString("State", jsonObject.getString("User_State"))
                            preference.putInt("CountryCode", jsonObject.getInt("User_Country"))
                            preference.putString("UserType", jsonObject.getString("User_Type"))
                            preference.putString("BussinessType", jsonObject.getString("User_BussinessType"))
                            preference.putString("KeyUserPartyNo", jsonObject.getString("User_PartyNo"))
                            preference.putString("CustomerCategoryId", jsonObject.getString("USER_CategoryId"))
                            preference.putBoolean("IsVerified", jsonObject.getBoolean("User_IsVerified"))
                            preference.putBoolean("IsActive", jsonObject.getBoolean("User_IsActive"))
                            preference.putInt("KeyUser_ParentId", jsonObject.getInt("User_ParentId"))

                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background, so the next screen can read the new values.
                            preference.apply()

                            // The keyboard is hidden before navigation. The dialog is closed only
                            // after MainActivity has been asked to switch pages.
                            CommonUtilities.hideSoftKeyboard(requireActivity())
                            (activity as  MainActivity).openMainPageLoadCartWishList()

                            if(dialog.isShowing){
                                dialog.dismiss()
                            }
                        }

                        "333" -> {

                            // Dismissed at once because the resend branch opens its own progress
                            // dialog.
                            if(dialog.isShowing) {
                                dialog.dismiss()
                            }

                            val responseData = response.getString("ResponseData")
                            // The branch matches the exact server message text. Any other message
                            // is shown as a toast unchanged.
                            when(responseData) {

                                "User is Not Verified" -> {

                                    // The resend request uses the email currently in the field,
                                    // not a value from the response.
                                    callResendOtpToVerifyService(createResendOtpJson(etEmailId.text.toString()))
                                }

                                "User is InActive" -> {

                                    // Restarts MainActivity and finishes the current instance,
                                    // which removes this screen from the back stack.
                                    CustomToast.toast(requireContext(), "User is InActive")
                                    startActivity(Intent(requireActivity(), MainActivity::class.java))
                                    requireActivity().finish()
                                }
                                else -> {

                                    CustomToast.toast(requireContext(), responseData)
                                }
                            }
                        }

                        "222" -> {

                            if(dialog.isShowing){
                                dialog.dismiss()
                            }

                            CustomToast.toast(requireContext(), "Error in Login. Please try again.")
                        }
                    }
                }
            },LoginErrorListener(dialog))

        // Both requests use the same retry policy from CommonUtilities.
        request.retryPolicy = CommonUtilities.defaultRetryPolicy

        // Volley calls the listeners on the main thread, so they can change views and navigate
        // directly.
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    /**
     * The email is sent under the EmailORContact key.
     */
    private fun createResendOtpJson(emailid: String): String {

        val jsonObject = JSONObject()
        try {

            jsonObject.put("UniqueAppKey","YOUR_UNIQUE_APP_KEY")
            jsonObject.put("EmailORContact", emailid)
        }
        catch (e: Exception) {
            e.printStackTrace()
        }

        return jsonObject.toString()
    }

    /*Resend Otp to Verify mail id*/
    fun callResendOtpToVerifyService(ResendOtpJson: String) {

        // Posts to App_ForgetPwdOrResendOTP with its own progress dialog. On code 111 the
        // verification code is extracted from the ResponseData message and the OTP screen opens
        // with the entered email; any other code only closes the dialog.
        val url = CommonAPI.getServiceUrl() + "App_ForgetPwdOrResendOTP"
        val dialog: ProgressDialog = CustomProgressDialog.progressDialogShow(requireContext())
        val request: ResendOtpRequest = ResendOtpRequest(this@LoginFragment, ResendOtpJson,url,dialog, Request.Method.POST, url, null,
            object : Response.Listener<JSONObject> {
            override fun onResponse(response: JSONObject?) {
                try {
                    // The !! throws NullPointerException on a null response, which the catch below
                    // handles like a parse failure.
                    if(response!!.getString("ResponseCode") == "111") {

                        val Message = response.getString("ResponseData")
                        val verificationCode: String = CommonMethods.getVerificationCode(Message)
                        // The dialog is closed before navigation so it does not stay over the OTP
                        // screen.
                        dialog.dismiss()
                        (activity as MainActivity).openOtpVerificationFragment("Registration", verificationCode, "", etEmailId.text.toString())
                    } else

                        dialog.dismiss()
                } catch (e: Exception) {

                    // Parse, extraction and navigation failures all arrive here. The dialog is
                    // closed only if it is still visible, because the success path may already
                    // have dismissed it.
                    if (dialog.isShowing) {

                        dialog.dismiss()
                    }
                    e.printStackTrace()
                }
            }
        },ResendOtpErrorListener(dialog))

        // Uses the same retry policy and shared queue as the login request.
        request.retryPolicy = CommonUtilities.defaultRetryPolicy

        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }
}
