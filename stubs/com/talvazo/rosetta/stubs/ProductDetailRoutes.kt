/* Stand-in web service: the calls of the ProductDetail screens (see StandInService.kt). */
package com.talvazo.rosetta.stubs

fun StandInService.productDetailRoutes() {
}
