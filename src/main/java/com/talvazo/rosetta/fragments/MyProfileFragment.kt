/*
 * Shows and saves the logged-in user's profile. initViews fills the form from default
 * SharedPreferences and then asks for countries and user types. Save hides the keyboard and runs
 * validateData; if the fields pass and a network is present, createJson builds the body and
 * callService posts it. countryInt and businessTypeString carry the chosen country and user type:
 * they start from preferences, spinner selections change them, and createJson reads them. On
 * ResponseCode "111", the submitted values are written back under the same preference keys
 * initViews reads. Each request shows its own progress dialog.
 */
package com.talvazo.rosetta.fragments

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

import com.android.volley.Request
import com.android.volley.Response
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.NoInternetActivity
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.common.NetworkUtil
import com.talvazo.rosetta.custom.CustomProgressDialog
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.volley.VolleySingleton

import org.json.JSONObject

/**
 * The logged-in user's profile: shown from the preferences the login stored, with the countries
 * and user types from the service, and saved back to the service.
 */
class MyProfileFragment : Fragment(), View.OnClickListener {
    private lateinit var etFName: AppCompatEditText
    private lateinit var etLName: AppCompatEditText
    private lateinit var etCompany: AppCompatEditText
    private lateinit var etDesignation: AppCompatEditText
    private lateinit var etContactNo: AppCompatEditText
    private lateinit var etEmailId: AppCompatEditText
    private lateinit var etAddress: AppCompatEditText
    private lateinit var etZipCode: AppCompatEditText
    private lateinit var etCity: AppCompatEditText
    private lateinit var etState: AppCompatEditText
    private lateinit var spinnerCountry: AppCompatSpinner
    /**
     * Not private, unlike the other views.
     */
    lateinit var spinnerBusinessType: AppCompatSpinner
    private lateinit var llBtnSave: LinearLayout
    private lateinit var pref: SharedPreferences

