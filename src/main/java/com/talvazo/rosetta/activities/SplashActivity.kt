/*
 * Shows the installed version, then requires microphone and camera permission before asking a
 * server for the current published version, and only then moves on. On devices below API 23, or
 * once both permissions are granted, control reaches checkForNewVersion, either directly from
 * startThread or through onRequestPermissionsResult; a denial closes the screen. The server reply
 * either opens a blocking update dialog or leads to startNextActivity, which waits one second and
 * opens MainActivity when connected, or NoInternetActivity otherwise. In the offline case this
 * activity stays alive, so onResume can continue to MainActivity when the user comes back.
 * appVersionName is written before the request is queued and read inside its response listener.
 */
package com.talvazo.rosetta.activities

import android.Manifest
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.android.volley.Request
import com.android.volley.Response
import com.talvazo.rosetta.R
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.common.NetworkUtil
import com.talvazo.rosetta.volley.JsonObjectUTF8
import com.talvazo.rosetta.volley.VolleySingleton
import java.util.HashMap

class SplashActivity : AppCompatActivity() {

    /**
     * Written in checkForNewVersion before the request is queued. If getPackageInfo failed,
     * reading it in the listener throws, and that catch block moves on to startNextActivity.
     */
    private lateinit var appVersionName: String
    private lateinit var pref: SharedPreferences
    /**
     * The same value must come back in onRequestPermissionsResult, or the result is ignored.
     */
    private var reqCodeAskPermission = 1
    private lateinit var tvAppVersion: AppCompatTextView
    private lateinit var packageInfo: PackageInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        initViews()
        // Runs on every creation and before the permission flow, so it runs whatever the user
        // later answers.
        CommonAPI.callAppSetSoftwareConfiguration(applicationContext)
        startThread()
    }

    private fun initViews() {
        pref = PreferenceManager.getDefaultSharedPreferences(this)
        // Set to true every time this screen is created, not only on the first install run.
        pref.edit().putBoolean("CapIsFirstRun", true).apply()

        tvAppVersion = findViewById(R.id.tvAppVersionActSplash)
        // Reads versionName here only for display; checkForNewVersion reads it again for the
        // comparison.
        tvAppVersion.text = "Version : ${packageManager.getPackageInfo(packageName, 0).versionName}"
    }

    private fun startThread() {
        try {
            // Below API 23, permissions are granted at install time, so the version check starts
            // at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val hasMicPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                val hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)

                if ((hasMicPermission == PackageManager.PERMISSION_GRANTED) && (hasCameraPermission == PackageManager.PERMISSION_GRANTED)) {
                    checkForNewVersion()
                } else {
                    // Both branches request the same two permissions, so the rationale answer does
                    // not change what happens here.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO) && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

                        var permission = arrayOf(Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA
                        )
                        ActivityCompat.requestPermissions(this, permission, reqCodeAskPermission)

                    } else {
                        var permission = arrayOf(Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA
                        )
                        ActivityCompat.requestPermissions(this, permission, reqCodeAskPermission)
                    }
                }
            } else {
                checkForNewVersion()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called after the system permission dialog closes; the grant array follows the order of the
     * requested array.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        try {
            if (requestCode == reqCodeAskPermission) {
                // Index 0 is RECORD_AUDIO and index 1 is CAMERA, and both must be granted. An
                // empty result, as when the dialog is dismissed, or any denial finishes the
                // activity.
                if ((grantResults.isNotEmpty() && grantResults[1] == PackageManager.PERMISSION_GRANTED) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    checkForNewVersion()
                } else {
                    finish()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkForNewVersion() {
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0)

            appVersionName = packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0)

            appVersionName = packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // The package name is appended straight onto the base URL with no separator added here.
        val url = CommonAPI.urlCheckAppVersion + CommonAPI.appPackageName

        // A GET request with no body; the listener handles success, and the error listener handles
        // network or parse failures.
        val objectRequest = object : JsonObjectUTF8(Request.Method.GET, url, null,
            Response.Listener { response ->
                try {
                    val responseCode = response.getString("ResponseCode")

                    // "111" carries version data in the first ResponseData entry, and any other
                    // code, such as "333", goes straight to the next screen.
                    if (responseCode == "111") {
                        val versionInfo = response.getJSONArray("ResponseData").getJSONObject(0)
                        val packageVersion = versionInfo.getString("PackageVersion")

                        // The comparison is exact string inequality, not an ordering. For example,
                        // installed "1.2" against server "1.2.0" still shows the dialog, and so
                        // would a server version older than the installed one.
                        if (appVersionName != packageVersion && packageVersion != null) {
                            showAppUpdateDialog()
                        } else {
                            startNextActivity()
                        }
                    } else {
                        startNextActivity()
                    }
                } catch (e: Exception) {
                    // A missing key, an empty ResponseData array or a non-object entry throws
                    // here, and the flow continues as if no update were needed.
                    e.printStackTrace()
                    startNextActivity()
                }
            }, Response.ErrorListener {
                it.printStackTrace()
                startNextActivity()
            }) {
            // These replace all default headers for the request, so any header the queue would
            // normally add must be listed here.
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json; charset=utf-8"
                headers["Content-Length"] = "0"
                return headers
            }
        }
        objectRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(this).addToRequestQueue(objectRequest)
    }

    private fun showAppUpdateDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Rosetta")
        builder.setMessage("Please update to latest version to continue")
        // Back press and outside taps cannot dismiss it, so only the two buttons end it, and both
        // of them finish the activity.
        builder.setCancelable(false)
        // finish() only schedules teardown, so the store intent started right after it still
        // launches.
        builder.setPositiveButton("Update") { dialogInterface, i ->
            finish()
            Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.talvazo.rosetta")).also {
                startActivity(it)
            }
        }
        builder.setNegativeButton("Cancel") { dialogInterface, i ->
            finish()
        }
        val alertDialog: AlertDialog = builder.create()
        alertDialog.show()
    }

    override fun onResume() {
        super.onResume()
        // On returning from the NoInternetActivity opened by startNextActivity, the flow continues
        // straight to MainActivity, once: the flag is cleared for a later launch.
        if (NoInternetActivity.isFromSplash) {
            NoInternetActivity.isFromSplash = false
            Intent(this, MainActivity::class.java).also {
                startActivity(it)
                finish()
            }
        }
    }

    /**
     * Handler() binds to the looper of the calling thread. The callers are Volley listeners, which
     * deliver on the main thread by default, and the permission callback, which also runs there.
     */
    private fun startNextActivity() {
        Handler().postDelayed({

            // The connectivity check runs after the one-second delay, not when the server replied.
            if (NetworkUtil.getConnectivityStatus(this) != NetworkUtil.TYPE_NOT_CONNECTED) {
                Intent(this, MainActivity::class.java).also {
                    startActivity(it)
                    finish()
                }

            } else {
                // This activity is not finished here, so it resumes when NoInternetActivity
                // closes, and onResume takes over.
                Intent(this, NoInternetActivity::class.java).also {
                    it.putExtra("IsFrom", "IsFromSplash")
                    startActivity(it)
                }
            }

        }, 1000)
    }
}
