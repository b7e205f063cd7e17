package cn.brivovia.gamemanager.business.common.util

import android.content.Context
import android.content.res.Resources

/**
 * dp 转 px, 与同包的 Int/Float 扩展相同, 以工具类方法的形式调用
 */
object DensityUtil {
    @JvmStatic
    fun dpIntToPx(dp: Int): Int = dpFloatToPx(dp.toFloat())

    /**
     * 按屏幕 density 换算并四舍五入, 如 density 2.75 时 10dp 为 28px
     */
    @JvmStatic
    fun dpFloatToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun intToDpInContext(dp: Int, context: Context): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
