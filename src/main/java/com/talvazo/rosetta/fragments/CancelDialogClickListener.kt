/*
 * Stateless listener that cancels the dialog whichever button was pressed.
 */
package com.talvazo.rosetta.fragments

import android.content.DialogInterface

object CancelDialogClickListener: DialogInterface.OnClickListener{
    override fun onClick(di: DialogInterface, i: Int) {
        di.cancel()
    }
}
