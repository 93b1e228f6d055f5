/*
 * Holds one order item's identifiers, style, metal and diamond details, price and weights as
 * mutable properties that default to zero or empty.
 */
package com.talvazo.rosetta.pojo

/**
 * As a plain class rather than a data class, equality is by identity, not by field values.
 */
class WishListClass {

    var orderId: Int = 0
    var orderItemId: Int = 0
    var styleCode: String = ""
    var jewelCode: String = ""
    var imgUrl: String = ""
    var metalQly: String = ""
    var diaQly: String = ""
    var materialSize: String = ""
    var orderSessionId: String = ""
    var orderWishListId: String = ""
    var JewelId: Int = 0
    var baseStoneId: Int = 0
    var baseMetalId: Int = 0
    var price: Double = 0.0
    var IsStock: Int = 0
    var metalWt: Double = 0.0
    var diaWt: Double = 0.0
}
