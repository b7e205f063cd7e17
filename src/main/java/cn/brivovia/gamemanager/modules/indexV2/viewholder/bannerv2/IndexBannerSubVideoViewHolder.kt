/*
 * Binds one video banner in a V2 banner row and drives its autoplay through the shared
 * CoverVideoPlayerManager. Binding stores the banner URL in mVideoUrl, loads the cover image, sets
 * up tap navigation and fills the game area view and tracker. isVideo, isPlaying and stopPlay all
 * read that stored URL. startShow and stopShow start and stop playback. While the view is attached
 * it listens for framework notifications: one releases the cover view, and closing the floating
 * live player resumes autoplay if the item is still showing.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.bannerv2

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import app.activity.FrameworkManager
import app.activity.Notification2
import app.video2.CoverVideoPlayerManager
import app.video2.VolumeManager
import cn.brivovia.gamemanager.business.common.util.isNotBlankText
import cn.brivovia.gamemanager.business.common.util.loadImage
import cn.brivovia.gamemanager.business.common.util.setOnClickAction
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV2.pojo.bannerv2.BannerV2VideoDTO
import cn.brivovia.gamemanager.modules.live.mini.MiniPlayerAdapter
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.nav.NGNavigation
import cn.brivovia.resourceposition.pojo.ComponentInfo
import track.metalog.MetaLogTracker

class IndexBannerSubVideoViewHolder(itemView: View) :
    BaseBannerV2SubBannerViewHolder<BannerV2VideoDTO>(itemView) {
    private val bannerGameAreaView: BannerGameAreaView = itemView.findViewById(R.id.banner_game_area_view)
    private var videoContainerView: FrameLayout? = itemView.findViewById(R.id.video_container_view)
    private var videoCoverView: ImageLoadView? = itemView.findViewById(R.id.iv_banner)

    /**
     * Set on every bind; a null or blank value makes isVideo false, which turns isPlaying and
     * stopPlay into no-ops.
     */
    private var mVideoUrl: String? = null

    override fun onBindData(info: ComponentInfo, data: BannerV2VideoDTO) {
        // Runs first so mVideoUrl is updated before any playback call for this bind; it reads
        // rawData rather than the data argument.
        bindVideoData()

        val dto = data.banner
        if (dto?.targetUrl.isNotBlankText()) {
            itemView.setOnClickAction {
                NGNavigation.jumpTo(data.banner?.targetUrl, Bundle())
            }
        } else {
            itemView.setOnClickListener(null)
        }
        val game = data.game
        // Unlike the picture banner, the tag here is the game's evaluation instruction, and it
        // falls back to "" when the game, evaluation or instruction is null.
        val tag = data.game?.evaluation?.instruction ?: ""
        val extMap = HashMap<String, String>(info.toStatMap())
        extMap["card_name"] = "spkp"
        extMap["position"] = (itemPosition + 1).toString()
        bannerGameAreaView.setData(game, tag, extMap)
        trackItem()
    }

    private fun bindVideoData() {
        mVideoUrl = rawData?.banner?.url
        videoCoverView?.loadImage(rawData?.banner?.videoCoverUrl)
    }

    private fun getMediaPlayerManager(): CoverVideoPlayerManager? {
        return CoverVideoPlayerManager.getInstance()
    }

    private fun trackItem() {
        MetaLogTracker.getInstance().createClickTracker(itemView, "spkp")
            .putParam("game_id", rawData?.game?.gameId)
            .putParam("game_name", rawData?.game?.gameName)
            .putParam("position", itemPosition + 1)
            .putAllParams(data.toStatMap())
    }

    fun destroy() {
        // Acts on the manager singleton, not on a player owned by this holder.
        getMediaPlayerManager()?.releaseCoverView()
    }

    /**
     * Playback is matched by both URL and adapterPosition, so the same URL at another position
     * does not count; a null manager yields false.
     */
    fun isPlaying() =
        isVideo() && (getMediaPlayerManager()?.isPlaying(mVideoUrl, adapterPosition) == true)

    fun isVideo() = mVideoUrl.isNotBlankText()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each key registered here must also be unregistered in onDetachedFromWindow, so that a
        // detached holder gets no notifications.
        FrameworkManager.getInstance().environment.registerNotification("index_live_card_destroy", this)
        FrameworkManager.getInstance().environment.registerNotification("NOTIFY_VOLUME_CHANGED_ACTION", this)
        FrameworkManager.getInstance().environment.registerNotification("room_float_live_player_close", this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        FrameworkManager.getInstance().environment.unregisterNotification("index_live_card_destroy", this)
        FrameworkManager.getInstance().environment.unregisterNotification("NOTIFY_VOLUME_CHANGED_ACTION", this)
        FrameworkManager.getInstance().environment.unregisterNotification("room_float_live_player_close", this)
    }

    override fun onNotify(notification: Notification2?) {
        super.onNotify(notification)
        // Any other key, including the volume change, is handled only by super.onNotify.
        if ("index_live_card_destroy" == notification?.key) {
            destroy()
        } else if ("room_float_live_player_close" == notification?.key) {
            if (isShowing) {
                // 关闭浮窗之后，也要恢复播放
                startAutoPlay()
            }
        }
    }

    override fun startShow() {
        super.startShow()
        // Starts playback each time the item becomes visible; stopShow undoes this with stopPlay.
        startAutoPlay()
    }

    /**
     * 自动开启视频
     */
    fun startAutoPlay() {
        // No autoplay while a floating live player exists. room_float_live_player_close calls
        // startAutoPlay again to resume.
        if (MiniPlayerAdapter.hasFloatLivePlayer()) {
            return
        }
        val params = HashMap<Any, Any>()
        getMediaPlayerManager()?.run {
            // Passes true (mute) unless VolumeManager.muteOverride is set.
            onSetVolumeMute(!VolumeManager.muteOverride)
            // The player is keyed by mVideoUrl and adapterPosition, the same pair that isPlaying
            // and stopPlay use to find it; videoContainerView hosts the video and videoCoverView
            // is the cover.
            startPlay(
                258,
                "top_banner",
                videoContainerView,
                "",
                mVideoUrl,
                videoCoverView,
                "",
                null,
                adapterPosition,
                true,
                params,
                1,
                3,
                false
            )
        }
    }

    override fun stopShow() {
        super.stopShow()
        stopPlay()
    }

    fun stopPlay() {
        if (isVideo()) {
            // Stops the playback matching this URL and adapterPosition through the manager's
            // static method, not the instance.
            CoverVideoPlayerManager.stopPlayByUrl(
                mVideoUrl,
                adapterPosition,
                "normal"
            )
            videoContainerView?.run {
                // Colour value 0 is fully transparent, so this clears the container's background.
                this.setBackgroundColor(0)
            }
        }
    }

    companion object {
        /**
         * Passed to the adapter as the layout to inflate for this holder; it includes
         * video_container_view, iv_banner and banner_game_area_view.
         */
        val LAYOUT_ID = R.layout.layout_index_top_sub_video_banner

        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }
}
