/*
 * Shows a swiping carousel of finance covers that changes page on its own timer and opens a
 * cover's jump link when the user taps it. Each bind runs the onStat hook, builds a new pager
 * adapter from the bound covers, then sets up the pager and its indicator. Auto-switching turns
 * off when the item leaves the user's view, turns back on when it returns, and stops on detach.
 * Subclasses customize click handling and stats through the open hooks onMainBtnClick and onStat.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.subviewholder

import android.view.View
import app.CollectionUtils
import app.view2.ItemClickListener
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.modules.common.util.BizLogItemViewHolder
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.model.MyFinancesCover
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.model.MyFinancesCoverInfo
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.model.MyFinancesInfo
import cn.brivovia.gamemanager.modules.indexV2.viewholder.opentestv2.ViewHolderPagerAdapter
import cn.brivovia.library.uikit.generic.indicator.CircleIndicator
import cn.brivovia.library.uikit.generic.loopviewpager.NGLoopViewPager
import com.r2.diablo.arch.component.navigation.Navigation

open class MyFinancesLooperViewHolder<T>(itemView: View) : BizLogItemViewHolder<MyFinancesCoverInfo>(itemView) {
    /**
     * Auto-switch period in milliseconds: the carousel advances one page every 3 seconds.
     */
    private val LOOPER_INTERVAL = 3000L

    private lateinit var mViewPager: NGLoopViewPager
    private lateinit var mCircleIndicator: CircleIndicator
    private lateinit var mAdapter: ViewHolderPagerAdapter<MyFinancesCover>

    /**
     * Runs on every bind, so each bind builds a new adapter and page list instead of updating the
     * old one.
     */
    private fun initAdapter() {
        val coverInfoList = mutableListOf<MyFinancesCover>()
        // Fall back to the default covers when no carousel banner is configured
        if (CollectionUtils.isEmpty(data.carouselBannerInfo)) {
            MyFinancesInfo.getDefaultCovers()?.let { coverInfoList.addAll(it) }
        } else {
            data.carouselBannerInfo?.let { coverInfoList.addAll(it) }
        }

        // Only one view type (0) is registered, so every page is inflated as a
        // MyFinancesLooperCardViewHolder.
        val factory: MultiTypeViewHolderFactory<MyFinancesCover> = MultiTypeViewHolderFactory<MyFinancesCover>().apply {
            addType(
                0,
                MyFinancesLooperCardViewHolder.getLayoutId(),
                MyFinancesLooperCardViewHolder::class.java
            )
        }

        mAdapter = object : ViewHolderPagerAdapter<MyFinancesCover>(factory) {

        }

        mAdapter.data = coverInfoList
    }

    private fun initViewPager() {
        mViewPager.setItemClickListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val list = mAdapter.pageList
                // The position is checked against pageList so a tap never indexes past the end of
                // the list.
                if (!CollectionUtils.isEmpty(list) && position >= 0 && position < list.size) {
                    val jumpCoverInfo = list[position]
                    Navigation.jumpTo(jumpCoverInfo.jumpUrl, null)
                }
                // The hook runs on every tap, even when the position is out of range and no
                // navigation happens.
                onMainBtnClick()
            }
        })
        mViewPager.setBoundaryCaching(true)
        mViewPager.autoSwitchPeriod = LOOPER_INTERVAL
        // The adapter is set before the indicator is bound, so the indicator is attached to a
        // pager that already has its pages.
        mViewPager.adapter = mAdapter
        mCircleIndicator.setViewPager(mViewPager)
        // Auto-switch is turned on last, after the period, adapter and indicator are all set.
        mViewPager.isAutoSwitch = true
    }

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        mViewPager = convertView.findViewById(R.id.looperViewPager)
        mCircleIndicator = convertView.findViewById(R.id.circle_indicator)
    }


    /**
     * Stops the timer so a detached view holder no longer switches pages.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mViewPager.stopAutoSwitch()
    }

    /**
     * Pauses auto-switch while the item is not visible. onVisibleToUser turns it back on, and the
     * flag checks stop the same state from being set twice.
     */
    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        if (mViewPager.isAutoSwitch) {
            mViewPager.isAutoSwitch = false
        }
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        if (!mViewPager.isAutoSwitch) {
            mViewPager.isAutoSwitch = true
        }
    }


    override fun onBindItemData(data: MyFinancesCoverInfo) {
        super.onBindItemData(data)
        onStat()
        initAdapter()
        initViewPager()
    }

    open fun onMainBtnClick() {
    }

    open fun getItemType():String {
       return ""
    }

    open fun onStat() {
    }

    companion object {
        val LAYOUT_ID = R.layout.layout_my_finances_looper

        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }
}
