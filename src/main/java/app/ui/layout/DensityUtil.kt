package app.ui.layout

import android.content.Context
import app.device.DensityUtils
import app.prefs2.SdkEnvironment as EnvironmentSettings

/**
 * 像素大小转换工具类
 *
 */
object DensityUtil {
    private val applicationContext: Context
        get() = EnvironmentSettings.getInstance().application

    /**
     * -1 means not read yet; the first context passed fixes the density, and later calls reuse it
     * even for another context.
     */
    private var cachedDensity = -1f

    /**
     * 根据设备的 dpi 将 dp 值转换为 px 值
     *
     * @param dpValue to be converted value
     * @return converted value
     */
    fun dpToPx(dpValue: Float): Int {
        return dpToPxForContext(applicationContext, dpValue)
    }

    fun dpToPxForContext(context: Context, dpValue: Float): Int {
        val scale: Float = getDensity(context)
        // Adding 0.5 before truncating rounds to nearest for non-negative values: 10dp at density
        // 2.75 gives 28px.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 根据设备的 dpi 将 dp 值转换为底层使用的 px 值
     *
     * @param dpValue to be converted value
     * @return converted value
     */
    fun dpToPxFloat(dpValue: Float): Float {
        return dpToPxFloatForContext(applicationContext, dpValue)
    }

    fun dpToPxFloatForContext(context: Context, dpValue: Float): Float {
        val scale: Float = getDensity(context)
        return (dpValue * scale)
    }

    /**
     * 取得 density
     */
    fun getDensity(context: Context): Float {
        if (cachedDensity == -1f) {
            cachedDensity = context.resources.displayMetrics.density
        }
        return cachedDensity
    }

    /**
     * 根据设备的 dpi 将底层使用的 px 值 转换为 dp 值
     *
     * @param pxValue to be converted value
     * @return converted value
     */
    fun pxToDp(pxValue: Float): Int {
        return pxToDpForContext(applicationContext, pxValue)
    }

    fun pxToDpForContext(context: Context, pxValue: Float): Int {
        // Reads density through DensityUtils, not cachedDensity; 28px at 2.75 gives 10.18, rounded
        // to 10.
        return (pxValue / DensityUtils.getDensity(context) + 0.5f).toInt()
    }

    fun pxToDpFloat(pxValue: Float): Float {
        return pxToDpFloatForContext(applicationContext, pxValue)
    }

    fun pxToDpFloatForContext(context: Context, pxValue: Float): Float {
        return pxValue / DensityUtils.getDensity(context)
    }
}
