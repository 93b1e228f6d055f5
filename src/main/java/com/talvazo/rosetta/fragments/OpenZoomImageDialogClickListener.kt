/*
 * Click handler that closes its given dialog, no matter which view was clicked.
 */
package com.talvazo.rosetta.fragments

import android.app.Dialog
import android.view.View

internal class OpenZoomImageDialogClickListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
