/*
 * Shows a horizontally looping carousel of sub-banners and starts or stops playback of whichever
 * sub-banner is in view. onBindData loads the list into an adapter that reports Int.MAX_VALUE
 * items once there are two or more, and maps each position back to a real item with modulo. A
 * posted RefreshBannerRunnable then turns auto-switching and the indicator on or off. Page changes
 * set the next auto-switch period from each item's showDuration. Idle scrolls and visibility
 * changes go through tryPlaySubBanner, which stops the previous sub-banner, starts the new one and
 * records its position for onBindViewHolder. A volume receiver is registered in onVisibleToUser
 * and unregistered in onInvisibleToUser, so those two calls must alternate.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.bannerv2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.viewholder.ItemViewHolder
import cn.brivovia.gamemanager.business.common.ui.view.banner.NoScaleSwitchableRecyclerView
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV2.diff.AsyncDiffAdapterList
import cn.brivovia.gamemanager.modules.indexV2.pojo.bannerv2.BannerV2DTO
import cn.brivovia.gamemanager.modules.indexV2.pojo.bannerv2.BannerV2ItemBaseDTO
import cn.brivovia.library.network.state.NetworkStateManager
import cn.brivovia.library.uikit.generic.indicator.FullLineIndicator
import cn.brivovia.library.util.ToastUtils
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.component.viewholder.ResComponentAdapter
import cn.brivovia.resourceposition.pojo.ComponentInfo
import app.video2.NonWifiPlayPolicy
import app.video2.VolumeManager
import framework.FrameworkFacade
import app.activity.Notification2

class IndexBannerV2ItemViewHolder(itemView:View):AbsResComponentItemViewHolder<BannerV2DTO>(itemView) {
    companion object{
        /**
         * Action name of the framework notification sent when the system volume changes.
         */
        const val NOTIFY_VOLUME_CHANGED_ACTION = "NOTIFY_VOLUME_CHANGED_ACTION"
        val LAYOUT_ID: Int = R.layout.layout_index_top_banner_v2
    }

    val mBannerRecyclerView: NoScaleSwitchableRecyclerView = itemView.findViewById(R.id.recycler_view)
    val mBannerIndicator: FullLineIndicator = itemView.findViewById(R.id.indicator_full_line)
    private lateinit var mAdapter:RecyclerViewAdapter<ComponentInfo>
    private val mLayoutManager = LinearLayoutManager(context,RecyclerView.HORIZONTAL,false)

    /**
     * Runs five seconds after a video or live sub-banner is shown. If non-Wi-Fi autoplay is still
     * off and Wi-Fi is not connected, it turns autoplay on and toasts the tip. Because the flag is
     * then true, later runs show nothing.
     */
    private val mNetTipsRunnable = Runnable {
        if (!NonWifiPlayPolicy.autoPlayEnabled && !NetworkStateManager.isWifiConnected(context)) {
            NonWifiPlayPolicy.autoPlayEnabled = true;
            ToastUtils.showAppShortToast(R.string.banner_video_or_live_no_wifi_tips);
        }
    }

    /**
     * Raw looped adapter position last asked to play; Int.MIN_VALUE means none. onBindViewHolder
     * compares unwrapped positions against it, so a holder bound later at this position still
     * starts.
     */
    private var mLastPlayPosition = Int.MIN_VALUE
    /**
     * Sub-banner currently started; kept so it can be stopped when another one takes over or the
     * banner is hidden.
     */
    var mLastShowBaseBannerV2SubBannerViewHolder:BaseBannerV2SubBannerViewHolder<*>? = null

    init {
        initRecyclerView()
    }

    private fun initRecyclerView() {
        val resComponentAdapter = ResComponentAdapter<ComponentInfo>()
        mAdapter=object :RecyclerViewAdapter<ComponentInfo>(context,AsyncDiffAdapterList<ComponentInfo>(),resComponentAdapter){
            // A huge count lets the banner loop endlessly once there are two or more items
            override fun getItemCount(): Int {
                return if(dataList.size<2){ dataList.size }else {
                    Int.MAX_VALUE
                }
            }
            // With three items, position 7 maps to item 1 (7 % 3).
            override fun getItemViewType(position: Int): Int {
                return super.getItemViewType(position%dataList.size)
            }

            // If the holder's raw position is the one last asked to play and the banner is
            // visible, it is started here. This covers a holder that was not yet laid out when
            // tryPlaySubBanner ran. Every other bind stops the holder, so a recycled holder shown
            // on a new page does not keep playing.
            override fun onBindViewHolder(holder: ItemViewHolder<*>, position: Int) {
                super.onBindViewHolder(holder, (position%this.dataList.size))
                if (mLastPlayPosition != RecyclerView.NO_POSITION && position == mLastPlayPosition && isVisibleToUser) {
                    if (mLastShowBaseBannerV2SubBannerViewHolder != null && mLastShowBaseBannerV2SubBannerViewHolder != holder) {
                        mLastShowBaseBannerV2SubBannerViewHolder?.callStopShow()
                    }
                    var vh = holder as BaseBannerV2SubBannerViewHolder<*>
                    vh.callStartShow()
                    mLastShowBaseBannerV2SubBannerViewHolder = vh;

                    tryPostShowNetTips(holder);
                }else{
                    var vh = holder as BaseBannerV2SubBannerViewHolder<*>
                    vh.callStopShow()
                }
            }
        }
        mBannerRecyclerView.setFocusableInTouchMode(false)
        mBannerRecyclerView.setNestedScrollingEnabled(false)
        mBannerRecyclerView.setLayoutManager(mLayoutManager)
        mBannerRecyclerView.setAdapter(mAdapter)
        // Each page change restarts auto-switching with the period of the page now shown.
        mBannerRecyclerView.setOnLoopPageChangeListener { oldPosition, position ->
            rawData?.homeTopV2?.get(position)?.let {
                startNextAutoSwitch(it)
            }
        }



        mBannerRecyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Once a drag or fling settles, the first visible page becomes the one that plays.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && isVisibleToUser){
                    tryPlaySubBanner(mLayoutManager.findFirstVisibleItemPosition());
                }
            }
        })

        // The indicator follows the snap helper's pages and observes adapter changes so it stays
        // in step with the list.
        mBannerIndicator.attachToRecyclerView(mBannerRecyclerView,mBannerRecyclerView.getSnapHelper())
        mAdapter.registerAdapterDataObserver(mBannerIndicator.adapterDataObserver!!)
    }

    /**
     * The period is showDuration seconds in milliseconds, so showDuration 3 gives 3000. A null
     * item, or one that does not parse to BannerV2ItemBaseDTO, falls back to 5000 ms.
     */
    private fun startNextAutoSwitch(componentInfo: ComponentInfo?) {
        val bannerV2ItemBaseDTO = componentInfo?.makeParseData(BannerV2ItemBaseDTO::class.java)
        val interval: Long
        if (bannerV2ItemBaseDTO != null) {
            interval = bannerV2ItemBaseDTO.showDuration * 1000L
        } else {
            interval = 5000
        }
        mBannerRecyclerView.setAutoSwitchPeriod(interval)
        mBannerRecyclerView.startAutoSwitch()
    }

    /**
     * Schedules the no-Wi-Fi tip only for video or live sub-banners while autoplay is off. Any
     * other case cancels a pending tip, so moving to an image banner within five seconds
     * suppresses it.
     */
    fun tryPostShowNetTips(targetShowViewHolder:Any?){
        if(!NonWifiPlayPolicy.autoPlayEnabled && (targetShowViewHolder is IndexBannerSubVideoViewHolder || targetShowViewHolder is IndexBannerSubLiveViewHolder)){
            itemView.postDelayed(mNetTipsRunnable,5000)
        }else{
            itemView.removeCallbacks(mNetTipsRunnable)
        }
    }


    /**
     * No holder is found at Int.MIN_VALUE, so tryPlaySubBanner only stops and clears the last
     * shown sub-banner.
     */
    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        mBannerRecyclerView.setAutoSwitch(false)
        tryPlaySubBanner(Int.MIN_VALUE);
        context.unregisterReceiver(volumeChangeReceiver);
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        // More than one item makes itemCount Int.MAX_VALUE, which enables auto-switching; a single
        // item or none disables it.
        mBannerRecyclerView.setAutoSwitch(mAdapter.itemCount > 1)
        tryPlaySubBanner(mLayoutManager.findFirstVisibleItemPosition())

        val intentFilter = IntentFilter();
        // Standard Android broadcast sent when the stream volume changes.
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(volumeChangeReceiver, intentFilter);
    }

    /**
     * Uses the given holder or looks one up by layout position. A different previous sub-banner is
     * stopped first. The position is recorded even when no holder is found, so onBindViewHolder
     * can start it once it is bound.
     */
    fun tryPlaySubBanner(position: Int, holder: ItemViewHolder<*>? = null) {
        var vh: RecyclerView.ViewHolder? = holder
        if (vh == null) {
            vh = mBannerRecyclerView
                .findViewHolderForLayoutPosition(position)
        }
        if (mLastShowBaseBannerV2SubBannerViewHolder != null && mLastShowBaseBannerV2SubBannerViewHolder != vh) {
            mLastShowBaseBannerV2SubBannerViewHolder!!.callStopShow()
            mLastShowBaseBannerV2SubBannerViewHolder = null
        }
        if (vh != null) {
            mLastShowBaseBannerV2SubBannerViewHolder =
                vh as BaseBannerV2SubBannerViewHolder<*>?
            mLastShowBaseBannerV2SubBannerViewHolder!!.callStartShow()
            tryPostShowNetTips(vh);
        }
        mLastPlayPosition = position
    }

    /**
     * A null list leaves the current banners untouched. Otherwise the list replaces them, item 0
     * sets the first period, and position 0 plays if the banner is visible.
     */
    override fun onBindData(info: ComponentInfo, data: BannerV2DTO) {
        val list = data.homeTopV2
        list?.let {
            mAdapter.setAll(it)
            if (mBannerRecyclerView.getLayoutManager() is LinearLayoutManager) {
                // Posted so the refresh and the auto-switch and indicator toggle run on a later
                // turn of the UI thread, after setAll has applied.
                mBannerRecyclerView.post(RefreshBannerRunnable(it, this))
                startNextAutoSwitch(it.getOrNull(0))
                if (isVisibleToUser) {
                    tryPlaySubBanner(0)
                }
            }
        }


    }

    /**
     * Any volume change sets muteOverride and broadcasts NOTIFY_VOLUME_CHANGED_ACTION with an
     * empty Bundle through the framework environment.
     */
    private val volumeChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
           if(intent?.action == "android.media.VOLUME_CHANGED_ACTION"){
               VolumeManager.muteOverride = true;
               FrameworkFacade.getInstance().getEnvironment().sendNotification(
                   Notification2.create(NOTIFY_VOLUME_CHANGED_ACTION, Bundle()));
           }
        }
    }

    /**
     * List size decides the carousel mode: two or more items auto-switch and show the indicator,
     * while one item or none stops switching and hides it.
     */
    class RefreshBannerRunnable(
        private val list: List<ComponentInfo>,
        private val holder: IndexBannerV2ItemViewHolder
    ): Runnable {

        override fun run() {
            holder.mAdapter.notifyDataSetChanged()
            if (list.size > 1) {
                holder.mBannerRecyclerView.setAutoSwitch(true)
                holder.mBannerIndicator.setVisible()
            } else {
                holder.mBannerRecyclerView.setAutoSwitch(false)
                holder.mBannerIndicator.setGone()
            }
        }
    }
}
