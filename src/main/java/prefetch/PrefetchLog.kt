/*
 * Wraps android.util.Log so all prefetch messages share one tag.
 */
package prefetch

import android.util.Log

object PrefetchLog {
    private const val TAG = "ElroMex"
    fun logDebug(msg: String) = Log.d(TAG, msg)
    fun logWarn(msg: String) = Log.w(TAG, msg)
    fun logError(msg: String) = Log.e(TAG, msg)

}
