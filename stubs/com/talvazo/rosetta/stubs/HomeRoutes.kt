/* Stand-in web service: the calls of the Home screens (see StandInService.kt). */
package com.talvazo.rosetta.stubs

fun StandInService.homeRoutes() {
}
