/*
 * Creates and shows a blocking progress dialog; the caller must keep the returned dialog and
 * dismiss it, because setCancelable(false) stops Back from closing it.
 */
package com.talvazo.rosetta.custom

import android.app.ProgressDialog
import android.content.Context

class CustomProgressDialog {
    companion object {
        /** Shows a "Please wait" dialog that only the caller's dismiss closes. */
        fun progressDialogShow(context: Context): ProgressDialog {
            val dialog = ProgressDialog(context)
            dialog.setMessage("Please wait...")
            dialog.setCancelable(false)
            dialog.show()
            return dialog
        }
    }
}
