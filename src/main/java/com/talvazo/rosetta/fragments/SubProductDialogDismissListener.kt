/*
 * Click handler that closes the given sub-product dialog and does nothing if it is already hidden.
 */
package com.talvazo.rosetta.fragments

import android.app.Dialog
import android.view.View

internal class SubProductDialogDismissListener(private val dialogSubProd: Dialog) : View.OnClickListener {

    override fun onClick(v: View) {
        if (dialogSubProd.isShowing) dialogSubProd.dismiss()
    }
}
