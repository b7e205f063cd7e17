package app.splash

import android.os.SystemClock
import log.Logger2

/**
 * Log of the splash's way from launch to show: each stage with its time since the launch stage,
 * and the reason at each step where it stopped.
 */
object SplashStatsHelper {

    private const val TAG = "SplashStats"

    @Volatile
    private var launchTime = 0L

    @JvmStatic
    fun logStage(stage: String) {
        if (stage == "Launch") {
            launchTime = SystemClock.elapsedRealtime()
        }
        Logger2.info("$TAG stage=$stage +${sinceLaunch()}ms")
    }

    @JvmStatic
    fun log(step: String, message: String?) {
        Logger2.info("$TAG step=$step msg=$message +${sinceLaunch()}ms")
    }

    @JvmStatic
    fun onSplashShow() {
        logStage("Show")
    }

    private fun sinceLaunch(): Long =
        if (launchTime == 0L) 0L else SystemClock.elapsedRealtime() - launchTime
}
