/* Stand-in web service: the calls of the Account screens (see StandInService.kt). */
package com.talvazo.rosetta.stubs

fun StandInService.accountRoutes() {
}
