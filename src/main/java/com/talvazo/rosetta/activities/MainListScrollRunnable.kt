/*
 * Drives the home list's scroll through MainActivity.scrollItemCallback, which only a home
 * fragment sets; because the field is lateinit, running this before any home has set it throws.
 */
package com.talvazo.rosetta.activities

import android.os.Handler

/**
 * Scrolls the main list, opening the main fragment first when it is not already shown.
 */
internal class MainListScrollRunnable(
    private val activity: MainActivity
) : Runnable {
    override fun run() {
        // If the fragment is present, scroll at once; otherwise open it and scroll after a
        // one-second delay.
        if (activity.checkFragmentAvailable()) {
            activity.scrollItemCallback.onScrollCallback()
        } else {
            activity.openMainFragment()
            // Give the main fragment time to attach before scrolling
            Handler().postDelayed(
                { activity.scrollItemCallback.onScrollCallback() },
                1000L
            )
        }
    }

}
