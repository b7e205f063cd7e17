/*
 * Footer that inflates its own layout and makes its bottom text open the home page's findGame tab,
 * with click tracking attached. Every constructor ends in initView, so the layout and listener are
 * in place however the view is created.
 */
package cn.brivovia.gamemanager.modules.highspeed.viewholder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.modules.highspeed.R
import com.r2.diablo.arch.component.navigation.BundleBuilder
import track.metalog.MetaLogTracker

class HighSpeedFooter : LinearLayout {
    private lateinit var mBottomTextView: TextView

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        // Inflating with attachToRoot true returns this layout, so the lookup searches the newly
        // added children; the lateinit field is set before setupBottomButton reads it.
        mBottomTextView = LayoutInflater.from(context)
            .inflate(R.layout.vh_high_speed_footer, this, true)
            .findViewById(R.id.tv_bottom_btn)
        setupBottomButton()
    }

    private fun setupBottomButton() {
        MetaLogTracker.getInstance().createClickTracker(mBottomTextView, "zyx")
        mBottomTextView.setOnClickListener(HomeNavigationClickListener)
    }

    /**
     * Holds no state, so one shared instance serves every footer; the clicked view is ignored.
     */
    object HomeNavigationClickListener : OnClickListener {
        override fun onClick(view: View?) {
            PageRouterMapping.HOME.jumpTo(BundleBuilder().putString("tabId", "findGame").create())
        }
    }
}
