/*
 * Hosts a toolbar view built by a swappable factory and, when initialized, makes the hosting
 * Activity's status bar transparent with dark icons. Each constructor calls init, which asks the
 * companion factory for an IPrivacyToolbar and attaches it full-size only if it is also a View.
 * initView then forwards the title and close listener to that inner toolbar before changing the
 * window flags. If the factory returns a non-View, nothing is attached and initView only does the
 * status bar work.
 */
package com.r2.diablo.oneprivacy.impl.uikit.toolbar

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.RequiresApi

class PrivacyToolbar : FrameLayout, IPrivacyToolbar {
    private var toolbar: IPrivacyToolbar? = null

    companion object {

        /**
         * Shared by every instance and read once per construction, so replacing it affects only
         * toolbars created afterwards.
         */
        var factory: IPrivacyToolbar.Factory = Factory()

    }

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

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(context, attrs)
    }

    override fun init(context: Context, attrs: AttributeSet?) {
        // The default factory yields a Toolbar, which is a LinearLayout and so passes the View
        // check.
        factory.create(context, attrs).let {
            if (it is View) {
                toolbar = it
                addView(
                    it,
                    LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                )
            }
        }
    }

    override fun initView(title: String?, closeListener: View.OnClickListener?) {
        toolbar?.initView(title, closeListener)

        //对状态栏进行处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Skipped when the context is not an Activity itself, for example a wrapped context,
            // leaving the window untouched.
            if (getContext() is Activity) {
                val activity = getContext() as Activity
                val window = activity!!.getWindow()
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                //布局延伸到状态栏之下，状态栏使用深色图标
                val flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                window!!.getDecorView().setSystemUiVisibility(flag)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = activity.getResources().getColor(android.R.color.transparent)
            }
        }
    }

    class Factory : IPrivacyToolbar.Factory {
        override fun create(context: Context, attrs: AttributeSet?): IPrivacyToolbar {
            return Toolbar(context, attrs)
        }

    }

}
