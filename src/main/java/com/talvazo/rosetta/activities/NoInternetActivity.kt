package com.talvazo.rosetta.activities

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.talvazo.rosetta.R
import com.talvazo.rosetta.common.NetworkUtil
import com.talvazo.rosetta.custom.CustomProgressDialog

/**
 * Shown when there is No connection with internet
 */
class NoInternetActivity : AppCompatActivity(), View.OnClickListener {
    lateinit var imgSatellite: AppCompatImageView
    private lateinit var tvRetryAct: AppCompatTextView
    lateinit var dialog:Dialog
    /**
     * Stays empty unless the intent carries an IsFrom extra, and becomes null if that extra is not
     * a string.
     */
    internal var isFrom: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_internet)
        // Views must be found first, because the animation and the click listener both use them.
        initViews()
        loadAndStartAnim()
        // Reading the extras last is harmless, since isFrom is only used after a retry tap.
        checkForBundleData()
    }

    private fun initViews() {
        imgSatellite = findViewById(R.id.imgSatelliteActNoInt)
        tvRetryAct = findViewById(R.id.tvRetryActNoInt)
        tvRetryAct.setOnClickListener(this)
    }

    /**
     * Check whether Bundle Intent is null or has keys or not
     * if has keys then get string for that key
     */
    private fun checkForBundleData() {
        try {
            val bundleExtras = this.intent.extras
            if (bundleExtras != null) {
                if (bundleExtras.containsKey("IsFrom")) {
                    isFrom = bundleExtras.getString("IsFrom")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Loading and starting animation for Satellite
     */
    private fun loadAndStartAnim() {
        val rotateSatellite = AnimationUtils.loadAnimation(this, R.anim.rotate_satellite_no_internet)
        imgSatellite.startAnimation(rotateSatellite)
    }


    /**
     * Shows a progress dialog, waits a second and, if the internet is back,
     * closes the activity and stops the animation
     */
    override fun onClick(view: View) {
        try {
            if (view.id == R.id.tvRetryActNoInt) {
                // A new progress dialog replaces the stored one on each retry tap.
                dialog = CustomProgressDialog.progressDialogShow(this)
                val thread = object : Thread() {
                    override fun run() {
                        synchronized(this) {
                            try {
                                // The one-second wait runs on a background thread, so the UI keeps
                                // drawing the dialog and the animation.
                                sleep(1000L)
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }

                            // The dialog and views may only be touched on the UI thread, so the
                            // outcome is handled there.
                            runOnUiThread(object : Runnable {
                                override fun run() {
                                    dialog.dismiss()
                                    // If still offline, only the dialog closes and this screen
                                    // stays for another retry.
                                    if (checkInternet()) {
                                            if (isFrom != null && isFrom.equals(
                                                    "IsFromSplash",
                                                    ignoreCase = true
                                                )
                                            ) {
                                                // Set only when IsFrom equals "IsFromSplash",
                                                // ignoring case; the splash clears it when it acts
                                                // on it.
                                                isFromSplash = true
                                            }
                                            imgSatellite.clearAnimation()
                                            finish()
                                        }
                                }
                            })
                        }
                    }
                }
                thread.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Function to check network is connected or not
     * @return true if connected else false
     */
    internal fun checkInternet(): Boolean {
        // Any status other than 0 counts as connected.
        return NetworkUtil.getConnectivityStatus(this) != NetworkUtil.TYPE_NOT_CONNECTED
    }

    companion object {
        /**
         * Lives in the companion, so the value is shared by all instances and kept for the life of
         * the process.
         */
        var isFromSplash = false
    }

    /**
     * Override this method to ensure that it will not perform any action when BACK key is pressed
     */
    override fun onBackPressed() {}
}
