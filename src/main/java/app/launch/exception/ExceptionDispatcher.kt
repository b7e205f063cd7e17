package app.launch.exception

import android.util.Log
import launch.config.QuanoRaSettings
import quanora.trace.TraceRegistry

/**
 * Hands an exception of the launch tasks to the handler of the launch settings; without one it is
 * only logged.
 */
object ExceptionDispatcher {

    private const val TAG = "QuanoRa"

    @JvmStatic
    fun dispatchWithSnapshot(throwable: Throwable) {
        val settings = runCatching { QuanoRaSettings.INSTANCE }.getOrNull()
        val snapshot = if (settings?.openDumpSnapshot == true) TraceRegistry.dumpSnapshot() else null
        val handler = settings?.handler
        if (handler != null) {
            handler.onException(throwable, snapshot)
        } else {
            Log.e(TAG, "launch task exception", throwable)
        }
    }
}
