/*
 * Declares a listener that receives an item position with an integer type.
 */
package com.talvazo.rosetta.interfaces

interface AdapterItemTypeCallback {

    fun onMethodItemTypeCallback(mPos: Int, mType: Int)
}
