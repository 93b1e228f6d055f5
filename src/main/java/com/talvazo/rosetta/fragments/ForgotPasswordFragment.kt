/*
 * Shows a password-recovery screen that checks an entered email address, posts it to the backend
 * and acts on the reply. onCreateView inflates the layout and calls initViews, which binds the
 * views and makes this fragment their click listener. Submit runs validateData, which stops at the
 * first failing check and then builds the body with createJson and passes it to
 * callForgotPasswordService. That method's Volley callbacks close the progress dialog and either
 * open the OTP screen in MainActivity or show a toast. The lateinit views must be bound by
 * initViews before any click or callback reads them.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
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

import java.util.HashMap

class ForgotPasswordFragment : Fragment(), View.OnClickListener {

    private lateinit var etEmailId: AppCompatEditText
    private lateinit var imgClose: AppCompatImageView
    private lateinit var llSubmit: LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_forgot_password, container, false)
        // Keeps the keyboard hidden when the screen opens and resizes the window when the keyboard
        // appears; the double bang throws if the activity has no window.
        requireActivity().window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        initViews(view)
        if (view !is AppCompatEditText) {
            // Touching the root view hides the keyboard, and returning false leaves the touch
            // unconsumed so normal handling still runs.
            view.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    CommonUtilities.hideSoftKeyboard(requireActivity())
                    return false
                }
            })
        }
        return view
    }

    private fun initViews(view: View) {
        // Any exception while binding is printed and swallowed rather than stopping onCreateView.
        try {
            etEmailId = view.findViewById(R.id.etEmailIdFgForgotPwd)
            imgClose = view.findViewById(R.id.imgCloseClForgotPwd)
            llSubmit = view.findViewById(R.id.llSubmitFgForgotPwd)
            llSubmit.setOnClickListener(this)
            imgClose.setOnClickListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View) {
        // The keyboard is hidden before either branch runs, including the close button.
        CommonUtilities.hideSoftKeyboard(requireActivity())
        when (v.getId()) {
            R.id.llSubmitFgForgotPwd-> validateData()
            R.id.imgCloseClForgotPwd-> requireActivity().onBackPressed()
        }
    }

    private fun validateData() {
        // Clears an earlier error so that input which passes both checks shows no stale message.
        etEmailId.setError(null)
        // Emptiness is tested first, so "" gets the enter message while "abc" fails isValidEmail
        // and gets the correct-address message.
        if (etEmailId.getText().toString().length == 0) {
            etEmailId.setError("Please enter your email id.")
            return
        }
        if (!CommonUtilities.isValidEmail(etEmailId.getText().toString())) {
            etEmailId.setError("Please enter your correct email id.")
            return
        }

        val status = NetworkUtil.getConnectivityStatus(requireContext())
        // Every connectivity type other than TYPE_NOT_CONNECTED counts as online; when offline no
        // request is made and NoInternetActivity opens instead.
        if (status != NetworkUtil.TYPE_NOT_CONNECTED) {
            // You are connected to the internet
            val jsonData: String = createJson(etEmailId.getText().toString())
            callForgotPasswordService(jsonData)
        } else {
            // You are not connected to the internet
            startActivity(Intent(requireContext(), NoInternetActivity::class.java))
        }
    }

    private fun createJson(emailorcontact: String): String {
        val jsonObj = JSONObject()
        try {
            jsonObj.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            jsonObj.put("EmailORContact", emailorcontact)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObj.toString()
    }

    private fun callForgotPasswordService(jsonData: String) {
        val forgotPasswordUrl: String = CommonAPI.serviceUrl + "App_ForgetPwdOrResendOTP"
        // The dialog appears before the request is queued, and each handled response branch and
        // the error path close it.
        val dialog: ProgressDialog = CustomProgressDialog.progressDialogShow(requireContext())
        val jsonObjReq: JsonObjectUTF8 =
            object : JsonObjectUTF8(Request.Method.POST, forgotPasswordUrl, null, object : Response.Listener<JSONObject> {
                override fun onResponse(response: JSONObject) {
                    // getString throws JSONException when the key is absent instead of returning
                    // null.
                    var responseCode = response.getString("ResponseCode")
                    if (responseCode != null) {
                        when (responseCode) {
                            "111"-> {
                                // ResponseData goes through CommonMethods.getVerificationCode, and
                                // the result is passed with mode "ForgotPassword", an empty third
                                // argument and the typed email to the OTP screen.
                                val data: String = response.getString("ResponseData")
                                val verificationCode: String = CommonMethods.getVerificationCode(data)
                                // This branch dismisses without checking isShowing, unlike the
                                // other branches.
                                dialog.dismiss()
                                (activity as MainActivity).openOtpVerificationFragment(
                                    "ForgotPassword",
                                    verificationCode,
                                    "",
                                    etEmailId.text.toString()
                                )
                            }
                            "222"-> {
                                if (dialog.isShowing()) {
                                    dialog.dismiss()
                                }
                                // The same fixed message is shown whatever the server sent.
                                CustomToast.toast(
                                    requireContext(),
                                    "Error in Forgot Password. Please try again."
                                )
                            }
                            "333"-> {
                                if (dialog.isShowing()) {
                                    dialog.dismiss()
                                }
                                // The server's ResponseData text is shown to the user exactly as
                                // received.
                                val message: String = response.getString("ResponseData")
                                CustomToast.toast(requireContext(), message)
                            }
                        }
                    }
                }
            }, object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    if (dialog.isShowing()) {
                        dialog.dismiss()
                    }
                    // The error is only printed, so after the dialog closes the user sees no
                    // message.
                    error.printStackTrace()
                }
            }) {
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    val params = HashMap<String, String>()
                    params["Content-Type"] = "application/json; charset=UTF-8"
                    params["Content-Length"] = "0"
                    // The string from createJson is sent as the value of this header.
                    params["data"] = jsonData
                    return params
                }
            }
        // Timeout and retry count come from the shared policy in CommonUtilities.
        jsonObjReq.setRetryPolicy(CommonUtilities.defaultRetryPolicy)

        // Volley runs the request off the main thread and delivers both callbacks on the main
        // thread, where they call requireContext and activity.
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjReq)
    }
}
