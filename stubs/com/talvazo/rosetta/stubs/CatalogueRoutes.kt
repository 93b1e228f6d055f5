/* Stand-in web service: the calls of the Catalogue screens (see StandInService.kt). */
package com.talvazo.rosetta.stubs

fun StandInService.catalogueRoutes() {
}
