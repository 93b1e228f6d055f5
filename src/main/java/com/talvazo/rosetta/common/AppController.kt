/*
 * Application subclass whose onCreate, once per process start, enables Stetho with defaults, calls
 * CommonUtilities.initRequestOptions, then installs MultiDex on itself.
 */
package com.talvazo.rosetta.common

import android.content.Context
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.facebook.stetho.Stetho

class AppController : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()

        val context: Context = this

        Stetho.initializeWithDefaults(context)
        CommonUtilities.initRequestOptions()

        MultiDex.install(context)
    }
}
