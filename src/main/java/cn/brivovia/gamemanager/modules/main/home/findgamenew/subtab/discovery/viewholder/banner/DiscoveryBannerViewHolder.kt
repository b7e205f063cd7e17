/*
 * Shows a banner card as a horizontally looping carousel of image and video items, and plays the
 * video that is currently in view. onBindData fills the adapter, and with two or more items the
 * adapter reports a huge item count, so virtual positions starting from ORIGIN_POSITION are folded
 * back onto list indices. Page changes and binding set the auto-switch period from the type of the
 * current item. Becoming visible or invisible turns auto-switching on or off and registers or
 * unregisters a volume receiver, so these callbacks must come in pairs. The VideoPlayer methods
 * forward to the controller's current video holder.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.viewholder.banner

import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.discovery.viewholder.banner.DiscoveryBannerSubPicViewHolder
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.discovery.viewholder.banner.DiscoveryBannerSubVideoViewHolder
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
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
import app.activity.Notification2 as Notification
import videoplayer.VideoPlayer
import sysutil.ScreenUtil2 as ScreenUtil
import track.metalog.MetaLogTracker

class DiscoveryBannerViewHolder(itemView: View) : AbsResComponentItemViewHolder<DiscoveryBannerDTO>(itemView), VideoPlayer {

    companion object {
        /**
         * Virtual adapter position that getRealPosition maps to index 0. Starting in the middle of
         * the range lets the user scroll backwards as well as forwards.
         */
        const val ORIGIN_POSITION = 10000
        const val NOTIFY_VOLUME_CHANGED_ACTION = "NOTIFY_VOLUME_CHANGED_ACTION"
        private val LAYOUT_ID = R.layout.item_discovery_banner
        fun getLayoutId() = LAYOUT_ID
        /**
         * Held in the companion, so it is shared by every instance. It is set true on any volume
         * change and never reset in this class.
         */
        var sHasChangedVolume: Boolean = false

    }

    private val mBannerRecyclerView: NoScaleSwitchableRecyclerView = itemView.findViewById(R.id.recycler_view)
    private val mIndicator: CircleIndicator3 = itemView.findViewById(R.id.indictor)
    private lateinit var mAdapter: RecyclerViewAdapter<DiscoveryBannerSubDTO>
    private val mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    private var mController: HorizontalListAutoPlayController? = null

    /**
     * Kotlin's equals on a nullable String gives false for a null intent or action. A match sets
     * the shared flag and broadcasts NOTIFY_VOLUME_CHANGED_ACTION with an empty Bundle.
     */
    private val volumeChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                sHasChangedVolume = true
                FrameworkFacade.getInstance().environment.sendNotification(Notification.create(NOTIFY_VOLUME_CHANGED_ACTION, Bundle()))
            }
        }
    }

    init {
        initRecyclerView()
    }

    /**
     * Each of the three player queries gives null or false until the controller has a current
     * video holder.
     */
    override fun getVideoContainer(): View? {
        return mController?.currentVideoHolder?.videoContainer
    }


    override fun isPlaying(): Boolean {
        return mController?.currentVideoHolder?.isPlaying == true
    }

    override fun isVideo(): Boolean {
        return mController?.currentVideoHolder?.isVideo == true
    }

    private fun initRecyclerView() {
        val factory = MultiTypeViewHolderFactory<DiscoveryBannerSubDTO>().apply {
            addType(0, DiscoveryBannerSubPicViewHolder.getLayoutId(), DiscoveryBannerSubPicViewHolder::class.java)
            addType(1, DiscoveryBannerSubVideoViewHolder.getLayoutId(), DiscoveryBannerSubVideoViewHolder::class.java)
        }
        mAdapter = object : RecyclerViewAdapter<DiscoveryBannerSubDTO>(context, AdapterList(), factory) {
            // Maps the virtual looping position onto an index of the data list
            private fun getRealPosition(position: Int): Int {
                // Small positions index directly, and others are reduced modulo the list size.
                // With 3 items, 10004 gives (4 % 3) = 1, and 9999 gives (3 - 1 % 3) % 3 = 2. An
                // empty list never reaches the modulo because getItemCount returns 0.
                return if (position < dataList.size) position else
                    if (position >= ORIGIN_POSITION) (position - ORIGIN_POSITION) % dataList.size else
                        (dataList.size - (ORIGIN_POSITION - position) % dataList.size) % dataList.size
            }

            override fun getItemCount(): Int {
                // With fewer than two items the carousel does not loop. Otherwise Int.MAX_VALUE
                // lets scrolling continue in either direction.
                return if (dataList.size < 2) {
                    dataList.size
                } else {
                    Int.MAX_VALUE
                }
            }

            override fun getItemViewType(position: Int): Int {
                val realPosition = getRealPosition(position)
                return if (dataList.size > realPosition) {
                    // 0 and 1 match the types registered in the factory above. Unknown types fall
                    // back to the image layout.
                    when (dataList[realPosition].type) {
                        "IMAGE" -> 0
                        "VIDEO" -> 1
                        else -> 0
                    }
                } else {
                    super.getItemViewType(realPosition)
                }
            }

            override fun onBindViewHolder(viewHolder: ItemViewHolder<*>, position: Int) {
                super.onBindViewHolder(viewHolder, getRealPosition(position))
                // The width is set on every bind, so a recycled view always gets the width for the
                // current list size. A single item is 24dp narrower than the screen, and several
                // items are 36dp narrower.
                if (dataList.size == 1) {
                    viewHolder.itemView.layoutParams.width = ScreenUtil.getScreenWidth(context) - DensityUtil.dpFloatToPx(24f)
                } else {
                    viewHolder.itemView.layoutParams.width = ScreenUtil.getScreenWidth(context) - DensityUtil.dpFloatToPx(36f)
                }
            }
        }
        mBannerRecyclerView.isFocusableInTouchMode = false
        mBannerRecyclerView.isNestedScrollingEnabled = false
        mBannerRecyclerView.layoutManager = mLayoutManager
        mBannerRecyclerView.adapter = mAdapter
        // Each page change restarts the auto-switch timer with the period chosen for the banner at
        // newPosition.
        mBannerRecyclerView.setOnLoopPageChangeListener { oldPosition, newPosition ->
            rawData?.banners?.get(newPosition)?.run {
                startNextAutoSwitch(this)
            }
        }
        // The controller is created after the adapter and layout manager are attached to the
        // RecyclerView it wraps.
        mController = HorizontalListAutoPlayController(mBannerRecyclerView)
        mController?.setNoWifiPlayEnabled(true)
    }

    private fun startNextAutoSwitch(subDTO: DiscoveryBannerSubDTO) {
        if (subDTO.type == "VIDEO") {
            // Video items stay on screen for 10000 ms before switching, and image items for 5000
            // ms.
            mBannerRecyclerView.setAutoSwitchPeriod(10000)
        } else {
            mBannerRecyclerView.setAutoSwitchPeriod(5000)
        }
        mBannerRecyclerView.startAutoSwitch()
    }


    private fun trackExpose() {
        // card_position is 1-based, taken from the adapter position plus one.
        MetaLogTracker.getInstance().createCustomTracker(itemView, "banner")
            .putParam("card_type", "banner")
            .putParam("card_position", itemPosition + 1)
            .putAllParams(data.toStatMap())
    }
    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        mBannerRecyclerView.setAutoSwitch(false)
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered. This relies on onVisibleToUser having run first.
        context.unregisterReceiver(volumeChangeReceiver)
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        mBannerRecyclerView.setAutoSwitch(true)
        val filter = IntentFilter()
        filter.addAction("android.media.VOLUME_CHANGED_ACTION")
        // A second call without a matching onInvisibleToUser would register the same receiver
        // again.
        context.registerReceiver(volumeChangeReceiver, filter)
    }

    override fun startAutoPlay() {
        mController?.currentVideoHolder?.startAutoPlay()
    }

    override fun stopPlay() {
        mController?.currentVideoHolder?.stopPlay()
    }

    override fun onBindData(info: ComponentInfo, data: DiscoveryBannerDTO) {
        data.banners?.let {
            val map = info.toStatMap()
            // One map is shared by every banner item, so a later change to it shows up in all of
            // them.
            map?.put("card_position", (itemPosition + 1).toString())
            it.forEach {
                it.statMap = map
            }
            mAdapter.setAll(it)
            mAdapter.notifyDataSetChanged()
            // Auto-switching runs only when there is more than one item to rotate through.
            mBannerRecyclerView.setAutoSwitch(it.size > 1)
            if (it.size > 1) {
                // ORIGIN_POSITION maps to index 0, so the first banner is shown, offset by 6dp.
                // The first item's type then sets the first switch period.
                mLayoutManager.scrollToPositionWithOffset(ORIGIN_POSITION, DensityUtil.dpIntToPx(6))
                mIndicator.visibility = View.VISIBLE
                mIndicator.attachToRecyclerView(mBannerRecyclerView, mBannerRecyclerView.snapHelper)
                startNextAutoSwitch(it[0])
            } else {
                mIndicator.visibility = View.GONE
            }
        }
        // Exposure is tracked even when banners is null and the adapter keeps its previous
        // contents.
        trackExpose()
    }
}
