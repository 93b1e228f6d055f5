/*
 * Shows a sign-up form that either registers the user or, when the "Type" argument is 2 or 3,
 * creates a retailer or sales person account with the business-type picker and footer hidden.
 * onCreateView reads Type, then initViews binds the widgets and always ends by posting the
 * App_BusinessType request. That request's reply fills the spinner through loadUserList. Picking a
 * spinner entry stores its name in businessTypeString, which validateData checks and createJson
 * sends. The register button runs validateData, which posts the App_Registration request once
 * every field passes and the device is connected, and then hands an unverified user to the OTP
 * screen on MainActivity.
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
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.MainActivity
import com.talvazo.rosetta.activities.NoInternetActivity
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.common.NetworkUtil
import com.talvazo.rosetta.custom.CustomProgressDialog
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.pojo.BusinessTypeClass
import com.talvazo.rosetta.volley.VolleySingleton

import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as its own click listener, so onClick tells the register button and the login link apart by
 * view id.
 */
class RegistrationFragment : Fragment(), View.OnClickListener {
    private lateinit var etFName: AppCompatEditText
    private lateinit var etLName: AppCompatEditText
    private lateinit var etEmailId: AppCompatEditText
    private lateinit var etContactNo: AppCompatEditText
    private lateinit var etCity: AppCompatEditText
    private lateinit var etState: AppCompatEditText
    private lateinit var etPwd: AppCompatEditText
    private lateinit var etConfirmPwd: AppCompatEditText
    private lateinit var llBtnRegister: LinearLayout
    private lateinit var tvLogin: AppCompatTextView
    private lateinit var spinnerBusinessType: AppCompatSpinner
    private lateinit var tvBusinessType: AppCompatTextView
    private lateinit var rlBusinessTypeFgReg: RelativeLayout
    private lateinit var pref: SharedPreferences
    private lateinit var tvNameFgReg: AppCompatTextView
    private lateinit var tvSubmitFgReg: AppCompatTextView
    private lateinit var llFooterNoteFgReg: LinearLayout
    /**
     * Name of the spinner entry last chosen past the placeholder; it stays empty until then, and
     * while it is empty validateData blocks self-registration.
     */
    private var businessTypeString = ""
    /**
     * Copied from the fragment arguments in onCreateView; 2 and 3 switch the form to its creation
     * modes, and any other value keeps the self-registration form.
     */
    private var Type = 0
    /**
     * Spinner position to preselect: the placeholder at 0 unless the service returns an entry with
     * UserTypeId 1.
     */
    private var businessTypePos = 0


    private var countryString = ""



