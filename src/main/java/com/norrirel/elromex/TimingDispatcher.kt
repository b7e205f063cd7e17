package com.norrirel.elromex

/**
 * Reports a timing event (e.g. fragmentStatus) with its source to ElroMex.
 */
object TimingDispatcher {
    @JvmStatic
    fun dispatch(timing: String, src: Any?) {
        ElroMex.onTiming(timing, src)
    }
}
