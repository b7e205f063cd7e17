/*
 * Tracks whether the screen counts as large and broadcasts a framework notification when that flag
 * flips. onConfigurationChanged measures the screen again and, only when the result differs from
 * the stored flag, sends ON_SCREEN_SIZE_CHANGE with the new Configuration under KEY_CONFIG.
 * Listeners subscribe and unsubscribe through registerListener and unregisterListener.
 */
package screen

import android.content.res.Configuration
import app.activity.FrameworkManager
import app.activity.Notification2
import app.prefs2.SdkEnvironment
import cn.brivovia.library.util.BundleBuilder2
import cn.brivovia.library.util.DensityUtil
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import log.Logger2

/**
 * 屏幕监控
 */
object ScreenSupportManager {
    private const val TAG = "ScreenSupportManager"
    const val ON_SCREEN_SIZE_CHANGE = "on_screen_size_change"
    const val KEY_CONFIG = "KEY_CONFIG"

    /**
     * This is measured when the object is first used, so the first configuration change only
     * notifies if the size class differs from that moment.
     */
    private var largeScreen = isLargeScreen()
    private var lastConfig: Configuration? = null

    fun isLargeScreen(): Boolean {
        val width = DensityUtil.getScreenWidth(SdkEnvironment.getInstance().application)
        // Both dimensions must be strictly above 550. For example, 600 by 540 is not large, and
        // 550 by 800 is not large either.
        return width > 550 && DensityUtil.getScreenHeight(SdkEnvironment.getInstance().application) > 550;
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        val screen = isLargeScreen()
        if (screen != largeScreen) {
            largeScreen = screen
            Logger2.log("$TAG, $ON_SCREEN_SIZE_CHANGE")
            FrameworkManager.getInstance().environment.sendNotification(
                Notification2.create(
                    ON_SCREEN_SIZE_CHANGE, BundleBuilder2()
                        .putParcelable(KEY_CONFIG, newConfig)
                        .getBundle()
                )
            )
        }
        lastConfig = newConfig
    }

    fun registerListener(listener: INotify) {
        FrameworkManager.getInstance().environment.registerNotification(ON_SCREEN_SIZE_CHANGE, listener)
    }

    fun unregisterListener(listener: INotify) {
        FrameworkManager.getInstance().environment.unregisterNotification(ON_SCREEN_SIZE_CHANGE, listener)
    }
}