    private var businessTypeInt = -1
    private var countryInt = -1
    private var countryPos = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // requireArguments throws if the fragment has no arguments; a missing "Type" key reads as
        // 0, which behaves as self-registration.
        Type = requireArguments().getInt("Type")
        val view: View = inflater.inflate(R.layout.fragment_registration, container, false)
        // Keeps the keyboard closed on entry and lets the window resize when it opens, so the form
        // stays reachable.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initViews(view)
        //Hide Keyboard
        if (view !is AppCompatEditText) {
            // Touches on the root layout close the keyboard; returning false lets the touch
            // continue to normal handling.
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
        try {
            pref = PreferenceManager.getDefaultSharedPreferences(requireContext())
            etFName = view.findViewById(R.id.etFirstNameFgReg)
            etLName = view.findViewById(R.id.etLastNameFgReg)
            etEmailId = view.findViewById(R.id.etEmailIdFgReg)
            etPwd = view.findViewById(R.id.etPwdFgReg)
            etConfirmPwd = view.findViewById(R.id.etConfirmPwdFgReg)
            spinnerBusinessType =
                view.findViewById(R.id.spinnerBusinessTypeFgReg)
            tvBusinessType = view.findViewById(R.id.tvBusinessTypeFgReg)
            rlBusinessTypeFgReg =
                view.findViewById(R.id.rlBusinessTypeFgReg)
            etCity = view.findViewById(R.id.etCityFgReg)
            etState = view.findViewById(R.id.etStateFgReg)
            etContactNo = view.findViewById(R.id.etContactNoFgReg)
            llBtnRegister = view.findViewById(R.id.llBtnRegisterFgReg)
            tvLogin = view.findViewById(R.id.tvLoginFgReg)
            tvNameFgReg = view.findViewById(R.id.tvNameFgReg)
            tvSubmitFgReg = view.findViewById(R.id.tvSubmitFgReg)
            llFooterNoteFgReg = view.findViewById(R.id.llFooterNoteFgReg)
            // Both listeners route to onClick, which dispatches on the view id.
            llBtnRegister.setOnClickListener(this)
            tvLogin.setOnClickListener(this)
            // Type 2 and 3 reuse this layout to create another account: the business-type row and
            // footer note disappear, and the title and button text change.
            if (Type == 2){
                rlBusinessTypeFgReg.visibility = View.GONE
                llFooterNoteFgReg.visibility = View.GONE
                tvNameFgReg.text = "Retailer Creation"
                tvSubmitFgReg.text = "Create  "
            }else if (Type == 3){
                rlBusinessTypeFgReg.visibility = View.GONE
                llFooterNoteFgReg.visibility = View.GONE
                tvNameFgReg.text = "SalesPerson Creation"
                tvSubmitFgReg.text = "Create  "
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // In finally, so the business-type list is requested even if binding threw; it also
            // runs for Type 2 and 3, where the spinner is hidden.
            callUserTypeService()
        }
    }

    private fun callUserTypeService() {
       // The request has a null body; the service receives its input through the "data" header set
       // in getHeaders.
       val sUrl = CommonAPI.serviceUrl + "App_BusinessType"
        // The dialog is dismissed on each handled response code and on a network error.
        val progressDialog = CustomProgressDialog.progressDialogShow(requireContext())
        // Each listener first checks isAdded: a reply that arrives after the fragment has left its
        // activity only closes the dialog, because requireContext would otherwise throw.
        val jsonObjectRequest: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST,
            sUrl,
            null,
            Response.Listener { response ->
                if (!isAdded) { if (progressDialog.isShowing) progressDialog.dismiss(); return@Listener }
                val Response_Code: String
                Response_Code = response.getString("ResponseCode")
                val userStringArrayList = java.util.ArrayList<String>()
                // Index 0 of both lists is a "UserType" placeholder, so spinner positions map
                // straight onto userClassArrayList; the adapter disables that row.
                userStringArrayList.add("UserType")
                val userClassArrayList = ArrayList<BusinessTypeClass>()
                var userClass = BusinessTypeClass()
                userClass.businessTypeName = "UserType"
                userClassArrayList.add(userClass)
                when (Response_Code) {
                    "111" -> {
                        val ResponseData: JSONArray
                        ResponseData = response.getJSONArray("ResponseData")
                        // Entry i of ResponseData lands at position i + 1. Example: if the third
                        // entry (i = 2) has UserTypeId 1, businessTypePos becomes 3 and that row
                        // is preselected; if no entry has id 1, the placeholder stays selected.
                        for (i in 0 until ResponseData.length()) {
                            userClass = BusinessTypeClass()
                            val userTypeObject = ResponseData.getJSONObject(i)
                            val BusinessTypeName = userTypeObject.getString("UserType")
                            userClass.businessTypeName = BusinessTypeName
                            userClass.businessTypeId = userTypeObject.getInt("UserTypeId")
                            userStringArrayList.add(userClass.businessTypeName)
                            if (userClass.businessTypeId == 1) {
                                businessTypePos = i + 1
                            }
                            userClassArrayList.add(userClass)
                        }
                        loadUserList(userClassArrayList, userStringArrayList)
                        if (progressDialog.isShowing) progressDialog.dismiss()
                    }
                    "222" -> if (progressDialog.isShowing) {
                        // For codes 222 and 333 the toast appears only if the dialog was still
                        // open; code 333 carries its message as a string in ResponseData.
                        progressDialog.dismiss()
                        CustomToast.toast(
                            requireContext(),
                            "Error in Registration Please try again!"
                        )
                    }
                    "333" -> if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                        val strResponseData: String = response.getString("ResponseData")
                        CustomToast.toast(requireContext(), strResponseData)
                    }
                }
            },
            Response.ErrorListener { error ->
                error.printStackTrace()
                if (progressDialog.isShowing) progressDialog.dismiss()
            }) {
            // The "data" header carries the key JSON built by CommonAPI.createUniqueKeyJson and is
            // sent with every attempt, retries included.
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["Content-Type"] = "application/json; charset=utf-8"
                params["Content-Length"] = "0"
                params["data"] = CommonAPI.createUniqueKeyJson()
                return params
            }
        }
        jsonObjectRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        // Queued on the shared Volley queue; the listeners run later on the main thread.
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest)
    }

    private fun loadUserList(
        userClassArrayList: ArrayList<BusinessTypeClass>,
        userStringArrayList: java.util.ArrayList<String>
    ) {
        try {

            val plainAdapter = ArrayAdapter(
                requireContext(),
                R.layout.cell_spinner_drop_down_data, userStringArrayList
            )
            plainAdapter.setDropDownViewResource(R.layout.cell_spinner_drop_down_data)
            spinnerBusinessType.setAdapter(plainAdapter)
            //-- Colour the first item of the spinner
            val colouredAdapter: ArrayAdapter<String> = object : ArrayAdapter<String>(
                requireContext(),
                R.layout.cell_spinner_drop_down_data,
                userStringArrayList
            ) {
                // Dropdown rows are coloured by position: the placeholder at 0 in colorBlack,
                // every real entry in colorGrey.
                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    val mView = super.getDropDownView(position, convertView, parent)
                    // The cast holds only while the root of cell_spinner_drop_down_data is an
                    // AppCompatTextView; any other root throws ClassCastException when the
                    // dropdown is drawn, outside the surrounding try.
                    val mTextView = mView as AppCompatTextView
                    if (position == 0) {
                        mTextView.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.colorBlack
                            )
                        )
                    } else {
                        mTextView.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.colorGrey
                            )
                        )
                    }
                    return mView
                }

                // Disables the placeholder row so it can't be picked from the dropdown.
                override fun isEnabled(position: Int): Boolean {
                    return position != 0
                }
            }
            colouredAdapter.setDropDownViewResource(R.layout.cell_spinner_drop_down_data)
            spinnerBusinessType.setAdapter(colouredAdapter)
            // Selects the row found in callUserTypeService; with no UserTypeId 1 entry this is the
            // placeholder.
            spinnerBusinessType.setSelection(businessTypePos)
            spinnerBusinessType.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>?, view: View?,
                    po: Int,
                    l: Long
                ) {
                    // Position 0 is skipped so the placeholder name never becomes the business
                    // type; a later choice overwrites the stored name, but nothing resets it to
                    // empty.
                    if (po > 0) {
                        businessTypeString = userClassArrayList[po].businessTypeName
                    }
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {}
            })
            // Closes the keyboard when the spinner is touched; returning false keeps the touch
            // flowing so the dropdown still opens.
            spinnerBusinessType.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    CommonUtilities.hideSoftKeyboard(requireActivity())
                    return false
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View) {
        try {
            CommonUtilities.hideSoftKeyboard(requireActivity())
            when (v.id) {
                R.id.llBtnRegisterFgReg -> {
                    validateData()
                }
                // The cast assumes MainActivity hosts this fragment; under any other host it
                // throws, and the catch below only logs it.
                R.id.tvLoginFgReg -> (activity as MainActivity).openLoginFragment()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Checks the fields in a fixed order and shows only the first failure, so each tap reports one
     * problem; the service is called only when every check passes.
     */
    private fun validateData() {
        // The business type is asked for only on a self-registration: a retailer's or sales
        // person's creation (Type 2 or 3) hides it.
        if (Type != 2 && Type != 3){
                if (businessTypeString.isEmpty()) {
                    etFName.error = null
                    etLName.error = null
                    etEmailId.error = null
                    etPwd.error = null
                    etConfirmPwd.error = null
                    // The error sits on the label, not on the spinner, and this returns before any
                    // text field is checked.
                    tvBusinessType.error = "Please select your business type."
                    return
                }
        }

        // All errors are cleared first, so a message from an earlier tap doesn't remain once that
        // field is fixed.
        etContactNo.error = null
        etFName.error = null
        etLName.error = null
        etEmailId.error = null
        etPwd.error = null
        etConfirmPwd.error = null
        tvBusinessType.error = null
        etCity.error = null
        etState.error = null
        // Example: with the first name filled but the last name and email empty, only etLName gets
        // an error; the email message appears after the next tap.
        if (etFName.text.toString().length == 0) {
            etFName.error = "Please enter your first name."
        } else if (etLName.text.toString().length == 0) {
            etLName.error = "Please enter your last name."
        } else if (etContactNo.text.toString().length == 0) {
            etContactNo.error = "Please enter your contact no"
        } else if (etEmailId.text.toString().length == 0) {
            etEmailId.error = "Please enter your email id."
        } else if (!CommonUtilities.isValidEmail(etEmailId.text.toString())) {
            etEmailId.error = "Please enter your correct email id."
        } else if (etPwd.text.toString().length == 0) {
            etPwd.error = "Please enter your password."
        } else if (etConfirmPwd.text.toString().length == 0) {
            etConfirmPwd.error = "Please confirm your password."
        } else if (etPwd.text.toString() != etConfirmPwd.text.toString()) {
            etConfirmPwd.error = "New password and Confirmed password are not same."
        } else if (etCity.text.toString().length == 0) {
            etCity.error = "Please enter your city."
        } else if (etState.text.toString().length == 0) {
            etState.error = "Please enter your state."
        }else{
            // Without a connection the form is left as it is and NoInternetActivity opens instead
            // of sending the request.
            if (NetworkUtil.getConnectivityStatus(requireContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                callService(createJson())
            } else {
                startActivity(Intent(requireContext(), NoInternetActivity::class.java))
            }
        }
    }

    /**
     * Builds the registration payload as a JSON string; a put that throws is logged, and the
     * object built so far is still returned.
     */
    private fun createJson(): String {
        val jReq = JSONObject()
        try {
            jReq.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            jReq.put("FirstName", etFName.text.toString())
            jReq.put("LastName", etLName.text.toString())
            jReq.put("Email", etEmailId.text.toString())
            jReq.put("ContactNo", etContactNo.text.toString())
            jReq.put("City", etCity.text.toString())
            jReq.put("State", etState.text.toString())
            jReq.put("Country", 106)
            jReq.put("Password", etPwd.text.toString())
            jReq.put("ZipCode", "")
            jReq.put("Address", "")
            jReq.put("GcmId", "")
            // Holds the chosen business-type name, not its id; for Type 2 or 3, validateData does
            // not require it to be set.
            jReq.put("BussinessType", businessTypeString)
            jReq.put("DeviceType", "A")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jReq.toString()
    }

    /**
     * Posts the registration with an empty body; the payload from createJson travels in the "data"
     * header.
     */
    private fun callService(jsonData: String) {
        val sUrl =
            CommonAPI.serviceUrl + "App_Registration"
        val progressDialog = CustomProgressDialog.progressDialogShow(requireContext())
        val jsonObjectRequest: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST,
            sUrl,
            null,
            Response.Listener { response ->
                if (!isAdded) { if (progressDialog.isShowing) progressDialog.dismiss(); return@Listener }
                val Response_Code: String
                Response_Code = response.getString("ResponseCode")
                when (Response_Code) {
                    "111" -> {
                        if (progressDialog.isShowing) progressDialog.dismiss()
                        val responseData = response.getJSONArray("ResponseData")
                        // Only the first element of ResponseData is read; an empty array throws
                        // JSONException here.
                        val jsonObject = responseData.getJSONObject(0)
                        val User_GUID = jsonObject.getString("User_GUID")
                        val Otp = jsonObject.getString("User_OTP")
                        val User_IsVerified = jsonObject.getBoolean("User_IsVerified")
                        // An already verified account whose UserVerification is "Verify" is sent
                        // back to the previous screen. Every other success goes to OTP
                        // verification with the returned OTP, the GUID and the typed email.
                        if (User_IsVerified && jsonObject.getString("UserVerification") == "Verify") {
                            CustomToast.toast(requireContext(), "User already Registered, Login to continue.")
                            requireActivity().onBackPressed()
                        } else {
                            (activity as MainActivity).openOtpVerificationFragment(
                                "Registration",
                                Otp,
                                User_GUID,
                                etEmailId.text.toString()
                            )
                        }
                    }
                    "222" -> {
                        // Unlike the business-type request, these branches always close the dialog
                        // before showing the toast.
                        if (progressDialog.isShowing) progressDialog.dismiss()
                        CustomToast.toast(
                            requireContext(),
                            "Error in Registration Please try again!"
                        )
                    }
                    "333" -> {
                        if (progressDialog.isShowing) progressDialog.dismiss()
                        val strResponseData = response.getString("ResponseData")
                        CustomToast.toast(requireContext(), strResponseData)
                    }
                }
            },
            Response.ErrorListener { error ->
                error.printStackTrace()
                // Network and HTTP errors are only logged and close the dialog; no message reaches
                // the user.
                if (progressDialog.isShowing) progressDialog.dismiss()
            }) {
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> =
                    HashMap()
                params["Content-Type"] = "application/json; charset=utf-8"
                params["Content-Length"] = "0"
                // The JSON from createJson is passed as a header value, so every retry sends the
                // same payload.
                params["data"] = jsonData
                return params
            }
        }
        // Uses the shared retry settings, so both requests retry the same way.
        jsonObjectRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest)
    }
}
