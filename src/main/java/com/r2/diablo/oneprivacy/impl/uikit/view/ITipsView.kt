package com.r2.diablo.oneprivacy.impl.uikit.view

import android.view.View

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes

/**
 * Contract for a tips view shown inside PrivacyStateView. When a view is installed for a state, it
 * is sent that state through setViewState, so it can pick its own text, icon and retry button.
 * Main and sub text may be null.
 */
interface ITipsView {
    /**
     * 设置显示的文字
     *
     * @param resId 主文字
     */
    fun setText(@StringRes resId: Int)

    /**
     * 设置显示的文字
     *
     * @param main 主文字
     * @param sub  副文字
     */
    fun setText(main: CharSequence?, sub: CharSequence?)

    /**
     * 设置显示的文字
     *
     * @param main 主文字
     */
    fun setText(main: CharSequence?)

    /**
     * 设置显示的文字
     *
     * @param resId    主文字
     * @param subResId 副文字
     */
    fun setText(@StringRes resId: Int, @StringRes subResId: Int)

    /**
     * 设置显示的图标
     *
     * @param resId 图标
     */
    fun setImage(@DrawableRes @RawRes resId: Int)

    /**
     * 设置重试按钮的文字
     *
     * @param resId 按钮文字
     */
    fun setRetryButton(@StringRes resId: Int, listener: View.OnClickListener?)

    /**
     * 设置重试按钮的文字
     *
     * @param label 按钮文字
     */
    fun setRetryButton(label: CharSequence?, listener: View.OnClickListener?)

    /**
     * 设置主副文字颜色
     *
     * @param colorId 颜色
     */
    fun setTextColorRes(@ColorRes colorId: Int)

    /**
     * 设置主副文字颜色
     *
     * @param colorInt 颜色
     */
    fun setTextColor(colorInt: Int)

    /**
     * 是否有网络可用
     *
     * @return true是
     */
    fun isNetworkAvailable(): Boolean

    /**
     * 设置状态
     */
    fun setViewState(state: Int)
}
