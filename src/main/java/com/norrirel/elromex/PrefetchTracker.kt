package com.norrirel.elromex

/**
 * Reports an event seen by a hook (e.g. a navigation action for "router") to ElroMex.
 */
object PrefetchTracker {
    @JvmStatic
    fun track(timing: String, src: Any?) {
        ElroMex.onTiming(timing, src)
    }
}
