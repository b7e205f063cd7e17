/*
 * Shows a looping horizontal banner carousel inside a resource-position item, using a nested
 * RecyclerView whose adapter reports Int.MAX_VALUE items when there are two or more banners and
 * maps each position back onto the real list. onBindData loads the banners and scrolls to
 * ORIGIN_POSITION so the list can be scrolled both ways. It then attaches the page indicator and
 * starts auto switching, with a period picked by the banner's type. A
 * HorizontalListAutoPlayController over the same list backs the VideoPlayer methods, and the
 * visibility callbacks pause auto switching and register or unregister a system volume-change
 * receiver.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.discovery.viewholder.banner

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import callback2.OnSizeChangedListener
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.model.AdapterList
import cn.gardero.hradapter.viewholder.ItemViewHolder
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.business.common.ui.view.banner.NoScaleSwitchableRecyclerView
import cn.brivovia.gamemanager.business.common.util.DensityUtil
import cn.brivovia.gamemanager.business.common.videoplayer.view.HorizontalListAutoPlayController
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.discovery.viewholder.banner.pojo.DiscoveryBannerDTO
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.discovery.viewholder.banner.pojo.DiscoveryBannerSubDTO
import cn.brivovia.library.uikit.generic.indicator.CircleIndicator3
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo
import framework.FrameworkFacade
import app.activity.Notification2
import track.metalog.MetaLogTracker
import videoplayer.VideoPlayer
import sysutil.ScreenUtil2 as ScreenUtil
class DiscoveryBannerViewHolder(itemView: View) :
    AbsResComponentItemViewHolder<DiscoveryBannerDTO>(itemView), VideoPlayer {

    companion object {
        /**
         * Start of the loop; with 3 banners, position 10000 maps to index 0 and 9999 to index 2,
         * so the user can scroll back from the first banner.
         */
        const val ORIGIN_POSITION = 10000
        const val NOTIFY_VOLUME_CHANGED_ACTION = "NOTIFY_VOLUME_CHANGED_ACTION"
        /**
         * Lives in the companion, so it is shared by every instance; volumeChangeReceiver sets it
         * to true and nothing here resets it.
         */
        var sHasChangedVolume: Boolean = false
        val LAYOUT_ID = R.layout.item_discovery_banner
    }

    /**
     * Assigned in initRecyclerView during init, before any bind.
     */
    private lateinit var mAdapter: RecyclerViewAdapter<DiscoveryBannerSubDTO>

    private val mBannerRecyclerView: NoScaleSwitchableRecyclerView =
        itemView.findViewById(R.id.recycler_view)

    private val mIndicator: CircleIndicator3 = itemView.findViewById(R.id.indictor)

    private val mLayoutManager: LinearLayoutManager =
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    private var mController: HorizontalListAutoPlayController? = null

    /**
     * Placed after the view and layout-manager properties because Kotlin runs initializers in
     * declaration order and initRecyclerView reads them.
     */
    init {
        initRecyclerView()
    }

    private fun initRecyclerView() {
        val viewHolderFactory = MultiTypeViewHolderFactory<DiscoveryBannerSubDTO>()
        viewHolderFactory.addType(
            0,
            DiscoveryBannerSubPicViewHolder.getLayoutId(),
            DiscoveryBannerSubPicViewHolder::class.java
        )
        viewHolderFactory.addType(
            1,
            DiscoveryBannerSubVideoViewHolder.getLayoutId(),
            DiscoveryBannerSubVideoViewHolder::class.java
        )

        mAdapter = object : RecyclerViewAdapter<DiscoveryBannerSubDTO>(
            context,
            AdapterList<DiscoveryBannerSubDTO>(),
            viewHolderFactory
        ) {
            // Positions below the list size are used as they are; larger ones are taken modulo the
            // size relative to ORIGIN_POSITION. With 3 items, 10004 gives 1 and 5 gives (3 - 9995
            // % 3) % 3 = 1. The outer % turns a result of 3 back into 0. An empty list never
            // reaches this, since getItemCount is then 0.
            private fun getRealPosition(position: Int): Int {
                return if (position < dataList.size) {
                    position
                } else {
                    if (position >= ORIGIN_POSITION) {
                        (position - ORIGIN_POSITION) % dataList.size
                    } else {
                        (dataList.size - (ORIGIN_POSITION - position) % dataList.size) % dataList.size
                    }
                }
            }

            // Zero or one banner reports the real count, so a single banner does not loop; two or
            // more report Int.MAX_VALUE.
            override fun getItemCount(): Int {
                return if (dataList.size < 2) {
                    dataList.size
                } else {
                    Int.MAX_VALUE
                }
            }

            override fun getItemViewType(position: Int): Int {
                // 适配 Int.MAX_VALUE 场景的循环播放样式
                val realPosition = getRealPosition(position)
                // VIDEO maps to the video holder's type 1, and any other value, unknown ones
                // included, maps to the picture holder's type 0.
                return if (dataList.size > realPosition) {
                    when (dataList[realPosition].type) {
                        "IMAGE" -> 0
                        "VIDEO" -> 1
                        else -> 0
                    }
                } else {
                    super.getItemViewType(realPosition)
                }
            }

            // Binds the real item for the looped index, then fixes the width to the screen width
            // minus 24dp for a single banner, or minus 36dp otherwise.
            override fun onBindViewHolder(holder: ItemViewHolder<*>, index: Int) {
                super.onBindViewHolder(holder, getRealPosition(index))
                if (dataList.size == 1) {
                    // 适配 Int.MAX_VALUE 场景的 Padding
                    holder.itemView.layoutParams.width =
                        ScreenUtil.getScreenWidth(context) - DensityUtil.dpFloatToPx(24F)
                } else {
                    // 适配 Int.MAX_VALUE 场景的 Padding
                    holder.itemView.layoutParams.width =
                        ScreenUtil.getScreenWidth(context) - DensityUtil.dpFloatToPx(36F)
                }
            }
        }
        mBannerRecyclerView.apply {
            isFocusableInTouchMode = false

            // 关闭嵌套滑动
            isNestedScrollingEnabled = false
            layoutManager = mLayoutManager
            adapter = mAdapter
            // Uses the reported position as an index into the bound banner list and restarts auto
            // switching with that banner's period.
            setOnLoopPageChangeListener(object : OnSizeChangedListener {
                override fun onSizeChanged(width: Int, position: Int) {
                    rawData?.banners?.get(position)?.let {
                        startNextAutoSwitch(it)
                    }
                }
            })
        }

        // Follows the same RecyclerView; every VideoPlayer override below goes through its current
        // video holder.
        mController = HorizontalListAutoPlayController(mBannerRecyclerView)
        mController?.apply {
            setNoWifiPlayEnabled(true)
        }
    }

    /**
     * Video banners switch after 10 seconds and all others after 5; the period is set before auto
     * switching is started.
     */
    private fun startNextAutoSwitch(subDTO: DiscoveryBannerSubDTO) {
        if (subDTO.type == "VIDEO") {
            mBannerRecyclerView.setAutoSwitchPeriod(10 * 1000L) // 10s
        } else {
            mBannerRecyclerView.setAutoSwitchPeriod(5 * 1000L) // 5s
        }
        mBannerRecyclerView.startAutoSwitch()
    }

    /**
     * Attaches an exposure tracker named banner to the item view, with a 1-based card position
     * plus the component's stat map, read from the bound data cast to ComponentInfo.
     */
    private fun trackExpose() {
        MetaLogTracker.getInstance()
            .createCustomTracker(this.itemView, "banner")
            .putParam("card_type", "banner")
            .putParam("card_position", itemPosition + 1)
            .putAllParams(
                (data as ComponentInfo).toStatMap()
            )
    }

    override fun onBindData(info: ComponentInfo, data: DiscoveryBannerDTO) {
        data.banners?.let { bannerList ->
            val bannerTrackMap = info.toStatMap()
            bannerTrackMap?.put("card_position", (itemPosition + 1).toString())
            // 将Track切响应的地方
            bannerList.forEach { subDto ->
                subDto.statMap = bannerTrackMap
            }


            mAdapter.setAll(bannerList)
            // Refreshes the adapter after the list is replaced, so the item count switches between
            // the real size and Int.MAX_VALUE.
            mAdapter.notifyDataSetChanged()

            // Auto switching and the indicator are used only with two or more banners.
            mBannerRecyclerView.setAutoSwitch(bannerList.size > 1)

            if (bannerList.size > 1) {
                mIndicator.visibility = View.VISIBLE
                // Jumps to the loop origin, which maps to the first banner, with a 6dp offset; the
                // first banner's type then picks the first switch period.
                mLayoutManager.scrollToPositionWithOffset(
                    ORIGIN_POSITION,
                    DensityUtil.dpIntToPx(6)
                )
                mIndicator.attachToRecyclerView(mBannerRecyclerView, mBannerRecyclerView.snapHelper)

                bannerList[0].let {
                    startNextAutoSwitch(it)
                }
            } else {
                mIndicator.visibility = View.GONE
            }

        }
        trackExpose()
    }

    /**
     * Returns null when there is no controller or no current video holder.
     */
    override fun getVideoContainer(): View? {
        mController?.let {
            return it.currentVideoHolder?.videoContainer
        }
        return null
    }

    /**
     * False unless a current video holder exists and reports playing; isVideo below follows the
     * same pattern.
     */
    override fun isPlaying(): Boolean {
        mController?.let {
            if (it.currentVideoHolder?.isPlaying == true) {
                return true
            }
        }
        return false
    }

    override fun isVideo(): Boolean {
        mController?.let {
            if (it.currentVideoHolder?.isVideo == true) {
                return true
            }
        }
        return false
    }

    /**
     * Unregisters the receiver registered in onVisibleToUser, so the two callbacks need to
     * alternate.
     */
    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        mBannerRecyclerView.setAutoSwitch(false)

        context.unregisterReceiver(volumeChangeReceiver)
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        // Resumes auto switching and listens for system volume changes until onInvisibleToUser.
        mBannerRecyclerView.setAutoSwitch(true)

        val intentFilter =
            IntentFilter().apply {
                addAction("android.media.VOLUME_CHANGED_ACTION")
            }
        context.registerReceiver(volumeChangeReceiver, intentFilter)
    }

    /**
     * On a system volume change, sets the shared flag and posts NOTIFY_VOLUME_CHANGED_ACTION with
     * an empty Bundle through the framework environment.
     */
    private val volumeChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                if (it.action == "android.media.VOLUME_CHANGED_ACTION") {
                    sHasChangedVolume = true
                    FrameworkFacade.getInstance().environment.sendNotification(
                        Notification2.create(NOTIFY_VOLUME_CHANGED_ACTION, Bundle()),
                    )
                }
            }
        }
    }

    /**
     * Both playback calls do nothing when there is no current video holder.
     */
    override fun startAutoPlay() {
        mController?.let {
            it.currentVideoHolder?.startAutoPlay()
        }
    }

    override fun stopPlay() {
        mController?.let {
            it.currentVideoHolder?.stopPlay()
        }
    }
}
