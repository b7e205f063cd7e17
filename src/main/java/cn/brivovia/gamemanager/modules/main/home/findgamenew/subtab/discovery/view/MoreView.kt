/*
 * Shows a single "more" entry: it inflates its layout into itself when built, and setData fills
 * the text and makes any click on the view open the given link through Navigation.jumpTo.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.modules.main.R
import com.r2.diablo.arch.component.navigation.Navigation

/**
 * “更多”入口，点击跳转到指定链接
 */
class MoreView : FrameLayout {
    private lateinit var mMoreTextView: TextView
    private lateinit var mRootView: View
    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context)
    }

    private fun initViews(context: Context) {
        // With a non-null root and no attach flag, inflate attaches the layout to this view and
        // returns this view. So mRootView is the MoreView itself, and the later click listener
        // covers the whole entry.
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_more_view, this, )
        mMoreTextView = mRootView.findViewById(R.id.tv_more)
    }

    fun setData(text:String,jumpUrl:String){
        mMoreTextView.setTextOrGone(text)
        // Each call replaces the previous listener, so rebinding drops the old jumpUrl.
        mRootView.setOnClickListener(JumpClickListener(jumpUrl))
    }

    class JumpClickListener(val jumpUrl:String?):View.OnClickListener{
        override fun onClick(v: View?) {
            Navigation.jumpTo(jumpUrl,null)
        }

    }
}
