/*
 * Lets a user set a new password for an account identified by an email or contact number passed in
 * the fragment arguments. onCreateView inflates the layout, wires the views and reads that
 * argument. A tap on the submit control runs validateData, which checks that the two fields match,
 * builds a JSON payload and posts it through the shared Volley queue. The response listener
 * dismisses the progress dialog that callService shows and, on success, clears the fields and asks
 * the hosting MainActivity to open the login screen. The close icon just triggers back navigation.
 */
package com.talvazo.rosetta.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment

import com.android.volley.Response
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.MainActivity
import com.talvazo.rosetta.activities.NoInternetActivity
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.common.NetworkUtil
import com.talvazo.rosetta.custom.CustomProgressDialog
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.volley.JsonObjectUTF8
import com.talvazo.rosetta.volley.VolleySingleton

import org.json.JSONObject

class ResetPasswordFragment : Fragment(), View.OnClickListener {


    private lateinit var etPwd: AppCompatEditText
    private lateinit var etConfirmPwd: AppCompatEditText
    private lateinit var llSubmit: LinearLayout
    private lateinit var imgClose: AppCompatImageView
    /**
     * Set only by loadDataFromBundle, and read later by createJson when the request is built.
     */
    private lateinit var emailOrContact:String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_reset_password, container, false)
        // Keeps the keyboard hidden when the screen opens and resizes the window when the keyboard
        // appears, so the submit control stays reachable.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        initViews(view)


        if (view !is AppCompatEditText) {
            view.setOnTouchListener { _, _ ->
                CommonUtilities.hideSoftKeyboard(requireActivity())
                // Returning false leaves the touch unconsumed, so child views still get their
                // events after the keyboard is hidden.
                false
            }
        }
        return view
    }

    private fun initViews(view: View) {
        try {
            etPwd=view.findViewById(R.id.etPwdFgResetPwd)
            etConfirmPwd=view.findViewById(R.id.etConfirmPwdFgResetPwd)

            imgClose=view.findViewById(R.id.imgCloseClResetPwd)
            llSubmit=view.findViewById(R.id.llSubmitFgResetPwd)


            llSubmit.setOnClickListener(this)
            imgClose.setOnClickListener(this)

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs in finally, so the argument is read even if a view lookup above throws.
            loadDataFromBundle()
        }
    }

    private fun loadDataFromBundle() {
        try {
            val bundle = arguments

            if (bundle != null) {
                // The opener must supply this key. A missing value makes the !! throw inside this
                // try, where the exception is printed and the field stays unset.
                emailOrContact = bundle.getString("EmailORContact")!!

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(view: View) {
        CommonUtilities.hideSoftKeyboard(requireActivity())

        when (view.id) {
            R.id.llSubmitFgResetPwd -> validateData()

            R.id.imgCloseClResetPwd -> requireActivity().onBackPressed()
        }
    }

    private fun validateData() {
        // The checks run in order and the first failure wins. For example, an empty confirm field
        // only marks that field, and a filled password field has its error cleared.
        if(etPwd.text.toString().isEmpty()) {
            etPwd.error="Please enter your password."
        }else if(etConfirmPwd.text.toString().isEmpty()){
            etPwd.error=null
            etConfirmPwd.error="Please confirm your password."
        }   else
            if(etPwd.text.toString()!=etConfirmPwd.text.toString()){
                // For a mismatch such as "abc" against "abd", only a toast is shown, no request is
                // sent and earlier field errors stay as they were.
                Toast.makeText(context, "Enter Right Confirm Password", Toast.LENGTH_SHORT).show()
            }
            else
        {
            etPwd.error=null
            etConfirmPwd.error=null
            // Any connection type other than not connected lets the request go out. With no
            // connection, the user is sent to NoInternetActivity instead.
            if (NetworkUtil.getConnectivityStatus(requireContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                callService(createJson())
            } else {
                val intent = Intent(requireContext(), NoInternetActivity::class.java)
                startActivity(intent)
            }

        }
    }


    private fun createJson(): String {
        val jsonObject = JSONObject()
        try {


            jsonObject.put("UniqueAppKey", "YOUR_APP_KEY")
            jsonObject.put("UserEmailOrContactNo", emailOrContact)
            jsonObject.put("Password", etPwd.text.toString())
        } catch (e: Exception) {
        }
        return jsonObject.toString()
    }

    private fun callService(jsonData: String) {

        val url = CommonAPI.getServiceUrl() + "App_ResetPassword"
        val progressDialog = CustomProgressDialog.progressDialogShow(requireContext())

        // The request body is null. The payload travels only in the "data" header set in
        // getHeaders, and the reply is parsed as a JSONObject for the listener.
        val jsonObjectRequest: JsonObjectUTF8 = object : JsonObjectUTF8(Method.POST, url, null,
            Response.Listener { response ->
                // 111: password changed, 222: generic error, 333: show "ResponseData" as the message
                val responseCode = response.getString("ResponseCode")

                if (responseCode !=null) {
                    when(responseCode){
                        "111"->{
                            val responseData = response.getString("ResponseData")
                            // Only an exact "Success" value clears the fields and changes screens.
                            if (responseData =="Success"){
                                etPwd.setText("")
                                etConfirmPwd.setText("")
                                progressDialog.dismiss()
                                // The cast requires the hosting activity to be MainActivity, or it
                                // throws.
                                CustomToast.toast(requireContext(),"Your Password Changed Successfully.")
                                (activity as MainActivity).openLoginFragment()
                            }
                        }
                        "222"->{
                           if (progressDialog.isShowing)
                               progressDialog.dismiss()
                            CustomToast.toast(requireContext(),"Error . Please try again." )

                        }
                        "333"->{
                            if (progressDialog.isShowing)
                                progressDialog.dismiss()
                            val responseData = response.getString("ResponseData")
                            CustomToast.toast(requireContext(),responseData )
                        }
                        else->{

                        }
                    }
                }

            }, Response.ErrorListener  { errorResponse ->
                errorResponse.printStackTrace()
                // On a network or parse error, only the dialog is closed and no message is shown
                // to the user.
                if (progressDialog.isShowing)
                    progressDialog.dismiss()

            }) {
            override fun getHeaders(): MutableMap<String, String> {
                val headers=HashMap<String,String>()
                headers["Content-Type"]="application/json; charset=UTF-8"
                headers["Content-Length"]="0"
                // Carries the JSON string built by createJson, captured when callService was
                // called.
                headers["data"] = jsonData

                return headers
            }
        }
        // Uses the app-wide timeout and retry settings from CommonUtilities.
        jsonObjectRequest.retryPolicy = CommonUtilities.defaultRetryPolicy

        // Volley delivers the listener callbacks on the main thread, so they can update views
        // directly.
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest)
    }
}
