/*
 * Holds the one popup advert dialog that MainActivity builds, so that the advert's Close view can
 * dismiss it.
 */
package com.talvazo.rosetta.activities

import android.app.Dialog
import android.view.View

/**
 * Dismisses the given dialog on any click of the view it is attached to.
 */
internal class PopupAdvertiseCloseClickListener(
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
