/* Stand-in web service: the calls of the Notification screens (see StandInService.kt). */
package com.talvazo.rosetta.stubs

fun StandInService.notificationRoutes() {
}