    /** The user-type name; UserTypeServiceResponseListener preselects it and its listener sets it. */
    var businessTypeString = ""
    /**
     * The selected country's id, sent as Country. 0 until a stored or chosen country sets it.
     */
    private var countryInt = 0
    /**
     * Maps spinner positions to country ids. Index 0 belongs to the prompt row.
     */
    private val countryIdArrayList = ArrayList<Int>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_my_profile, container, false)
        // The keyboard starts hidden and the window resizes for it. The mode is set on the
        // activity's window, so it stays after this fragment is gone.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        initViews(view)
        return view
    }

    /**
     * The field setup and the two requests are tied together here.
     */
    private fun initViews(view: View) {
        try {
            pref = PreferenceManager.getDefaultSharedPreferences(requireContext())
            etFName = view.findViewById(R.id.etFirstNameFgMyProfile)
            etLName = view.findViewById(R.id.etLastNameFgMyProfile)
            etCompany = view.findViewById(R.id.etCompanyFgMyProfile)
            etDesignation = view.findViewById(R.id.etDesignationFgMyProfile)
            etContactNo = view.findViewById(R.id.etContactNoFgMyProfile)
            etEmailId = view.findViewById(R.id.etEmailIdFgMyProfile)
            etAddress = view.findViewById(R.id.etAddressFgMyProfile)
            etZipCode = view.findViewById(R.id.etZipCodeFgMyProfile)
            etCity = view.findViewById(R.id.etCityFgMyProfile)
            etState = view.findViewById(R.id.etStateFgMyProfile)
            spinnerCountry = view.findViewById(R.id.spinnerCountryFgMyProfile)
            spinnerBusinessType = view.findViewById(R.id.spinnerBusinessTypeFgMyProfile)
            llBtnSave = view.findViewById(R.id.llBtnSaveFgMyProfile)
            llBtnSave.setOnClickListener(this)

            etFName.setText(pref.getString("FirstName", ""))
            etLName.setText(pref.getString("LastName", ""))
            etCompany.setText(pref.getString("CompanyName", ""))
            etDesignation.setText(pref.getString("Designation", ""))
            etContactNo.setText(pref.getString("ContactNo", ""))
            etEmailId.setText(pref.getString("EmailId", ""))
            etAddress.setText(pref.getString("Address", ""))
            etZipCode.setText(pref.getString("PinCode", ""))
            etCity.setText(pref.getString("City", ""))
            etState.setText(pref.getString("State", ""))
            // Defaults to 0, the id given to the prompt row. A user with no stored country
            // therefore sees the prompt.
            countryInt = pref.getInt("CountryCode", 0)
            businessTypeString = pref.getString("UserType", "")!!
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs in finally, so both lists are requested even if reading the preferences threw.
            callCountryService()
            callUserTypeService()
        }
    }

    private fun callUserTypeService() {
        val url = CommonAPI.serviceUrl + "App_BusinessType"
        val dialog = CustomProgressDialog.progressDialogShow(requireContext())
        // The dialog goes to both the request and its listeners. The view fields must already be
        // set, since the answer fills spinnerBusinessType.
        val request = UserTypeServiceRequest(this, url, dialog, Request.Method.POST, url, null,
            UserTypeServiceResponseListener(this, dialog), UserTypeServiceErrorListener(dialog))
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    /** Fills the country spinner: row 0 is the prompt, the stored country is preselected. */
    private fun callCountryService() {
        val url = CommonAPI.serviceUrl + "App_Country"
        val dialog = CustomProgressDialog.progressDialogShow(requireContext())
        val request = CountryServiceRequest(this, url, dialog, Request.Method.POST, url, null,
            Response.Listener { response ->
                try {
                    if (response.getString("ResponseCode") == "111") {
                        val data = response.getJSONArray("ResponseData")
                        // The prompt row goes first, so position p of the spinner is entry p-1 of
                        // the answer. For example, a CountryId of 7 at entry 0 sits at position 1,
                        // and countryIdArrayList[1] is 7.
                        val countryStringArrayList = arrayListOf("Country")
                        // Cleared first, so a repeated answer does not append a second set of ids.
                        countryIdArrayList.clear()
                        countryIdArrayList.add(0)
                        for (i in 0 until data.length()) {
                            countryStringArrayList.add(data.getJSONObject(i).getString("CountryName"))
                            countryIdArrayList.add(data.getJSONObject(i).getInt("CountryId"))
                        }
                        val adapter = CountrySpinnerAdapter(this, countryStringArrayList, requireContext(), R.layout.cell_spinner_drop_down_data, countryStringArrayList)
                        adapter.setDropDownViewResource(R.layout.cell_spinner_drop_down_data)
                        spinnerCountry.adapter = adapter
                        // indexOf gives -1 when the stored id is not in the answer, and maxOf
                        // turns that into the prompt row.
                        spinnerCountry.setSelection(maxOf(countryIdArrayList.indexOf(countryInt), 0))
                        spinnerCountry.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                                // Picking the prompt row leaves countryInt unchanged, so the last
                                // real country is still sent.
                                if (position > 0) countryInt = countryIdArrayList[position]
                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) {}
                        }
                    } else if (response.getString("ResponseCode") == "333") {
                        // For this code, ResponseData holds the message text and is shown as it
                        // is.
                        CustomToast.toast(requireContext(), response.getString("ResponseData"))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Outside the try, so the dialog closes after every answer, even when parsing
                // threw.
                if (dialog.isShowing) dialog.dismiss()
            }, CountryServiceErrorListener(dialog))
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    override fun onClick(v: View) {
        try {
            CommonUtilities.hideSoftKeyboard(requireActivity())
            when (v.id) {
                // Other clicks only hide the keyboard.
                R.id.llBtnSaveFgMyProfile -> validateData()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** The checks RegistrationFragment makes, on the fields this screen has. */
    private fun validateData() {
        // Old errors are cleared first. The chain below then marks only the first failing field,
        // so one press shows at most one error.
        etFName.error = null
        etLName.error = null
        etContactNo.error = null
        etEmailId.error = null
        etCity.error = null
        etState.error = null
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
        } else if (etCity.text.toString().length == 0) {
            etCity.error = "Please enter your city."
        } else if (etState.text.toString().length == 0) {
            etState.error = "Please enter your state."
        } else {
            // When offline, nothing is sent and NoInternetActivity opens instead.
            if (NetworkUtil.getConnectivityStatus(requireContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                callService(createJson())
            } else {
                startActivity(Intent(requireContext(), NoInternetActivity::class.java))
            }
        }
    }

    /**
     * Any failure while adding values is caught, and whatever was already added is still returned.
     */
    private fun createJson(): JSONObject {
        val jReq = JSONObject()
        try {
            jReq.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            // The id comes from the preferences, with 0 when none is stored.
            jReq.put("UserId", pref.getInt("UserId", 0))
            jReq.put("FirstName", etFName.text.toString())
            jReq.put("LastName", etLName.text.toString())
            jReq.put("CompanyName", etCompany.text.toString())
            jReq.put("Designation", etDesignation.text.toString())
            jReq.put("ContactNo", etContactNo.text.toString())
            jReq.put("Email", etEmailId.text.toString())
            jReq.put("Address", etAddress.text.toString())
            jReq.put("ZipCode", etZipCode.text.toString())
            jReq.put("City", etCity.text.toString())
            jReq.put("State", etState.text.toString())
            // The id held in countryInt, not the spinner's position.
            jReq.put("Country", countryInt)
            // callService reads this back under the same key to store it as UserType.
            jReq.put("BussinessType", businessTypeString)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jReq
    }

    /** Saves the profile; on success the stored profile takes the saved values. */
    private fun callService(json: JSONObject) {
        val url = CommonAPI.serviceUrl + "App_UpdateProfile"
        val dialog = CustomProgressDialog.progressDialogShow(requireContext())
        // The body goes as a string, and the same json object is kept for the answer handler to
        // read the saved values from.
        val request = UpdateProfileRequest(this, json.toString(), url, dialog, Request.Method.POST, url, null,
            Response.Listener { response ->
                if (dialog.isShowing) dialog.dismiss()
                // Codes other than these three show nothing.
                when (response.getString("ResponseCode")) {
                    "111" -> {
                        // The stored values come from the sent json, not from the answer. Four
                        // keys differ between the two: Email becomes EmailId, ZipCode becomes
                        // PinCode, Country becomes CountryCode and BussinessType becomes UserType.
                        // These are the keys initViews reads, so reopening the screen shows the
                        // saved profile.
                        pref.edit().putString("FirstName", json.getString("FirstName"))
                            .putString("LastName", json.getString("LastName"))
                            .putString("CompanyName", json.getString("CompanyName"))
                            .putString("Designation", json.getString("Designation"))
                            .putString("ContactNo", json.getString("ContactNo"))
                            .putString("EmailId", json.getString("Email"))
                            .putString("Address", json.getString("Address"))
                            .putString("PinCode", json.getString("ZipCode"))
                            .putString("City", json.getString("City"))
                            .putString("State", json.getString("State"))
                            .putInt("CountryCode", json.getInt("Country"))
                            .putString("UserType", json.getString("BussinessType")).apply()
                        CustomToast.toast(requireContext(), "Profile updated successfully.")
                    }
                    "222" -> CustomToast.toast(requireContext(), "Error in updating profile Please try again!")
                    "333" -> CustomToast.toast(requireContext(), response.getString("ResponseData"))
                }
            }, UpdateProfileErrorListener(dialog))
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }
}
