/*
 * Click handler that dismisses the given dialog, but only while it is still showing.
 */
package com.talvazo.rosetta.fragments

import android.app.Dialog
import android.view.View

class CloseSubProductDialogListener(private val dialogSubProd: Dialog) : View.OnClickListener {

    override fun onClick(view: View) {
        if (dialogSubProd.isShowing) {
            dialogSubProd.dismiss()
        }
    }
}
