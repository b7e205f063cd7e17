/*
 * Renders a horizontally looping top banner carousel with a line indicator, where each slide is
 * bound from one entry of the DTO's topResources. Looping works by reporting Int.MAX_VALUE items
 * and mapping every adapter position back to a real index with modulo, then starting the scroll at
 * an aligned offset so the first slide shown is index 0. onBindData loads the data, picks the
 * start position, and decides whether the indicator and auto-switching are used. The page listener
 * and the delayed update repaint the background from the snapped slide's shadow color. A
 * screen-size notification rebuilds the adapter and binds the stored data again.
 */
package cn.brivovia.gamemanager.modules.indexV3.viewholder.topBanner

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback2.OnSizeChangedListener
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.model.AdapterList
import cn.gardero.hradapter.viewholder.ItemViewHolder
import cn.brivovia.gamemanager.business.common.ui.view.banner.NoScaleSwitchableRecyclerView
import cn.brivovia.gamemanager.business.common.util.dpFloatToPx
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV3.pojo.topbanner.TopBannerDTO
import cn.brivovia.gamemanager.modules.indexV3.pojo.topbanner.TopBannerSubBaseDTO
import cn.brivovia.library.uikit.generic.indicator.FullLineIndicator
import cn.brivovia.library.uikit.recyclerview.PreloadLinearLayoutManager
import cn.brivovia.library.util.DensityUtil
import cn.brivovia.resourceposition.component.viewholder.BaseListVideoComponentViewHolder
import cn.brivovia.resourceposition.component.viewholder.ResComponentAdapter
import cn.brivovia.resourceposition.pojo.ComponentInfo
import track.metalog.MetaLogTracker
import app.activity.Notification2 as Notification
import screen.ScreenSupportManager

class IndexTopBannerViewHolder(itemView: View) : BaseListVideoComponentViewHolder<TopBannerDTO>(itemView) {
    private val mBannerRecyclerView: NoScaleSwitchableRecyclerView
    private val mBannerIndicator: FullLineIndicator
    private val mLayoutManager: LinearLayoutManager
    private lateinit var mAdapter: RecyclerViewAdapter<ComponentInfo>

    /**
     * Start position for the looping list; onBindData realigns it to a multiple of the item count.
     */
    private var mOrangePosition = 10000

