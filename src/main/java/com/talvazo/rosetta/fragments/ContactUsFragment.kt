/*
 * Builds a contact screen that fetches office addresses from the server, shows each one as a
 * tappable card and as a marker on a Google map, and sends a validated enquiry form. Creating the
 * view queues the address request and a maintenance check. The address response fills
 * mapAddressList, sorts it, and then triggers initializeMap and fillAddress. initializeMap reads
 * MaintainanceStatus, which the maintenance response sets, and asks the map fragment for the map;
 * the map arrives in onMapReady, which reads the same list. Every request sends its JSON in a
 * "data" header with no body, and most failures are only logged.
 */
package com.talvazo.rosetta.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import com.android.volley.Request
import com.android.volley.Response
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.NoInternetActivity
import com.talvazo.rosetta.activities.ServiceUnderMaintainance
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.common.NetworkUtil
import com.talvazo.rosetta.custom.CustomProgressDialog
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.pojo.MapAddressClass
import com.talvazo.rosetta.volley.JsonObjectUTF8
import com.talvazo.rosetta.volley.VolleySingleton
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONArray
import org.json.JSONObject

/**
 * Serves as its own click listener for the submit button and its own map callback, so
 * getMapAsync(this) delivers the map to onMapReady below.
 */
class ContactUsFragment : Fragment(), View.OnClickListener, OnMapReadyCallback {
    private lateinit var etContactNo: AppCompatEditText
    private lateinit var etEmailId: AppCompatEditText
    private lateinit var etFullName: AppCompatEditText
    private lateinit var etMessage: AppCompatEditText
    /**
     * Container that fillAddress empties and refills with one inflated card per address.
     */
    private lateinit var llAddress: LinearLayout
    private lateinit var llBtnSubmit: LinearLayout
    /**
     * Assigned only in onMapReady; because it is lateinit, reading it before the map has arrived
     * throws.
     */
    private lateinit var googleMap: GoogleMap
    private var frag: SupportMapFragment? = null
    /**
     * Holds the addresses from the last "111" response of loadAddressDetails, sorted by
     * displayOrder with the highest first; fillAddress and onMapReady both read it, so it must be
     * filled before either runs.
     */
    private var mapAddressList = ArrayList<MapAddressClass>()
    /**
     * Set only when the maintenance check answers "111", empty until then. initializeMap treats
     * the value "0" as "under maintenance" and opens ServiceUnderMaintainance instead of the map.
     */
    private var MaintainanceStatus = ""

    /**
     * fragment initial Method
     *
     * @param inflater           layout inflater
     * @param container          view group container
     * @param savedInstanceState bundle details
     * @return view
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself.
        val view = inflater.inflate(R.layout.fragment_contact_us, container, false)

        // Keeps the keyboard hidden when the screen opens and resizes the window when the keyboard
        // does appear, so the form fields stay reachable above it.
        requireActivity().window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )

        // Must run first: it binds the views that the address response and the submit listener
        // later use, and it starts the address request itself.
        initViews(view)
        // The maintenance check runs alongside the address request, and nothing waits for its
        // answer; if the address response reaches initializeMap first, MaintainanceStatus is still
        // empty and the map is requested.
        underMaintainance()
        // Set up touch listener for non-text box views to hide keyboard.
        CommonUtilities.setHideKeyboardOnTouch(requireContext(), view)
        return view
    }

    /**
     * initialization
     *
     * @param view view of a layout
     */
    private fun initViews(view: View) {
        try {
            // Starts from an empty list, so the cards and markers only show what this view's own
            // request returns.
            mapAddressList = ArrayList()
            llAddress = view.findViewById(R.id.llAddressFgContactUs)
            etFullName = view.findViewById(R.id.etFullNameFgContactUs)
            etEmailId = view.findViewById(R.id.etEmailIdFgContactUs)
            etContactNo = view.findViewById(R.id.etContactNoFgContactUs)
            etMessage = view.findViewById(R.id.etMessageFgContactUs)
            llBtnSubmit = view.findViewById(R.id.llBtnSubmitFgContactUs)
            llBtnSubmit.setOnClickListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Placed in finally, so the address request is queued even if one of the view lookups
            // above throws.
            loadAddressDetails()
        }
    }

