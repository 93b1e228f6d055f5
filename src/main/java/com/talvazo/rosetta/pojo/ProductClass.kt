/*
 * Holds mutable state for one product entry, mixing catalogue identifiers, price and order
 * references with display flags.
 */
package com.talvazo.rosetta.pojo

class ProductClass {

    var groupNo: Int = 0
    var groupName: String? = ""
    var styleCode: String? = ""
    var jewelCode: String? = ""

      var currentItemIndex: Int = 0

      var imgProductUrl: String? = ""
    var baseMetalId: Int = 0
    var baseStoneId: Int = 0
    var price: Double = 0.0
    /**
     * isCart and isWishList are nullable Strings rather than Booleans, so callers compare text.
     */
    var isCart: String? = ""
    var isWishList: String? = ""
    var showInfo: Boolean = false
    var isInfoSelect: Boolean = false
    var orderItemId: Int = 0
    var orderId: Int = 0
    var isLatest: String? = ""
    var orderItemType: String? = ""
    var metalPurity: String? = ""
    var diaQly: String? = ""
    var noOfStock: String? = ""
    var addedInSale: String? = ""
    /**
     * Unlike the other Int ids, styleId is nullable, although it starts at 0.
     */
    var styleId: Int? = 0

}
