/*
 * Lists navigation targets; it is Serializable, so values can travel as Intent or Bundle extras.
 */
package com.talvazo.rosetta.common

import java.io.Serializable

enum class NavigationType : Serializable {
    styleCode,
    customCollection,
    categoryGroup,
    justLaunch,
    category,
    designCollection,
    designGroupCollection,
    general
}
