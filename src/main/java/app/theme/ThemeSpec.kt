package app.theme

import androidx.annotation.LayoutRes

/**
 * 主题规范类
 *
 * 用于定义App的主题配置，包括布局资源和主题配置。
 */
class ThemeSpec {
    /**
     * 布局资源ID
     */
    @LayoutRes
    var layoutResId: Int? = null

    var isEnabled: Boolean = true

    /**
     * 主题配置，未配置时为 null
     */
    var themeConfig: ThemeConfig? = null

    /**
     * 配置主题
     *
     * @param config 主题配置块
     */
    fun configureTheme(config: ThemeConfig.() -> Unit) {
        // Each call starts from a fresh ThemeConfig and discards any earlier configuration.
        themeConfig = ThemeConfig().apply(config)
    }
}
