/*
 * A mutable holder for one tab's settings, read by NgTabView: id, name, URL, one icon URL per
 * state, a Lottie string, text sizes, color resource ids and icon sizes. Every field has a
 * default, so a bare instance shows no text and no icon but has usable sizes and colors. @Keep
 * stops code shrinking from removing or renaming the class.
 */
package cn.brivovia.gamemanager.business.common.ui.tablayout

import androidx.annotation.Keep

import cn.brivovia.gamemanager.business.common.R

/**
 * 顶部Tab页的入参信息
 */
@Keep
open class TopTabViewData {
    /**
     * Tab的唯一标识
     */
    var tabId: String? = null

    /**
     * 获取Tab的名称
     */
    var tabName: String? = null

    /**
     * Tab的Url链接
     */
    var url: String? = null

    /**
     * Tab未选中的Tab图标链接
     */
    var unSelectImage: String? = null

    /**
     * Tab选中的Tab图标链接
     */
    var selectImage: String? = null

    /**
     * Tab的Lottie动画资源，有值时显示Lottie
     */
    var lottieJson: String? = null

    /**
     * 是否默认选择
     */
    var defSelected: Boolean? = null

    /**
     * 选中的字体的大小
     */
    var selectTextSize: Float = TAB_SELECT_DEFAULT_TEXT_SIZE

    /**
     * 非选中的字体的大小
     */
    var unSelectTextSize: Float = TAB_UN_SELECT_DEFAULT_TEXT_SIZE

    /**
     * Tab未选中的字体颜色
     */
    var tabNormalTextColor = TAB_SELECT_DEFAULT_TEXT_COLOR

    /**
     * Tab选中的字体颜色
     */
    var tabSelectTextColor: Int = TAB_SELECT_SELECT_TEXT_COLOR

    /**
     * Tab选中的图标大小
     */
    var tabSelectImageSize = TAB_SELECT_DEFAULT_IMAGE_SIZE

    /**
     * Tab未被选中的图标大小
     */
    var tabUnSelectImageSize = TAB_UN_SELECT_DEFAULT_IMAGE_SIZE

    /**
     * NgTabView shows this as the tab text. It returns tabName unchanged, so a null name hides the
     * text.
     */
    val displayName: String?
        get() = tabName

    companion object {
        /**
         * These are color resource ids, not colors. NgTabView resolves them with
         * ContextCompat.getColor.
         */
        private val TAB_SELECT_DEFAULT_TEXT_COLOR = R.color.color_main_grey_3
        private val TAB_SELECT_SELECT_TEXT_COLOR = R.color.color_main_grey_1

        val defaultTabTextColor: Int
            get() = TAB_SELECT_DEFAULT_TEXT_COLOR

        val defaultSelectTabTextColor: Int
            get() = TAB_SELECT_SELECT_TEXT_COLOR

        /**
         * NgTabView assigns icon sizes straight to layout params, so they are pixels.
         */
        const val TAB_SELECT_DEFAULT_IMAGE_SIZE = 48
        const val TAB_UN_SELECT_DEFAULT_IMAGE_SIZE = 48

        /**
         * NgTabView reads text sizes in sp. These defaults give a selected scale of 18 / 16 =
         * 1.125.
         */
        const val TAB_SELECT_DEFAULT_TEXT_SIZE = 18f
        const val TAB_UN_SELECT_DEFAULT_TEXT_SIZE = 16f
    }
}
