/*
 * Declares corner radius and layout calls, which RoundCornerHelper implements.
 */
package ui.roundcorner

interface RoundCornerCallbacks {
    /**
     * 设置圆角大小
     */
    fun setCornerRadius(cornerRadius: Float)

    fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int)
}
