/*
 * Declares cart-item callbacks: a position with a type code, checkbox changes, select-all state,
 * saving the cart list, and zooming by style id.
 */
package com.talvazo.rosetta.interfaces

import com.talvazo.rosetta.pojo.CartClass

import java.util.ArrayList

interface AdapterItemForCartTypeCallback {

    fun onMethodItemTypeCallback(mPos: Int, mType: Int)

    fun onItemChecked(isChecked: Boolean, mPos: Int)

    fun isSelectAll(isSelectedAll: Boolean)

    /**
     * Receives the whole cart list together with the affected position.
     */
    fun saveAndUpdateCartItem(cartList: ArrayList<CartClass>,mPos: Int, isEditComplete: Boolean)

    fun zoomImageView(styleId:Int)
}
