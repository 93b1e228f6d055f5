/*
 * Text watcher whose three callbacks are all empty, so attaching it to a field reacts to no typing
 * at all.
 */
package com.talvazo.rosetta.activities

import android.text.Editable
import android.text.TextWatcher

internal class SearchTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {}
}
