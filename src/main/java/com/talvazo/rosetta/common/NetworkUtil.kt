/*
 * Reports whether the device has a connected network and, if so, whether it is Wi-Fi, as one of
 * three Int constants.
 */
package com.talvazo.rosetta.common

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {
    const val TYPE_NOT_CONNECTED = 0
    const val TYPE_WIFI = 1
    const val TYPE_MOBILE = 2

    /** 0 when no network is connected, else the kind of the connected one. */
    @JvmStatic
    fun getConnectivityStatus(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        if (info == null || !info.isConnected) return TYPE_NOT_CONNECTED
        // Any other connected type, Ethernet for instance, is also reported as TYPE_MOBILE.
        return if (info.type == ConnectivityManager.TYPE_WIFI) TYPE_WIFI else TYPE_MOBILE
    }
}