    /**
     * Asks the server for a maintenance status; only a "111" code stores ResponseData into
     * MaintainanceStatus, while any other code, parse error or network error leaves the previous
     * value in place.
     */
    fun underMaintainance() {
        val maintainanceUrl = CommonAPI.serviceUrl + "App_CountOnHandData"
        val maintainanceJsonObjReq: JsonObjectUTF8 =
            object : JsonObjectUTF8(
                Request.Method.POST, maintainanceUrl, null,
                Response.Listener { jsonObject ->
                    try {
                        // Parsing json object response
                        // response will be a json object
                        val status = jsonObject.getString("ResponseCode")
                        if (status == "111") {
                            MaintainanceStatus = jsonObject.getString("ResponseData")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error ->
                    error.printStackTrace()
                }) {
                override fun getHeaders(): Map<String, String> {
                    val headers: MutableMap<String, String> = HashMap()
                    headers["Content-Type"] = "application/json; charset=utf-8"
                    // The request body is null, so the declared length is zero and the payload
                    // travels in the "data" header instead.
                    headers["Content-Length"] = "0"
                    headers["data"] = CommonAPI.createUniqueKeyJson()
                    return headers
                }
            }
        // Adding request to request queue
        maintainanceJsonObjReq.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(maintainanceJsonObjReq)
    }

    /**
     * On Click Listener
     */
    override fun onClick(v: View) {
        try {
            when (v.id) {
                // Hides the keyboard, validates and possibly sends the enquiry, then calls
                // initializeMap again, which repeats the connectivity and maintenance checks and
                // requests the map once more.
                R.id.llBtnSubmitFgContactUs -> {
                    CommonUtilities.hideSoftKeyboard(requireActivity())
                    checkEnquiryValidation()
                    initializeMap()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Load address List
     */
    private fun loadAddressDetails() {
        val addressUrl = CommonAPI.serviceUrl + "App_GetContactDetail"
        // The progress dialog is shown before the request and dismissed on each outcome the
        // listeners handle: success, a code other than "111", a parse exception and a network
        // error.
        val dialog = CustomProgressDialog.progressDialogShow(requireContext())
        val jsonObjReq: JsonObjectUTF8 =
            object : JsonObjectUTF8(
                Request.Method.POST, addressUrl, null,
                Response.Listener { jsonObject ->
                    try {
                        val status = jsonObject.getString("ResponseCode")
                        if (status == "111") {
                            val responseData: JSONArray = jsonObject.getJSONArray("ResponseData")
                            // The TypeToken keeps the generic list type at runtime, so Gson builds
                            // MapAddressClass items rather than untyped maps.
                            val listType = object : TypeToken<ArrayList<MapAddressClass?>?>() {}.type
                            mapAddressList =
                                Gson().fromJson<ArrayList<MapAddressClass>>(
                                    responseData.toString(),
                                    listType
                                )
                            // Sorts with the highest displayOrder first: orders 1, 3, 2 become 3,
                            // 2, 1; equal orders compare as 0, and because the sort is stable they
                            // keep their server order.
                            mapAddressList.sortWith(
                                Comparator { p1, p2 ->
                                    when {
                                        p1.displayOrder > p2.displayOrder -> {
                                            -1
                                        }
                                        p1.displayOrder < p2.displayOrder -> {
                                            1
                                        }
                                        else -> {
                                            0
                                        }
                                    }
                                })
                            dialog.dismiss()
                            // The map is requested asynchronously before the cards are built; even
                            // when initializeMap opens ServiceUnderMaintainance instead,
                            // fillAddress still runs and fills the cards.
                            initializeMap()
                            fillAddress()
                        } else {
                            dialog.dismiss()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                },
                Response.ErrorListener { error ->
                    error.printStackTrace()
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }) {
                override fun getHeaders(): Map<String, String> {
                    val headers: MutableMap<String, String> = HashMap()
                    headers["Content-Type"] = "application/json; charset=utf-8"
                    headers["Content-Length"] = "0"
                    headers["data"] = CommonAPI.createUniqueKeyJson()
                    return headers
                }
            }
        // Adding request to request queue
        jsonObjReq.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjReq)
    }

    /**
     * fill address
     */
    private fun fillAddress() {
        try {
            // Clears the old cards so that a repeated call does not append a second copy of the
            // list.
            llAddress.removeAllViews()
            val itemCount = mapAddressList.size
            for (i in 0 until itemCount) {
                // Inflated with no parent, so the root's XML layout parameters are not applied and
                // addView below gives the card default parameters.
                val cellAddress = LayoutInflater.from(context)
                    .inflate(R.layout.cell_address_layout, null)
                val txtTitleCellAddres =
                    cellAddress.findViewById<AppCompatTextView>(R.id.txtTitleCellAddres)
                val txtAddrCellAddres =
                    cellAddress.findViewById<AppCompatTextView>(R.id.txtAddrCellAddres)
                val txtDialCellAddres =
                    cellAddress.findViewById<AppCompatTextView>(R.id.txtDialCellAddres)
                val txtEmailCellAddres =
                    cellAddress.findViewById<AppCompatTextView>(R.id.txtEmailCellAddres)

                txtTitleCellAddres.text = mapAddressList[i].title
                txtAddrCellAddres.text = mapAddressList[i].address
                // Shows the raw contactNo string, commas included; the split below decides what a
                // tap does.
                txtDialCellAddres.text = "Contact No. : " + mapAddressList[i].contactNo

                //check Multiple Contact Numbers
                val contactArray: Array<String> =
                    mapAddressList[i].contactNo.split(",").toTypedArray()
                txtEmailCellAddres.text = "EmailId : " + mapAddressList[i].email
                txtDialCellAddres.tag = i
                // The listener captures this card's own contactArray, which is contactNo split on
                // commas without trimming: "111,222" gives two entries and opens the chooser
                // dialog, while "111" gives one entry and dials it directly.
                txtDialCellAddres.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (contactArray.size > 1) {
                            openContactDialog(contactArray)
                        } else {
                            val callIntent = Intent(Intent.ACTION_DIAL)
                            // ACTION_DIAL opens the dialer with the number already filled in, so
                            // no call permission is needed and the user still places the call.
                            callIntent.data = Uri.parse("tel:${contactArray.get(0)}")
                            startActivity(callIntent)
                        }
                    }
                })

                llAddress.addView(cellAddress)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a dialog anchored at the bottom of the screen that lists each number; tapping one
     * opens the dialer with that number and closes the dialog.
     */
    private fun openContactDialog(contactArray: Array<String>) {
        try {
            val inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val dialogView: View = inflater.inflate(R.layout.popup_select_contact, null)

            val dialog = Dialog(requireContext(), R.style.MyDialogTheme)
            // Must come before setContentView, because window features cannot be requested once
            // content has been set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            val window = dialog.window
            // The content, list and click handler are only set up when the dialog has a window;
            // otherwise show() below still runs with no content.
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.setGravity(Gravity.BOTTOM)
                window.setWindowAnimations(R.style.CustomAnimBottomLRSlider)
                dialog.setContentView(dialogView)
                dialog.setCancelable(true)
                dialog.setCanceledOnTouchOutside(true)

                val listView = dialogView.findViewById<ListView>(R.id.lvLabel)

                val adpater = ContactAdapter(requireActivity(), contactArray)
                listView.adapter = adpater

                listView.onItemClickListener =
                    AdapterView.OnItemClickListener { parent, view, position, id ->
                        val value = parent.getItemAtPosition(position) as String
                        val callIntent = Intent(Intent.ACTION_DIAL)
                        callIntent.data = Uri.parse("tel:$value")
                        startActivity(callIntent)
                        dialog.dismiss()
                    }
            }

            if (!dialog.isShowing) {
                dialog.show()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * check Internet connection
     * initialize Map
     */
    private fun initializeMap() {
        try {
            // The map is only requested when some connection exists; otherwise a toast is shown
            // and the map stays empty.
            if (NetworkUtil.getConnectivityStatus(requireContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                // Only the exact string "0" counts as maintenance; an empty value (no answer yet)
                // or any other value lets the map load.
                if (!MaintainanceStatus.equals("0")) {
                    (childFragmentManager.findFragmentById(R.id.MyMapFgContactUs) as SupportMapFragment)
                        .getMapAsync(this)
                } else {
                    startActivity(Intent(context, ServiceUnderMaintainance::class.java))
                }
            } else {
                CustomToast.toast(requireContext(), "Sorry! unable to Load map")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Load Map
     */
    override fun onMapReady(googleMap: GoogleMap) {
        try {
            this.googleMap = googleMap
            //add marker options
            var marker: MarkerOptions
            // Adds one fixed marker per address, whose title and three-line snippet feed the info
            // window adapter set below.
            val itemCount = mapAddressList.size
            //add markers
            for (i in 0 until itemCount) {
                marker = MarkerOptions()
                marker.draggable(false)
                marker.title(mapAddressList[i].title)
                marker.snippet(
                    "Address :" + mapAddressList[i].address + "\nContact No : " + mapAddressList[i].contactNo +
                            "\nEmail Id : " + mapAddressList[i].email
                )
                // If a coordinate fails to convert, the catch ends the method, which skips the
                // remaining markers, the camera move and the info window adapter.
                val lat = mapAddressList[i].latitude.toDouble()
                val lng = mapAddressList[i].longitude.toDouble()
                this.googleMap.addMarker(
                    marker
                        .position(LatLng(lat, lng))
                )
            }
            // Centers the camera on the first entry, which after sorting has the highest
            // displayOrder, at zoom 12; an empty list makes this index throw, so the catch skips
            // the camera move and the adapter.
            val LAT = mapAddressList[0].latitude.toDouble()
            val LNG = mapAddressList[0].longitude.toDouble()
            //for move camera
            val firstAddressPosition = LatLng(LAT, LNG)
            this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(firstAddressPosition, 12f))
            //custom info window content for markers
            this.googleMap.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
                // Returning null keeps the default info window frame and uses getInfoContents
                // below for what appears inside it.
                override fun getInfoWindow(marker: Marker): View? {
                    return null
                }

                // Builds the inside of the info window: the title in bold black at 14sp above the
                // snippet in gray at 12sp, so the line breaks placed in the snippet appear as
                // separate lines.
                override fun getInfoContents(marker: Marker): View {
                    val info = LinearLayout(context)
                    info.orientation = LinearLayout.VERTICAL
                    val title = AppCompatTextView(requireContext())
                    title.setTextColor(Color.BLACK)
                    title.gravity = Gravity.START
                    title.setTypeface(null, Typeface.BOLD)
                    title.text = marker.title
                    title.textSize = 14.0f
                    val snippet = AppCompatTextView(requireContext())
                    snippet.setTextColor(Color.GRAY)
                    snippet.text = marker.snippet
                    snippet.textSize = 12.0f
                    info.addView(title)
                    info.addView(snippet)
                    return info
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * check Contact us validation
     */
    private fun checkEnquiryValidation() {
        // Checks run from top to bottom and stop at the first failure; each branch clears errors
        // only on the fields checked before it, so a later field keeps an error from an earlier
        // attempt until its own branch or the final branch clears it.
        if (etFullName.text.toString().isEmpty()) {
            etFullName.error = "Please enter your full name."
        } else if (etEmailId.text.toString().isEmpty()) {
            etFullName.error = null
            etEmailId.error = "Please enter your email id."
        } else if (!CommonUtilities.isValidEmail(etEmailId.text.toString())) {
            etFullName.error = null
            etEmailId.error = "Please enter your correct email id."
        } else if (etContactNo.text.toString().isEmpty()) {
            etFullName.error = null
            etEmailId.error = null
            etContactNo.error = "Please enter your contact no"
        } else if (etMessage.text.toString().isEmpty()) {
            etFullName.error = null
            etEmailId.error = null
            etContactNo.error = null
            etMessage.error = "Enter your message"
        } else if (NetworkUtil.getConnectivityStatus(requireActivity()) != NetworkUtil.TYPE_NOT_CONNECTED) {
            etFullName.error = null
            etEmailId.error = null
            etContactNo.error = null
            etMessage.error = null
            callEnquiryService(createEnquiryJson())
        } else {
            startActivity(Intent(requireContext(), NoInternetActivity::class.java))
        }
    }

    /**
     * Create Enquiry Json
     *
     * @return enquiry json string
     */
    private fun createEnquiryJson(): String {
        // Builds the request payload from the current field texts; if a put throws, the object
        // holds whatever was added before the exception and is still returned.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            jsonObject.put("Name", etFullName.text.toString())
            jsonObject.put("Email", etEmailId.text.toString())
            jsonObject.put("ContactNo", etContactNo.text.toString())
            jsonObject.put("Msg", etMessage.text.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * Contact Us Service
     *
     * @param enquiryJson contact us json object
     */
    private fun callEnquiryService(enquiryJson: String) {
        val enquiryUrl = CommonAPI.serviceUrl + "App_ContactUsOrEnquiry"
        val dialog = CustomProgressDialog.progressDialogShow(requireContext())
        val jsonObjectRequest: JsonObjectUTF8 =
            object : JsonObjectUTF8(
                Request.Method.POST, enquiryUrl, null,
                Response.Listener { jsonObject ->
                    try {
                        val status = jsonObject.getString("ResponseCode")
                        // "111" confirms the enquiry and clears the form, "222" shows a fixed
                        // error, and "333" shows the message the server sends in ResponseData; any
                        // other code matches no branch and leaves the progress dialog showing.
                        when (status) {
                            "111" -> {
                                dialog.dismiss()
                                CustomToast.toast(
                                    requireContext(),
                                    "Your Enquiry Submitted Successfully."
                                )
                                resetFormData()
                            }
                            "222" -> {
                                dialog.dismiss()
                                CustomToast.toast(requireContext(), "Error in Sending Enquiry.")
                            }
                            "333" -> {
                                dialog.dismiss()
                                val message = jsonObject.getString("ResponseData")
                                CustomToast.toast(requireContext(), message)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                },
                Response.ErrorListener { error ->
                    error.printStackTrace()
                    if (dialog.isShowing) dialog.dismiss()
                }) {
                override fun getHeaders(): Map<String, String> {
                    val headers: MutableMap<String, String> = HashMap()
                    headers["Content-Type"] = "application/json; charset=utf-8"
                    headers["Content-Length"] = "0"
                    // Unlike the other two requests, this header carries the enquiry JSON built by
                    // createEnquiryJson instead of CommonAPI.createUniqueKeyJson.
                    headers["data"] = enquiryJson
                    return headers
                }
            }
        // Adding request to request queue
        jsonObjectRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest)
    }

    /**
     * reset Form data
     */
    private fun resetFormData() {
        // Clears only the texts; field errors are already null, because the validation branch that
        // sends the enquiry cleared them first.
        etFullName.setText("")
        etEmailId.setText("")
        etContactNo.setText("")
        etMessage.setText("")
    }

    /**
     * Destroy View Session
     */
    override fun onDestroyView() {
        // Removes the fragment registered under the map id through the activity's fragment
        // manager; any failure, including the cast when no such fragment is found there, is only
        // logged.
        super.onDestroyView()
        try {
            val mapFragment = requireActivity().supportFragmentManager
                .findFragmentById(R.id.MyMapFgContactUs) as SupportMapFragment
            val fragmentManager = requireActivity().supportFragmentManager
            val fragmentTransaction =
                fragmentManager.beginTransaction()

            fragmentTransaction.remove(mapFragment).commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Caches the label lookup for a row, so ContactAdapter can reuse the row without calling
     * findViewById again.
     */
    private class ListRowHolder(row: View?) {
        /**
         * Throws when the row is built if row is null or if the label view is not an
         * AppCompatTextView.
         */
        val label: TextView = row?.findViewById<View>(R.id.label) as AppCompatTextView
    }

    /**
     * Feeds the number strings to the dialog's list; getItem returns the string itself, which the
     * item click listener casts and dials, and getItemId is simply the position.
     */
    private inner class ContactAdapter(internal var activity: Activity, internal var contactArray: Array<String>) : BaseAdapter() {

        override fun getCount(): Int {
            return contactArray.size
        }

        override fun getItem(position: Int): Any {
            return contactArray[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val holder: ListRowHolder
            // A new row is inflated against the list without attaching and tagged with its holder;
            // a recycled row gets its holder back from the tag, so the two branches must keep
            // setting and reading the same tag type.
            if (convertView == null) {
                val inflater =
                    LayoutInflater.from(activity)
                view = inflater.inflate(
                    R.layout.select_list_cell,
                    parent, false
                )
                holder = ListRowHolder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ListRowHolder
            }
            // Rebinds the label on every call, because a recycled row still shows the number of
            // the position it last displayed.
            holder.label.text = contactArray[position]
            return view
        }

    }
}
