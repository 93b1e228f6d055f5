/*
 * When the attached view is clicked, closes the sub-product dialog, but only if it is still
 * showing.
 */
package com.talvazo.rosetta.fragments

import android.app.Dialog
import android.view.View

internal class SubProductDialogCloseListener(private val dialogSubProd: Dialog) :
    View.OnClickListener {
    override fun onClick(view: View) {
        if (dialogSubProd.isShowing) dialogSubProd.dismiss()
    }
}
