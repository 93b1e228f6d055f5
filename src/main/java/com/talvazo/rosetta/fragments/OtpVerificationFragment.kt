/*
 * Verifies a one-time code for either password recovery or registration. Fragment arguments supply
 * the flow type, the expected code, a user GUID and an email or contact, and onCreateView binds
 * the views before loading them. Submitting compares the typed code with the stored one on the
 * device. Recovery then opens the reset-password screen, and registration posts the GUID to the
 * verify-account service. Resend posts the email or contact and replaces the stored code with one
 * taken from the reply, so later submissions are checked against it.
 */
package com.talvazo.rosetta.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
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
import com.talvazo.rosetta.volley.JsonObjectUTF8
import com.talvazo.rosetta.volley.VolleySingleton
import org.json.JSONObject

/**
 * Acts as its own click listener, so one onClick handles submit, resend and close by checking the
 * view id.
 */
class OtpVerificationFragment : Fragment(), View.OnClickListener {

    lateinit var edtOtp: AppCompatEditText
    lateinit var llSubmit: LinearLayout
    lateinit var txtResendOtp: AppCompatTextView
    /**
     * Flow type from the arguments. Only "ForgotPassword" and "Registration" lead anywhere in
     * checkVerificationCode.
     */
    private var IsFrom: String? = ""
    /**
     * Expected code. It comes first from the arguments and is replaced by each successful resend.
     */
    private var OTP: String? = ""
    /**
     * Sent with resend requests and passed on to the reset-password screen.
     */
    private var EmailORContact = ""
    /**
     * Sent as User_GUID to the verify-account service.
     */
    private var GUID = ""
    lateinit var imgClose: AppCompatImageView


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        try {
            val view = inflater.inflate(R.layout.fragment_otp_verification, container, false)
            val imm = requireActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
            requireActivity().window
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            initValues(view)
            if (view !is AppCompatEditText) {
                // Touching the root layout hides the keyboard.
                view.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        CommonUtilities.hideSoftKeyboard(requireActivity())
                        // Returning false leaves the touch unconsumed, so default handling still
                        // receives it.
                        return false
                    }
                })
            }
            return view
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return view
    }

    private fun initValues(view: View) {
        try {
            edtOtp = view.findViewById(R.id.etOTPFgOTPVerify)
            llSubmit = view.findViewById(R.id.llSubmitFgOTPVerify)
            txtResendOtp = view.findViewById(R.id.tvResendOtpFgOtpVerify)
            imgClose = view.findViewById(R.id.imgCloseClOtpPage)
            llSubmit.setOnClickListener(this)
            txtResendOtp.setOnClickListener(this)
            imgClose.setOnClickListener(this)

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Placed in finally so the arguments still load if a view lookup throws.
            loadDataFromBundle()
        }

    }

    private fun loadDataFromBundle() {
        try {
            val bundle = this.arguments
            if (bundle != null) {
                // Both keys must be present; otherwise all four fields keep their empty defaults.
                if (bundle.containsKey("IsFrom") && bundle.containsKey("OTP")) {
                    if (IsFrom != null && OTP != null) {
                        IsFrom = bundle.getString("IsFrom")
                        OTP = bundle.getString("OTP")
                        // If GUID or EmailORContact is missing, !! throws into the catch below
                        // after IsFrom and OTP are already set, so the remaining fields stay
                        // empty.
                        GUID = bundle.getString("GUID")!!
                        EmailORContact = bundle.getString("EmailORContact")!!
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()

        }

    }


    override fun onClick(view: View) {
        try {
            val id = view.id
            val imm = requireActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Every click hides the keyboard before it is handled.
            imm.hideSoftInputFromWindow(view.windowToken, 0)
            if (id == R.id.llSubmitFgOTPVerify) {
                checkOtpValidation()
            } else if (id == R.id.imgCloseClOtpPage) {
                requireActivity().onBackPressed()
            } else if (id == R.id.tvResendOtpFgOtpVerify) {
                val connectivityStatus = NetworkUtil.getConnectivityStatus(requireContext())
                if (connectivityStatus != NetworkUtil.TYPE_NOT_CONNECTED) {
                    // Resending needs a connection; without one the no-internet screen opens
                    // instead.
                    callResendOtpToVerifyService(createResendOtpJson())
                } else {
                    startActivity(
                        Intent(
                            context,
                            NoInternetActivity::class.java
                        )
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkOtpValidation() {
        try {
            // Empty input only sets a field error; no comparison or request happens.
            if (edtOtp.text.toString().length == 0) {
                edtOtp.error = "str_hint_enter_otp"
            } else {
                val connectivityStatus = NetworkUtil.getConnectivityStatus(requireContext())
                // A connection is required for both flows, even though the recovery branch only
                // compares strings locally.
                if (connectivityStatus != NetworkUtil.TYPE_NOT_CONNECTED) {
                    edtOtp.error = null
                    checkVerificationCode(edtOtp.text.toString())
                } else {
                    startActivity(
                        Intent(
                            context,
                            NoInternetActivity::class.java
                        )
                    )
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkVerificationCode(vCode: String) {
        try {
            // Plain string equality with the stored OTP: "1234" against "1234" passes, while "
            // 1234" or "01234" fails.
            if (vCode != OTP) {
                CustomToast.toast(requireContext(), "Please Enter Correct OTP !")

            } else if (vCode == OTP) {
                // Recovery continues locally with the email or contact; registration must still be
                // confirmed by the server. Any other IsFrom value does nothing.
                if (IsFrom == "ForgotPassword") {
                    (activity as MainActivity).openResetPasswordFragment(EmailORContact)
                } else if (IsFrom == "Registration") {
                    callVerifyUserService(createVerifyUserJson())
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun createVerifyUserJson(): String {
        // The app key and GUID form the payload, which VerifyUserRequest sends in a header rather
        // than as the body.
        val jObject = JSONObject()
        try {
            jObject.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            jObject.put("User_GUID", GUID)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jObject.toString()
    }

    private fun callVerifyUserService(verifyUserJson: String) {
        val verifyUserURL = CommonAPI.getServiceUrl() + "App_VerifyAccount"
        // The dialog is shown before the request is queued, and the response and error paths
        // dismiss it.
        val dialog = CustomProgressDialog.progressDialogShow(requireContext())
        val jsonRequest: JsonObjectUTF8 = VerifyUserRequest(
            this,
            verifyUserJson,
            verifyUserURL,
            dialog,
            Request.Method.POST,
            verifyUserURL,
            null,
            Response.Listener { response ->
                try {
                    // "111" opens login only when ResponseData matches the exact approval message;
                    // with any other text it just closes the dialog. "222" and "333" show
                    // ResponseData in a toast.
                    when (response.getString("ResponseCode")) {
                        "111" -> {
                            dialog.dismiss()
                            val responseData =
                                response.getString("ResponseData")
                            if (responseData == "Your Account is Verified, Kindly wait for Admin Approval") {
                                CustomToast.toastLong(
                                    requireContext(),
                                    responseData
                                )
                                (activity as MainActivity).openLoginFragment()
                            }
                        }
                        "222" -> {
                            dialog.dismiss()
                            val responseData =
                                response.getString("ResponseData")
                            CustomToast.toast(
                                requireContext(),
                                responseData
                            )
                        }
                        "333" -> {
                            dialog.dismiss()
                            val responseData =
                                response.getString("ResponseData")
                            CustomToast.toast(requireContext(), responseData)
                        }
                    }
                } catch (e: Exception) {
                    // A reply without the expected keys makes getString throw; the dialog is
                    // closed here if it is still showing.
                    if (dialog.isShowing) dialog.dismiss()
                    e.printStackTrace()
                }
            },
            VerifyUserErrorListener(dialog)
        )

        jsonRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        // Volley delivers the listener callbacks on the main thread, so they can update the UI
        // directly.
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonRequest)
    }

    private fun createResendOtpJson(): String {
        // Payload for resending: the app key plus the stored email or contact.
        val jObject = JSONObject()
        try {
            jObject.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            jObject.put("EmailORContact", EmailORContact)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jObject.toString()
    }

    fun callResendOtpToVerifyService(ResendOtpJson: String) {
        val resendOtpToVerifyURL =
            CommonAPI.getServiceUrl() + "App_ForgetPwdOrResendOTP"
        val dialog = CustomProgressDialog.progressDialogShow(requireContext())
        val jsonRequest: JsonObjectUTF8 = ResendOtpRequest(
            this,
            ResendOtpJson,
            resendOtpToVerifyURL,
            dialog, Request.Method.POST, resendOtpToVerifyURL, null,
            Response.Listener { response ->
                try {
                    // Any code other than "111" just closes the dialog and shows no message.
                    if (response.getString("ResponseCode") == "111") {
                        dialog.dismiss()
                        val ResponseData =
                            response.getString("ResponseData")
                        val Code = CommonMethods.getVerificationCode(ResponseData)
                        // Later submissions in checkVerificationCode compare against this new
                        // code.
                        OTP = Code
                        CustomToast.toast(requireContext(), "OTP is sent to your Email")
                    } else {
                        dialog.dismiss()
                    }
                } catch (e: Exception) {
                    if (dialog.isShowing) dialog.dismiss()
                    e.printStackTrace()
                }
            }, ResendOtpErrorListener(dialog)
        )

        jsonRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonRequest)
    }
}
