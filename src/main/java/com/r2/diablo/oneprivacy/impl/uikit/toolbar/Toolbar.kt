/*
 * Builds a toolbar row whose background height includes the status bar height, then fills a
 * horizontal container with ToolbarItem views. init inflates the layout, sizes the background from
 * the immersive and landscape checks, and applies the bottom line attribute. initView adds a back
 * icon, a title and a trailing space item through addItem, which also records each item in
 * mItemList. setTitle and setTransparent later act on the items in that list. setTransparent also
 * switches the light status bar flag on the current activity from the framework environment.
 */
package com.r2.diablo.oneprivacy.impl.uikit.toolbar

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.r2.diablo.arch.componnent.gundamx.core.Environment
import com.r2.diablo.oneprivacy.uikit.R
import app.device.DensityUtils
import app.activity.FrameworkManager

class Toolbar : LinearLayout, IPrivacyToolbar {

    private var mViewBg: View? = null
    private var mViewBottomLine: View? = null
    private var mContainer: LinearLayout? = null
    private val mItemList: MutableList<ToolbarItem?> = ArrayList()
    /**
     * Last alpha passed to setTransparent, starting fully opaque.
     */
    private var mAlpha = 1.0f

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    override fun init(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.privacy_uikit_toolbar, this, true)
        mViewBg = findViewById(R.id.uikit_space_view)
        mViewBottomLine = findViewById(R.id.uikit_bottom_line)
        mContainer = findViewById(R.id.uikit_toolbar_container)
        //标题栏适配全面屏幕或刘海屏
        if (mViewBg != null) {
            // The fullscreen flag is read only here, during construction, so flags set later on
            // the window do not change this height.
            var isMa = false //是否是沉浸的
            if (context is Activity) {
                val decorView: View = context.window.decorView
                val uiOptions: Int = decorView.getSystemUiVisibility()
                isMa = uiOptions and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN > 0 //是否全屏
            }
            if (!isMa) {
                isMa = (DensityUtils.getScreenRealHeight() - DensityUtils.getScreenHeight()
                        == DensityUtils.getStatusBarHeight() + DensityUtils.getNavigationBarHeight())
            }
            val isHL: Boolean = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE //是否横屏
            val lp: ViewGroup.LayoutParams = mViewBg!!.getLayoutParams()
            // For example, with a 72 px status bar and a 132 px toolbar dimension, portrait gives
            // 204 and landscape immersive gives 132.
            lp.height = (if (isHL && isMa) 0 else DensityUtils.getStatusBarHeight()) +
                    resources.getDimensionPixelSize(R.dimen.privacy_uikit_toolbar_height)
            mViewBg!!.setLayoutParams(lp)
        }
        // With no attributes the bottom line keeps its inflated visibility; with attributes but no
        // showBottomLine it defaults to GONE.
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.privacy_uikit_toolbar)
            setBottomLineVisible(a.getBoolean(R.styleable.privacy_uikit_toolbar_uikit_showBottomLine, false))
            a.recycle()
        }
    }

    /**
     * Items are appended in call order (back icon, title, then space), and every call appends
     * again.
     */
    override fun initView(title: String?, closeListener: OnClickListener?) {
        if (closeListener != null) {
            addItem(ItemIcon(context, R.drawable.privacy_ic_back, closeListener))
        }
        if (title != null) {
            addItem(ItemText(context, title))
            setVisibility(View.VISIBLE)
        }
        addItem(ItemSpace(context))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    /**
     * Returns the background height computed in init, or 0 when the layout has no background view.
     */
    fun getSpaceHeight(): Int {
        return if (mViewBg == null) 0 else mViewBg!!.getLayoutParams().height
    }

    /**
     * 增加
     */
    fun addItem(item: ToolbarItem?): Toolbar {
        if (item == null || item.getView() == null) {
            return this
        }
        // Items without their own parameters get wrap-content width and full height.
        mContainer!!.addView(
            item.getView(),
            (if (item.getBarLayoutParam() == null) ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ) else item.getBarLayoutParam())
        )
        // The view is added on every call, but the list keeps each item only once.
        if (!mItemList.contains(item)) {
            mItemList.add(item)
        }
        return this
    }

    /**
     * 移除所有
     */
    fun removeAllItem() {
        // Empties both the container and the list, so setTitle and setTransparent have nothing to
        // act on afterwards.
        if (mContainer != null) {
            mContainer!!.removeAllViews()
        }
        if (mItemList != null) {
            mItemList.clear()
        }
    }

    fun setBottomLineVisible(visible: Boolean) {
        mViewBottomLine!!.visibility = if (visible) VISIBLE else GONE
    }

    fun setTitle(title: String?) {
        // Only the first ItemText in the list is updated; later text items keep their text.
        if (title == null || mItemList.isEmpty()) {
            return
        }
        for (item in mItemList) {
            if (item is ItemText) {
                item!!.setText(title)
                break
            }
        }
    }

    fun setTransparent(alpha: Float) {
        this.mAlpha = alpha
        if (this.mViewBg != null) {
            this.mViewBg!!.alpha = mAlpha

        }
        for (item in mItemList) {
            item!!.setTransparent(mAlpha)
        }
        // At 0.5 or below the light status bar flag is added for dark icons; above 0.5 it is
        // cleared again.
        if (alpha > 0.5f) {
            val frameworkManager: FrameworkManager = FrameworkManager.getInstance()
            val environment: Environment = frameworkManager.getEnvironment()
            // This is the activity reported by the framework environment, which may differ from
            // the context this view was built with.
            val activity: Activity? = environment.getCurrentActivity()
            if (activity != null) {
                val window = activity.window
                var uiOptions = window.decorView.systemUiVisibility
                uiOptions = uiOptions and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                window.decorView.systemUiVisibility = uiOptions
            }
        } else {
            val frameworkManager: FrameworkManager = FrameworkManager.getInstance()
            val environment: Environment = frameworkManager.getEnvironment()
            val activity: Activity? = environment.getCurrentActivity()
            if (activity != null) {
                val window = activity.window
                var uiOptions = window.decorView.systemUiVisibility
                uiOptions = uiOptions or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                window.decorView.systemUiVisibility = uiOptions
            }
        }
    }

}
