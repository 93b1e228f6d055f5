/* Stand-in web service: the calls of the Dashboard screens (see StandInService.kt). */
package com.talvazo.rosetta.stubs

fun StandInService.dashboardRoutes() {
}
