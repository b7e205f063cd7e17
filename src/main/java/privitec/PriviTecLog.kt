/*
 * Forwards messages to Logger2 at info or debug level, prefixed with TAG.
 */
package privitec

import log.Logger2

object PriviTecLog {
    const val TAG = "PriviTecXX"
    fun logInfo(msg: String) {
        Logger2.info("$TAG $msg")
    }

    fun logDebug(msg: String) {
        Logger2.debug("$TAG $msg")
    }
}
