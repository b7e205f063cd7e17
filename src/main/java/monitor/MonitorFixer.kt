package monitor

import android.util.Log

/**
 * Stops the runtime's finalizer watchdog, which kills the process with a TimeoutException when a
 * finalizer runs long (for example while the process is in the background). Where the runtime has
 * no such daemon nothing is done.
 */
object MonitorFixer {

    private const val TAG = "MonitorFixer"

    @JvmStatic
    fun fix() {
        try {
            val clazz = Class.forName("java.lang.Daemons\$FinalizerWatchdogDaemon")
            val instance = clazz.getDeclaredField("INSTANCE").apply { isAccessible = true }.get(null)
            clazz.superclass.getDeclaredMethod("stop").apply { isAccessible = true }.invoke(instance)
        } catch (e: Throwable) {
            Log.w(TAG, "finalizer watchdog not stopped: $e")
        }
    }
}
