/*
 * Declares a no-argument listener that is invoked for a scroll event.
 */
package com.talvazo.rosetta.interfaces

interface ScrollItemCallback {

    fun onScrollCallback()
}
