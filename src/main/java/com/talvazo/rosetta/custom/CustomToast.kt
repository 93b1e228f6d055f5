/*
 * Shows short or long toasts through two static helpers, so callers need only a context and a
 * message.
 */
package com.talvazo.rosetta.custom

import android.content.Context
import android.widget.Toast

class CustomToast {
    companion object {
        fun toast(context: Context, message: String) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        fun toastLong(context: Context, message: String) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }
}
