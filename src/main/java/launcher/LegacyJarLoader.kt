package launcher

import android.util.Log

/**
 * Loads the legacy code jar that older builds shipped beside the app's own classes. This build
 * ships none: its classes are all in the app, so there is nothing to load.
 */
object LegacyJarLoader {

    private const val TAG = "LegacyJarLoader"

    @Volatile
    private var loaded = false

    @JvmStatic
    fun load() {
        if (loaded) {
            return
        }
        loaded = true
        Log.i(TAG, "no legacy jar in this build")
    }
}
