package logging

import android.util.Log

/**
 * The task scheduler's log. A line goes to logcat when its level (android.util.Log levels) is at
 * or above the level set by the scheduler's settings; debug lines also while debug is on.
 */
object LogUtil {

    private const val TAG = "QuanoRa"

    @Volatile
    private var level = Log.INFO

    @Volatile
    private var debug = false

    @JvmStatic
    fun setLogLevel(level: Int) {
        this.level = level
    }

    @JvmStatic
    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    @JvmStatic
    fun log(msg: Any?) {
        if (debug || level <= Log.DEBUG) {
            Log.d(TAG, msg.toString())
        }
    }

    @JvmStatic
    fun warn(msg: Any?) {
        if (debug || level <= Log.WARN) {
            Log.w(TAG, msg.toString())
        }
    }
}