    init {
        mBannerRecyclerView = itemView.findViewById(R.id.recycler_view)
        mBannerIndicator = itemView.findViewById(R.id.indicator_full_line)
        mLayoutManager = PreloadLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false).apply {
            setExtraLayoutSpace(DensityUtil.getScreenWidth())
        }
        initRecyclerView()
    }

    private fun initRecyclerView() {
        mAdapter = object : RecyclerViewAdapter<ComponentInfo>(context, AdapterList(), ResComponentAdapter()) {
            // Maps a virtual position to a real index; with 3 items, position 10001 maps to 10001
            // % 3 = 2.
            private fun getRealPosition(position: Int): Int = position % dataList.size

            // With 0 or 1 items the real count is used, so getRealPosition is never reached with
            // an empty list. With 2 or more items, Int.MAX_VALUE lets the list scroll on without
            // end.
            override fun getItemCount(): Int = if (dataList.size < 2) dataList.size else Int.MAX_VALUE
            override fun getItemViewType(position: Int): Int = super.getItemViewType(getRealPosition(position))
            override fun onBindViewHolder(holder: ItemViewHolder<*>, position: Int) = super.onBindViewHolder(holder, getRealPosition(position))
        }

        mBannerRecyclerView.setFocusableInTouchMode(false)
        mBannerRecyclerView.setNestedScrollingEnabled(false)
        mBannerRecyclerView.layoutManager = mLayoutManager

        mBannerRecyclerView.adapter = mAdapter
        // newSize is used as the index of the slide now shown, so its material sets the next
        // switch period. The background shadow color also follows each page change.
        mBannerRecyclerView.setOnLoopPageChangeListener(object : OnSizeChangedListener {
            override fun onSizeChanged(oldSize: Int, newSize: Int) {
                rawData?.topResources?.get(newSize)?.let {
                    startNextAutoSwitch(it)
                }
                updateShadowColor()
            }
        })

        mBannerIndicator.paintForeground.color = Color.parseColor("#FFFFFFFF")
        mBannerIndicator.paintBackground.color = Color.parseColor("#4DFFFFFF")
        mBannerIndicator.indicatorSpacing = 6f.dpFloatToPx()
        mBannerIndicator.round = 2f.dpFloatToPx().toFloat()
        mBannerIndicator.attachToRecyclerView(mBannerRecyclerView, mBannerRecyclerView.snapHelper)
        // The indicator observes adapter changes, so notifyDataSetChanged in onBindData updates
        // its segments; the !! throws if it has no observer.
        mAdapter.registerAdapterDataObserver(mBannerIndicator.adapterDataObserver!!)

        if (ScreenSupportManager.isLargeScreen()) {
            // On large screens the indicator is 40dp narrower than the banner width dimension.
            // Otherwise it spans the parent.
            mBannerIndicator.layoutParams.width = itemView.resources.getDimensionPixelOffset(R.dimen.index_top_banner_width) - 40.dpIntToPx()
        } else {
            mBannerIndicator.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        initAutoPlayController(mBannerRecyclerView)
    }

    private fun startNextAutoSwitch(subDTO: ComponentInfo) {
        val materialUrl = subDTO.makeParseData(TopBannerSubBaseDTO::class.java)?.materialUrl
        // A material URL containing ".mp4" gets the longer period of 10000. Images and a missing
        // URL get 5000.
        if (materialUrl != null && materialUrl.contains(".mp4")) {
            // 配置MP4的超长播放时间
            mBannerRecyclerView.setAutoSwitchPeriod(10000)
        } else {
            // 恢复图片正常的播放时间
            mBannerRecyclerView.setAutoSwitchPeriod(5000)
        }
        mBannerRecyclerView.startAutoSwitch()
    }

    /**
     * Card position is reported 1-based.
     */
    private fun trackExpose() {
        // 卡片曝光
        MetaLogTracker.getInstance().createCustomTracker(itemView, "banner")
            .putParam("card_position", itemPosition + 1)
            .putParam("card_id", data.component)
            .putAllParams(data.toStatMap())
    }

    /**
     * initRecyclerView makes a fresh adapter, so callers must bind data again afterwards, as
     * onNotify does.
     */
    private fun updateLayoutByScreenChange() {
        initRecyclerView()
        // 创建新的snapHelper
        mBannerRecyclerView.updateSnapHelper()
    }

    override fun getChildRecyclerView(): RecyclerView {
        return mBannerRecyclerView
    }

    /**
     * Finds the child the snap helper considers current. If it is a TopBannerSubBaseViewHolder,
     * its shadow color becomes the carousel's background. Nothing changes when no child is
     * snapped.
     */
    private fun updateShadowColor() {
        // 根据当前的View，更新shadow的颜色
        mBannerRecyclerView.snapHelper.findSnapView(mLayoutManager)?.let {
            val currentViewHolder = mBannerRecyclerView.getChildViewHolder(it)
            if (currentViewHolder is TopBannerSubBaseViewHolder<*>) {
                currentViewHolder.updateContainerShadowColor {
                    mBannerRecyclerView.setBackgroundColor(it)
                }
            }
        }
    }

    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        mBannerRecyclerView.setAutoSwitch(false)
    }

    override fun onNotify(notification: Notification?) {
        super.onNotify(notification)
        // Only screen size changes are handled. The rebuilt adapter starts empty, so the stored
        // rawData is bound again.
        when (notification?.name) {
            "on_screen_size_change" -> {
                updateLayoutByScreenChange()
                if (rawData != null) {
                    onBindData(data, rawData!!)
                }
            }
        }
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        // Pairs with the registerListener call in onBindData, so a recycled holder stops receiving
        // screen-size notifications.
        ScreenSupportManager.unregisterListener(this)
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        // With 2 or more items, itemCount is Int.MAX_VALUE, so this is true only when there are at
        // least 2 slides.
        mBannerRecyclerView.setAutoSwitch(mAdapter.itemCount > 1)
    }

    override fun onBindData(info: ComponentInfo, data: TopBannerDTO) {
        ScreenSupportManager.registerListener(this)

        data.topResources?.let { topResources ->
            if (topResources.isNotEmpty()) {
                // Rounds 10000 down to a multiple of the size, so the real index starts at 0. With
                // 3 items: 10000 % 3 = 1, giving 9999, and 9999 % 3 = 0.
                mOrangePosition = 10000 - 10000 % topResources.size
            }
            // Fills each item's stat map with the card's 1-based position, the component id and
            // the item's own 1-based index; index 0 becomes "1".
            topResources.onEachIndexed { index, it ->
                val statMap = it.toStatMap()
                statMap["card_position"] = (itemPosition + 1).toString()
                statMap["card_id"] = info.component
                statMap["position"] = (index + 1).toString()
            }
            mAdapter.setAll(topResources)
            mAdapter.notifyDataSetChanged()

            mBannerRecyclerView.setAutoSwitch(topResources.size > 1)
            if (topResources.size > 1) {
                // 大屏时让当前项停在屏幕中间
                if (ScreenSupportManager.isLargeScreen()) {
                    // Offsetting by half the screen minus half the banner centers the slide. For
                    // example, a 1200px screen and an 800px banner give an offset of 200.
                    mLayoutManager.scrollToPositionWithOffset(
                        mOrangePosition,
                        DensityUtil.getScreenWidth() / 2 - itemView.resources.getDimensionPixelOffset(R.dimen.index_top_banner_width) / 2
                    )
                } else {
                    mLayoutManager.scrollToPosition(mOrangePosition)
                }
                setVisible(mBannerIndicator)
                mBannerRecyclerView.setAutoSwitch(true)
                // Starts from topResources[0] because the aligned start position maps to index 0.
                startNextAutoSwitch(topResources[0])
                // Waits briefly so the scroll to the start position is laid out before the snapped
                // child is looked up.
                mBannerRecyclerView.postDelayed({
                    updateShadowColor()
                }, 100)
            } else {
                setGone(mBannerIndicator)
                mBannerRecyclerView.setAutoSwitch(false)
            }
        }
        trackExpose()
    }

    companion object {
        val LAYOUT_ID = R.layout.vh_index_top_banner

        fun getLayoutId(): Int = LAYOUT_ID
    }
}
