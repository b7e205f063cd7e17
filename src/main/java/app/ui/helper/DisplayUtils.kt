/*
 * Converts between dp and px and reports the screen size. Each call reads the display metrics from
 * the application context of DiablobaseApp, so no value is cached.
 */
package app.ui.helper

import com.r2.diablo.base.DiablobaseApp

object DisplayUtils {
    fun dpToPx(dp: Float): Int {
        var res = DiablobaseApp.getInstance().applicationContext.resources
        val scale =
            res.displayMetrics.density // 得到手机屏幕的像素密度
        // Adding 0.5 then truncating rounds positive values. For example, 10dp at density 2.75
        // gives 27.5 + 0.5, which becomes 28px. Negative inputs truncate toward zero instead.
        return (dp * scale + 0.5f).toInt() // 0.5：四舍五入
    }

    fun pxToDp(px: Float): Int {
        var res = DiablobaseApp.getInstance().applicationContext.resources
        val scale =
            res.displayMetrics.density // 得到手机屏幕的像素密度
        // For example, 28px at density 2.75 gives about 10.18 + 0.5, which becomes 10dp.
        return (px / scale + 0.5f).toInt() // 0.5：四舍五入
    }

    /**
     * 获得屏幕宽度
     */
    fun getScreenWidth(): Int {
        var res = DiablobaseApp.getInstance().applicationContext.resources
        return res.displayMetrics.widthPixels
    }

    /**
     * 获得屏幕的高度
     */
    fun getScreenHeight(): Int {
        var res = DiablobaseApp.getInstance().applicationContext.resources
        return res.displayMetrics.heightPixels
    }

    /**
     * 获得屏幕的分辨率
     */
    fun getScreenSize(): String {
        var res = DiablobaseApp.getInstance().applicationContext.resources
        var displayMetrics =  res.displayMetrics
        // Width comes first, then an uppercase X, then height, as in "1080X2340".
        return "${displayMetrics.widthPixels}X${displayMetrics.heightPixels}"
    }
}
