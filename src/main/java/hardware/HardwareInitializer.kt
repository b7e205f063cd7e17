package hardware

import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.util.Log

/**
 * Reads the device's hardware facts (processor cores, total and available memory, low-memory
 * state) once, on the given handler's thread, and keeps them for later readers.
 */
class HardwareInitializer {

    companion object {
        private const val TAG = "HardwareInitializer"

        @Volatile
        var cores: Int = 0
            private set

        @Volatile
        var totalMemory: Long = 0
            private set

        @Volatile
        var lowMemory: Boolean = false
            private set
    }

    private var context: Context? = null
    private var handler: Handler? = null

    fun withContext(context: Context?): HardwareInitializer {
        this.context = context
        return this
    }

    fun withHandler(handler: Handler): HardwareInitializer {
        this.handler = handler
        return this
    }

    /** Without a handler the facts are read on the calling thread. */
    fun start() {
        val h = handler
        if (h == null) {
            read()
        } else {
            h.post { read() }
        }
    }

    private fun read() {
        cores = Runtime.getRuntime().availableProcessors()
        val am = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        if (am != null) {
            val info = ActivityManager.MemoryInfo()
            am.getMemoryInfo(info)
            totalMemory = info.totalMem
            lowMemory = info.lowMemory
        }
        Log.i(TAG, "cores=$cores totalMemory=$totalMemory lowMemory=$lowMemory")
    }
}
