/*
 * Binds one video banner card on the discovery page and lets the shared CoverVideoPlayerManager
 * play it. Each bind reads the card's video info, loads the cover, sets click navigation, the
 * recommendation text and the game area, and attaches a click tracker. As a VideoPlayer it hands
 * over its container, URL and adapter position for playback and stopping. While visible it listens
 * for system volume broadcasts, so a volume change during playback turns off the player's mute;
 * onVisibleToUser must come before onInvisibleToUser, which unregisters that receiver. After
 * autoplay starts, a delayed check may show a mobile-data toast once.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.discovery.viewholder.banner

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.video2.CoverVideoPlayerManager
import app.video2.NonWifiPlayPolicy
import app.video2.VolumeManager
import cn.brivovia.gamemanager.business.common.util.isNotBlankText
import cn.brivovia.gamemanager.business.common.util.loadImage
import cn.brivovia.gamemanager.business.common.util.setOnClickAction
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.modules.live.mini.MiniPlayerAdapter
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.discovery.view.DiscoveryBannerGameAreaView
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.discovery.viewholder.banner.pojo.DiscoveryBannerSubDTO
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.discovery.viewholder.banner.pojo.DiscoveryBannerVideoInfoDTO
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.nav.NGNavigation
import cn.brivovia.library.network.state.NetworkStateManager
import cn.brivovia.library.stat.BizLogItemViewHolder
import cn.brivovia.library.util.ToastUtils
import videoplayer.VideoPlayer
import track.metalog.MetaLogTracker

class DiscoveryBannerSubVideoViewHolder(itemView: View) :
    BizLogItemViewHolder<DiscoveryBannerSubDTO>(itemView),
    VideoPlayer {

    private val tvRecommend: TextView
    private var videoContainerView: FrameLayout
    private val videoCoverView: ImageLoadView
    private val bannerGameAreaView: DiscoveryBannerGameAreaView
    /**
     * Null when the card has no video info; then the URL, target, recommendation and cover all
     * read as null.
     */
    private var rawData: DiscoveryBannerVideoInfoDTO? = null
    /**
     * Null or blank makes isVideo false, so isPlaying reports false and stopPlay does nothing.
     */
    private var videoUrl: String? = null

    init {
        tvRecommend = itemView.findViewById(R.id.tv_recommend)
        videoContainerView = itemView.findViewById(R.id.video_container_view)
        videoCoverView = itemView.findViewById(R.id.iv_banner)
        bannerGameAreaView = itemView.findViewById(R.id.view_game_area)
    }

    override fun onBindItemData(data: DiscoveryBannerSubDTO) {
        super.onBindItemData(data)
        // Replaced on every bind, so a recycled holder never keeps the previous card's video URL.
        rawData = data.getRawData(DiscoveryBannerVideoInfoDTO::class.java)
        bindVideoData()

        val targetUrl = rawData?.targetUrl
        if (targetUrl != null) {
            itemView.setOnClickAction {
                NGNavigation.jumpTo(targetUrl, Bundle())
            }
        } else {
            // Clearing the listener stops a recycled view from jumping to the previous card's
            // target.
            itemView.setOnClickListener(null)
        }

        // 推荐语
        tvRecommend.setTextOrGone(rawData?.recommend)

        // game 信息
        bannerGameAreaView.setData(
            data.game,
            data.event,
            HashMap<String, String?>().apply {
                put("card_name", "banner")
                put("type", data.type.toString())
                // One-based position, e.g. adapter item 0 is reported as "1".
                put("position", (getItemPosition() + 1).toString())
                // Added last, so stat entries with the same keys override the three values above.
                data.statMap?.let { putAll(it) }
            }
        )
        trackItem()
    }

    private fun bindVideoData() {
        videoUrl = rawData?.materialUrl
        rawData?.videoCoverUrl?.let {
            videoCoverView.loadImage(it)
        } ?: videoCoverView.loadImage(null as String?)
    }

    private fun trackItem() {
        MetaLogTracker.getInstance().createClickTracker(itemView, "banner_card")
            .putParam("game_id", data.game?.getGameId())
            .putParam("game_name", data.game?.gameName)
            .putParam("card_type", "banner")
            .putParam("position", getItemPosition() + 1)
            .putParam("type", data.type)
            .putAllParams(data.statMap)
    }

    override fun getVideoContainer(): View {
        return videoContainerView
    }

    override fun isPlaying(): Boolean {
        // A missing manager counts as not playing.
        return isVideo() && CoverVideoPlayerManager.getInstance()?.isPlaying(videoUrl, adapterPosition)?:false
    }

    override fun isVideo(): Boolean {
        return videoUrl.isNotBlankText()
    }

    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        // Android throws if the receiver was never registered, so this relies on onVisibleToUser
        // having run first.
        context.unregisterReceiver(volumeChangeReceiver)
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        // 监听音量变化
        val intentFilter =
            IntentFilter().apply { addAction("android.media.VOLUME_CHANGED_ACTION") }
        context.registerReceiver(volumeChangeReceiver, intentFilter)
    }

    override fun startAutoPlay() {
        if (MiniPlayerAdapter.hasFloatLivePlayer()) {
            return
        }
        val exposureStat: HashMap<Any, Any> = HashMap()
        CoverVideoPlayerManager.getInstance()?.let {
            // While muteOverride is false the video starts muted; it becomes true once the user
            // changes the volume during playback.
            it.onSetVolumeMute(!VolumeManager.muteOverride)
            it.startPlay(
                258,
                "discovery_banner",
                videoContainerView,
                "",
                videoUrl,
                videoCoverView,
                "",
                null,
                adapterPosition, true, exposureStat, 1, 3, false
            )
        }
        // Scheduled after startPlay so the later check sees whether playback actually began.
        tryPostShowNetTips()
    }

    override fun stopPlay() {
        if (isVideo()) {
            CoverVideoPlayerManager.stopPlayByUrl(videoUrl, adapterPosition, "normal")
            videoContainerView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    private val volumeChangeReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            // 除主动使用静音模式关闭声音外，只要有设置音量的操作，均更改 mute 状态，除非界面不可见。
            if (!VolumeManager.muteOverride && this@DiscoveryBannerSubVideoViewHolder.isPlaying() && intent?.action == "android.media.VOLUME_CHANGED_ACTION") {
                VolumeManager.muteOverride = true
                CoverVideoPlayerManager.getInstance()?.onSetVolumeMute(!VolumeManager.muteOverride)
            }
        }
    }

    private fun tryPostShowNetTips() {
        if (NonWifiPlayPolicy.autoPlayEnabled.not()) {
            // Each autoplay posts another check; once autoPlayEnabled is set, the guard below
            // turns the rest into no-ops.
            itemView.postDelayed(mNetTipsRunnable, 5000L)
        }
    }

    private val mNetTipsRunnable: Runnable = Runnable {
        // Nothing happens on Wi-Fi or when mobile autoplay was already accepted.
        if (NonWifiPlayPolicy.autoPlayEnabled || NetworkStateManager.isWifiConnected(context)) return@Runnable
        if (isPlaying()) {
            // Setting the flag makes the toast appear once and stops later checks from being
            // posted.
            NonWifiPlayPolicy.autoPlayEnabled = true
            ToastUtils.showAppShortMessage("当前处于移动网络环境，请留意流量消耗")
        }
    }

    companion object {
        @JvmStatic
        fun getLayoutId(): Int = LAYOUT_ID

        /**
         * Exposed through getLayoutId for static callers.
         */
        val LAYOUT_ID = R.layout.item_discovery_banner_sub_video
    }
}
