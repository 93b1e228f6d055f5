/*
 * Lets the user change their password. A tap on the change row checks the three fields in order,
 * and only a complete, matching entry with a network connection leads to a POST request. The
 * request carries a JSON string built from the fields and the stored email. While it runs a
 * progress dialog is shown, and the response listener or DismissProgressErrorListener closes it.
 * Views and preferences are bound in onCreateView through initViews, and every handler relies on
 * those lateinit fields.
 */
package com.talvazo.rosetta.fragments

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
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.android.volley.Request
import com.bumptech.glide.Glide
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.MainActivity
import com.talvazo.rosetta.activities.NoInternetActivity
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.common.NetworkUtil
import com.talvazo.rosetta.custom.CustomProgressDialog
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.volley.VolleySingleton
import org.json.JSONObject

class ChangePasswordFragment : Fragment(), View.OnClickListener {
    private lateinit var pref: SharedPreferences

    private lateinit var etOldPwd: AppCompatEditText
    private lateinit var etNewPwd: AppCompatEditText
    private lateinit var etConfirmPwd: AppCompatEditText
    private lateinit var llChange: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_change_password, container, false)

        // Opens with the keyboard hidden and resizes the layout instead of panning when the
        // keyboard appears.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        initViews(rootView)

        // Glide needs its disk cache cleared off the main thread, so the clear runs on its own
        // thread, locked on the fragment.
        val myThread = Thread(Runnable {
            synchronized(this) {
                try {
                    // Clear Glide cache
                    Glide.get(requireContext()).clearDiskCache()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        })
        myThread.start()

        if (rootView !is AppCompatEditText) {
            rootView.setOnTouchListener(object: View.OnTouchListener{
                // Hide the keyboard when touching outside the input fields
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    CommonUtilities.hideSoftKeyboard(requireActivity())
                    // Returning false leaves the touch unconsumed, so normal handling goes on
                    // after the keyboard is hidden.
                    return false
                }
            })
        }

        return rootView
    }

    /**
     * An exception here is only printed, and the remaining bindings are skipped.
     */
    private fun initViews(view: View) {
        try {
            pref = PreferenceManager.getDefaultSharedPreferences(context)

            etOldPwd = view.findViewById(R.id.etOldPwdFgChangePwd)
            etNewPwd = view.findViewById(R.id.etNewPwdFgChangePwd)
            etConfirmPwd = view.findViewById(R.id.etConfirmPwdFgChangePwd)

            llChange = view.findViewById(R.id.llChangeFgChangePwd)
            llChange.setOnClickListener(this)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //onClick monitoring
    override fun onClick(v: View) {
        // The keyboard is hidden on every click, before the id is checked.
        CommonUtilities.hideSoftKeyboard(requireActivity()) // Hide keyboad

        when (v.id) {

            R.id.llChangeFgChangePwd -> {
                validateData()
            }
        }
    }

    /**
     * Checks the old, new and confirm fields in that order and stops at the first failure. The
     * error goes on the failing field, and errors on the fields before it are cleared. Example:
     * old "abc", new "x1", confirm "x2" gives the mismatch error on confirm, with the old and new
     * errors cleared.
     */
    private fun validateData() {
        val lenOldPwd = etOldPwd.getText().toString().length
        if (lenOldPwd == 0)
            etOldPwd.setError("Please enter your old password.")
        else {
            val lenNewPwd = etNewPwd.getText().toString().length
            if (lenNewPwd == 0) {
                etOldPwd.setError(null)
                etNewPwd.setError("Please enter your new password.")
            } else {
                val lenConfirmPwd = etConfirmPwd.getText().toString().length
                if (lenConfirmPwd == 0) {
                    etOldPwd.setError(null)
                    etNewPwd.setError(null)
                    etConfirmPwd.setError("Please confirm your password.")
                } else {
                    val newPwd = etNewPwd.getText().toString()
                    val confirmPwd = etConfirmPwd.getText().toString()
                    // The comparison is exact, so any difference in case or spacing counts as a
                    // mismatch.
                    if (newPwd != confirmPwd) {
                        etOldPwd.setError(null)
                        etNewPwd.setError(null)
                        etConfirmPwd.setError("New password and Confirmed password are not same.")
                    } else {
                        etOldPwd.setError(null)
                        etNewPwd.setError(null)
                        etConfirmPwd.setError(null)
                        //Checking Internet Connectivity before service call
                        if (NetworkUtil.getConnectivityStatus(requireContext()) != NetworkUtil.TYPE_NOT_CONNECTED)
                            // Any connection type sends the request; with none, NoInternetActivity
                            // is started and nothing is sent.
                            callService(createJson())
                        else
                            startActivity(Intent(requireContext(), NoInternetActivity::class.java))
                    }
                }
            }
        }
    }

    /**
     * The confirm text is left out because validateData already matched it to the new password. A
     * failed put is printed, and the partly filled object is still returned.
     */
    private fun createJson(): String {
        val json: JSONObject = JSONObject()
        try {
            json.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            // The email comes from the "EmailId" preference, with an empty string as the default
            // when none is stored.
            json.put("Email", pref.getString("EmailId", ""))
            json.put("OldPassword", etOldPwd.getText().toString())
            json.put("Password", etNewPwd.getText().toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json.toString()
    }

    /**
     * The progress dialog is shown before queueing. The URL goes both into the request's own url
     * field and into Volley's endpoint, with a null body, since the JSON travels as a header.
     */
    private fun callService(jsonData: String) {
        val url = CommonAPI.getServiceUrl() + "App_ChangePassword"

        val dialog = CustomProgressDialog.progressDialogShow(requireContext())
        val mJsonObjectRequest = ChangePasswordRequest(this, jsonData,
            url,
            dialog,
            Request.Method.POST,
            url,
            null, com.android.volley.Response.Listener { response ->
                // A screen left meanwhile has nothing to clear or move on from.
                if (!isAdded) { dialog.dismiss(); return@Listener }
                // A ResponseCode not listed below matches no branch.
                when (response.getString("ResponseCode")) {
                    "111" -> {
                        // Closes the dialog, empties the fields and shows a toast. It then casts
                        // the host to MainActivity to open the dashboard, so this screen must be
                        // hosted there.
                        dialog.dismiss()
                        etOldPwd.setText("")
                        etNewPwd.setText("")
                        etConfirmPwd.setText("")
                        CustomToast.toast(requireActivity(), "Password Changed Successfully.")

                        //If all processed successfully then move to dashboard
                        (activity as MainActivity).openUserDashboardFragment()
                    }
                    "333" -> {
                        // Empties the fields and shows the server's ResponseData text as the
                        // toast.
                        etOldPwd.setText("")
                        etNewPwd.setText("")
                        etConfirmPwd.setText("")
                        CustomToast.toast(requireActivity(), response.getString("ResponseData"))
                        if (dialog.isShowing)
                            dialog.dismiss()
                    }
                    "222" -> {
                        // Only the dialog is closed; the typed fields are kept.
                        if (dialog.isShowing)
                            dialog.dismiss()
                    }
                }
            }, DismissProgressErrorListener(dialog)
        )
        mJsonObjectRequest.setRetryPolicy(CommonUtilities.defaultRetryPolicy)

        // Access the RequestQueue through your singleton class.
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(mJsonObjectRequest)
    }
}
