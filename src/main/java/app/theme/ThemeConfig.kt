package app.theme

import android.graphics.Color

/**
 * 主题配置类
 *
 * 用于配置App主题的颜色，包括白天、夜间模式的颜色及默认颜色。
 * 建议使用 DSL 风格的方法来配置颜色值。
 * 使用示例：
 *  // 配置白天模式颜色
 *  themeConfig.configureLightColors {
 *      primaryColor = Color.RED
 *      accentColor = Color.BLUE
 *  }
 *
 *  // 配置夜间模式颜色
 *  themeConfig.configureDarkColors {
 *      primaryColor = Color.DKGRAY
 *      accentColor = Color.LTGRAY
 *  }
 *
 *  // 配置默认颜色
 *  themeConfig.configureDefaultColors {
 *      primaryColor = Color.WHITE
 *      accentColor = Color.GRAY
 *  }
 */
class ThemeConfig {
    /**
     * 白天模式颜色配置
     */
    var lightColors: ThemeColors? = null

    /**
     * 夜间模式颜色配置
     */
    var darkColors: ThemeColors? = null

    /**
     * 默认颜色配置
     */
    var defaultColors: ThemeColors

    /**
     * Defaults to a transparent primary color and a gray accent, so defaultColors always starts
     * non-null.
     */
    init {
        // 初始化默认颜色配置
        val theme = ThemeColors()
        theme.primaryColor = Color.TRANSPARENT
        theme.accentColor = Color.GRAY
        defaultColors = theme
    }

    /**
     * 配置白天模式颜色
     *
     * @param config 白天模式颜色配置块
     */
    fun configureLightColors(config: ThemeColors.() -> Unit) {
        // Each call builds fresh colors and replaces earlier light settings rather than merging.
        // Fields the block leaves unset stay null.
        val colors = ThemeColors()
        colors.config()
        lightColors = colors
    }

    /**
     * 配置夜间模式颜色
     *
     * @param config 夜间模式颜色配置块
     */
    fun configureDarkColors(config: ThemeColors.() -> Unit) {
        val colors = ThemeColors()
        colors.config()
        darkColors = colors
    }

    /**
     * 配置默认颜色
     *
     * @param config 默认颜色配置块
     */
    fun configureDefaultColors(config: ThemeColors.() -> Unit) {
        // Replaces the built-in defaults entirely. Fields left unset become null, not transparent
        // or gray.
        val colors = ThemeColors()
        colors.config()
        defaultColors = colors
    }
}
