package app.theme

import androidx.annotation.ColorInt

/**
 * 主题颜色配置类
 *
 * 用于配置App主题的颜色，包括主色和辅色。
 * 建议使用 DSL 风格的方法来配置颜色值。
 */
class ThemeColors(
    @ColorInt primaryColors: Int? = null,
    @ColorInt accentColor: Int? = null
) {
    /**
     * 主色
     */
    var primaryColor: Int? = primaryColors

    /**
     * 辅色
     */
    var accentColor: Int? = accentColor
}
