package matrix.component

/**
 * 可见性检测配置
 */
open class VisibilityDetectConfig private constructor() {
    var detectRatio: Float = 0.5f

    var isVisible: Boolean = false

    var isDetectAlways: Boolean = false

    /**
     * Builders change and return this same instance, so calls can be chained.
     */
    open fun withDetectRatio(detectRatio: Float): VisibilityDetectConfig {
        this.detectRatio = detectRatio
        return this
    }

    /**
     * 当元素出现在用户视图中时，在整个元素的生命周期中，都进行状态检测。
     */
    open fun withDetectAlways(): VisibilityDetectConfig {
        this.isDetectAlways = true
        return this
    }

    fun visibleRatio(): Float = detectRatio

    /**
     * Detection runs for a config made by createVisible or set to detect always.
     */
    fun isEnabled(): Boolean = isVisible || isDetectAlways

    /**
     * Detecting always means checking on every draw, beside scrolls and attaches.
     */
    fun isPrecise(): Boolean = isDetectAlways

    companion object {
        /**
         * The private constructor forces use of these factories, and this one is the only way to
         * start with isVisible true.
         */
        fun createVisible(): VisibilityDetectConfig {
            val visibilityDetectConfig = VisibilityDetectConfig()
            visibilityDetectConfig.isVisible = true
            return visibilityDetectConfig
        }

        fun create(): VisibilityDetectConfig {
            return VisibilityDetectConfig()
        }
    }
}
