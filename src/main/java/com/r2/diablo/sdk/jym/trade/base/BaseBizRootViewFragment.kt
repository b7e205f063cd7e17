/*
 * Inflates the content layout once and keeps it in mRootView, so later onCreateView calls, and
 * getView, return the same view. On that first inflate it applies the page background unless
 * transparent, and adds status-bar top padding to the root, or to a chosen child when immersive.
 * It then hands the view to onInitView.
 */
package com.r2.diablo.sdk.jym.trade.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.r2.diablo.sdk.jym.trade.R
import com.r2.diablo.sdk.jym.trade.stat.BizLogBuilder
import app.device.DensityUtils

/**
 * 带着一个固定rootView的Fragment，rootView 只创建一次并缓存
 */
abstract class BaseBizRootViewFragment : BaseBizFragment() {

    abstract fun getContentLayout(): Int

    override fun isTransparent(): Boolean {
        return false
    }

    open fun isImmerse(): Boolean {
        return false
    }

    var mRootView: View? = null

    /**
     * Returns the cached view, which nothing here clears in onDestroyView.
     */
    override fun getView(): View? {
        return mRootView
    }

    open fun getCustomImmerseViewId(): Int{
        return -1
    }

    abstract fun onInitView(view: View)

    open fun getPageBgColor(): Int{
        return resources.getColor(R.color.jym_trade_bg)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Later calls skip inflation and onInitView entirely.
        if (mRootView == null) {
            mRootView = inflater.inflate(getContentLayout(), container, false)
            if (!isTransparent()) {
                mRootView?.setBackgroundColor(getPageBgColor())
            }
            // Non-immersive pages pad the root. Immersive pages pad only the child with a positive
            // custom id, and with the default of -1 they get no padding.
            if (!isImmerse()) {
                mRootView?.setPadding(0, DensityUtils.getStatusBarHeight(), 0, 0)
            }else if (getCustomImmerseViewId() > 0) {
                mRootView?.findViewById<View>(getCustomImmerseViewId())?.setPadding(0, DensityUtils.getStatusBarHeight(), 0, 0)
            }
            mRootView?.also {
                onInitView(it)
            } ?: run {
                BizLogBuilder.createTech("page_load_fail")
                    .setPageName(getBizLogPageName())
                    .putExtra("message", "rootView init fail")
                    .commit2()
            }
        }
        return mRootView
    }

}
