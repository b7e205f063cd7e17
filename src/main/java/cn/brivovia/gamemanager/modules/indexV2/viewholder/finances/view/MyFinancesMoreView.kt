/*
 * Inflates the "more" row and, once setMoreAction is called, turns a tap on its text into a
 * tracked click, an "enter_account_asset" notification and a navigation to the given action.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.FinancesStatTracker
import com.r2.diablo.arch.component.navigation.Navigation
import app.activity.FrameworkManager

/**
 * "更多"区域
 */
class MyFinancesMoreView : FrameLayout {

    private lateinit var mMoreTextView: TextView

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // findViewById searches the new children.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_my_finances_more, this)
        mMoreTextView = view.findViewById(R.id.tv_more)
        // The exposure is reported once per construction, whether or not the view is ever shown.
        FinancesStatTracker.trackExpose("", "more", "normal", null)
    }

    fun setMoreAction(action: String) {
        // Each call replaces the earlier listener on the same view.
        mMoreTextView.setOnClickListener {
            FinancesStatTracker.trackClick("", "more", "normal", null)
            FrameworkManager.getInstance().environment.sendNotification("enter_account_asset")
            Navigation.jumpTo(action, null)
        }
    }
}
