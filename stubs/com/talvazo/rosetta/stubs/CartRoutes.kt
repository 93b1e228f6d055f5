/* Stand-in web service: the calls of the Cart screens (see StandInService.kt). */
package com.talvazo.rosetta.stubs

fun StandInService.cartRoutes() {
}
