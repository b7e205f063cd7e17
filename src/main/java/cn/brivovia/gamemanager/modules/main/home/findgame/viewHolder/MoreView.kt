/*
 * A frame layout that inflates a single "more" label. Once setData is called, it shows the given
 * text and sends taps on the whole view to a URL. Every constructor inflates the same layout into
 * itself, so the text view exists before setData can run.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.viewHolder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.modules.main.R
import com.r2.diablo.arch.component.navigation.Navigation

class MoreView : FrameLayout {
    private lateinit var mRootView: View
    private lateinit var mMoreTextView: TextView


    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Passing this as the parent attaches the inflated layout, and the returned view is this
        // FrameLayout itself, so the later click listener covers the whole view.
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_more_view, this)
        mMoreTextView = mRootView.findViewById(R.id.tv_more)
    }

    fun setData(text: String?, jumpUrl: String?) {
        mMoreTextView.setTextOrGone(text)
        // The listener is set even when the label is hidden, and each call replaces the previous
        // one. jumpUrl is captured as given, including null.
        mRootView.setOnClickListener {
            Navigation.jumpTo(jumpUrl, null)
        }
    }

}
