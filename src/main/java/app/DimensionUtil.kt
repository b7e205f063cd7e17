package app

import android.content.Context
import cn.brivovia.library.util.DensityUtil
import app.prefs2.SdkEnvironment

/**
 * DP 和 PX 转换工具类
 */
object DimensionUtil {

    /**
     * -1 means density has not been read yet. The first context's density is cached for the
     * process and reused for every later context.
     */
    private var density = -1f
    private val applicationContext: Context
        /**
         * 获取应用程序上下文
         */
        get() = SdkEnvironment.getInstance().application

    /**
     * DP 转 PX
     */
    fun dpToPx(dpValue: Float): Int {
        return dpToPxIn(applicationContext, dpValue)
    }

    /**
     * 指定上下文的 DP 转 PX
     */
    fun dpToPxIn(context: Context, dpValue: Float): Int {
        // Adding 0.5 rounds positive values to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5, so 28 px.
        return (dpValue * getDensity(context) + 0.5f).toInt()
    }

    /**
     * DP 转浮点 PX
     */
    fun dpToFloatPx(dpValue: Float): Float {
        return dpToFloatPxIn(applicationContext, dpValue)
    }

    /**
     * 指定上下文的 DP 转浮点 PX
     */
    fun dpToFloatPxIn(context: Context, dpValue: Float): Float {
        return dpValue * getDensity(context)
    }

    /**
     * 获取屏幕密度（首次调用后缓存）
     */
    fun getDensity(context: Context): Float {
        if (density == -1f) {
            val resources = context.resources
            density = resources.displayMetrics.density
        }
        return density
    }

    /**
     * PX 转 DP
     */
    fun pxToDp(pxValue: Float): Int {
        return pxToDpIn(applicationContext, pxValue)
    }

    /**
     * 指定上下文的 PX 转 DP
     */
    fun pxToDpIn(context: Context, pxValue: Float): Int {
        // This reads density from DensityUtil, not from the cached value above.
        return (pxValue / DensityUtil.getDensity(context) + 0.5f).toInt()
    }

    /**
     * PX 转浮点 DP
     */
    fun pxToDpFloat(pxValue: Float): Float {
        return pxToDpFloatIn(applicationContext, pxValue)
    }

    /**
     * 指定上下文的 PX 转浮点 DP
     */
    fun pxToDpFloatIn(context: Context, pxValue: Float): Float {
        return pxValue / DensityUtil.getDensity(context)
    }
}
