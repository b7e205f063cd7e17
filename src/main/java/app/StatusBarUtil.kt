package app

import android.app.Activity
import android.view.Window
import androidx.core.view.WindowInsetsControllerCompat

/**
 * 沉浸式状态栏工具类
 */

object StatusBarUtil {

    /**
     * 获取当前状态栏是否是亮色
     *
     * @param activity 当前 Activity
     * @return true 表示状态栏亮色，false 表示暗色
     */
    @JvmStatic
    fun isLightStatusBar(activity: Activity?): Boolean? {
        // Returns null when the activity is null. Otherwise true means the light appearance is
        // set, with dark icons.
        val window: Window = (activity ?: return null).window
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        return windowInsetsController.isAppearanceLightStatusBars
    }

    /**
     * 设置状态栏亮色/暗色模式
     *
     * @param activity 当前 Activity
     * @param isLight 是否是亮色（true: 暗色状态栏图标，false: 亮色状态栏图标）
     */
    @JvmStatic
    fun setLightStatusBar(activity: Activity?, isLight: Boolean) {
        // A null activity is ignored and nothing changes.
        val window: Window = (activity ?: return).window
        applyLightStatusBar(window, isLight)
    }

    /**
     * 状态栏深色字体：true 即亮色状态栏（深色图标）
     */
    @JvmStatic
    fun setStatusBarDarkFont(activity: Activity?, darkFont: Boolean) {
        setLightStatusBar(activity, darkFont)
    }

    /**
     * 应用状态栏亮色/暗色模式
     *
     * @param window 当前窗口
     * @param isLight 是否是亮色
     */
    @JvmStatic
    fun applyLightStatusBar(window: Window, isLight: Boolean) {
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        // isLight == true: 状态栏显示暗色图标（亮色背景）
        // isLight == false: 状态栏显示亮色图标（暗色背景）
        windowInsetsController.isAppearanceLightStatusBars = isLight
    }
}
