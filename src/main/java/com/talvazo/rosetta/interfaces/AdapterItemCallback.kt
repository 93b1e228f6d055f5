/*
 * Declares a single-method listener that receives an item position.
 */
package com.talvazo.rosetta.interfaces

interface AdapterItemCallback {

    fun onMethodCallback(mPos: Int)
}
