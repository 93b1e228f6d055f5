/* Stand-in web service: the calls of the Stock screens (see StandInService.kt). */
package com.talvazo.rosetta.stubs

fun StandInService.stockRoutes() {
}
