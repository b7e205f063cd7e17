/*
 * Shows a fixed HTML-formatted message and navigates to a url when clicked. setData attaches
 * tracking and installs a new click listener each time it is called, replacing any earlier one.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.view

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.FinancesStatTracker

class ResellBanner : LinearLayout {
    private lateinit var mRootView: View
    private lateinit var mBannerTextView: TextView

    constructor(context: Context?) : super(context!!){
        init(context)
    }

    fun init(context: Context) {
        // inflate with a parent returns that parent, so mRootView is this banner itself.
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_my_finances_resell_banner, this)
        mBannerTextView = mRootView.findViewById(R.id.tv_resell_banner)
        // The string resource is parsed as HTML, so its markup renders as styled text.
        mBannerTextView.text = Html.fromHtml(context.getString(R.string.account_resell_desc))
    }

    fun setData(jumpUrl: String?, itemType: String?) {
        // Tracking uses an empty description.
        FinancesStatTracker.loadTrackedImage(mRootView, "resell_banner", "", itemType)
        setOnClickListener(ResellBannerClickListener(jumpUrl))
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }
}
