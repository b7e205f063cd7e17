/*
 * Serves as a base for web-page fragments: it inflates the layout named by the subclass once and
 * caches it in mRootView, which getView also returns. The first onCreateView paints the page
 * background unless the fragment is transparent. It then adds status-bar-height top padding,
 * either to the root or, in immersive mode, to the child chosen by customImmerseViewId. Only after
 * that does it pass the root to onInitView.
 */
package com.r2.diablo.framework.windvane.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.framework.windvane.R
import app.device.DensityUtils
import framework.FrameworkFacade

abstract class WVBaseWebFragment : BaseFragment() {

    var mRootView: View? = null

    override fun isTransparent(): Boolean {
        return false
    }

    override fun getView(): View? {
        return mRootView
    }

    override fun getHostActivity(): Class<*> {
        return FrameworkFacade.getInstance().config.defaultHostActivity
    }

    /**
     * 返回该 fragment 的页面布局文件
     */
    abstract fun getContentLayout(): Int

    /**
     * 初始化相关界面
     */
    abstract fun onInitView(view: View)

    /**
     * 页面背景色
     * @return
     */
    open fun getPageBgColor(): Int {
        return resources.getColor(R.color.wv_diablo_bg)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (null == mRootView) {
            // The root is inflated only while mRootView is null, so later onCreateView calls
            // return the same view and onInitView runs at most once per instance.
            mRootView = inflater.inflate(getContentLayout(), container, false)

            if (!isTransparent()) {
                mRootView?.setBackgroundColor(getPageBgColor())
            }

            // 如果不是沉浸式则添加一个状态栏高度的padding
            if (!isImmerse) {
                // 添加状态栏的高度
                mRootView?.setPadding(0, DensityUtils.getStatusBarHeight(), 0, 0)
            } else {
                //如果自定义了沉浸式的 view
                if (customImmerseViewId > 0) {
                    // Only ids above zero are looked up, so the default of -1 means no view
                    // receives padding in immersive mode.
                    val immerseView = mRootView?.findViewById<View>(customImmerseViewId)
                    immerseView?.setPadding(0, DensityUtils.getStatusBarHeight(), 0, 0)
                }
            }

            mRootView?.let {
                onInitView(it)
            }
        }
        return mRootView
    }

    /**
     * 如果需要沉浸式状态栏，则重写该方法，返回true
     * @return boolean
     */
    open val isImmerse: Boolean
        get() = false

    open val customImmerseViewId: Int
        get() = -1

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun popFragment() {
        activity?.let {
            // Nothing is popped while the activity is finishing. A BaseActivity pops through its
            // own method, and other activities pop the support back stack synchronously.
            if (!it.isFinishing) {
                if (it is BaseActivity) {
                    it.popCurrentFragment()
                } else {
                    it.supportFragmentManager.popBackStackImmediate()
                }
            }
        }
    }
}
