/*
 * Shows a header video card that either plays an inline video, shows a static cover, or hides
 * itself, depending on which URLs the bound HeadVideoDTO carries. onBindData stores the data,
 * reads contentId from a VideoUrlInfo listener, and calls renderCover, which picks the mode and
 * may start auto-play. Visibility callbacks flip visibleToUser; auto-play, resume and the player's
 * onPlayerPlay callback all check it, and pausePlayback runs when the card leaves view. Playback
 * goes through the shared VideoPlayerController, looked up per access, with one lazily built
 * listener that logs user actions. getView must run before binding, because every view field is
 * lateinit and assigned in bindViews.
 */
package cn.gallarel.component.brivovia.headvideo

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.headvideo.model.HeadVideoDTO
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.modules.live.mini.MiniPlayerAdapter
import com.r2.diablo.atlog.BizLogBuilder
import com.r2.diablo.sdk.tracker.TrackItem
import matrix.component.BaseComponent
import matrix.component.VisibilityDetectConfig
import app.network.NetworkUtil
import cn.brivovia.bizlog.GameStats
import video.VideoUrlInfo
import app.video2.NonWifiPlayPolicy
import app.video2.VideoPlayerCallback
import app.video2.VideoPlayerController
import app.video2.VolumeManager

class HeadVideoComponent : BaseComponent<HeadVideoDTO>(), View.OnClickListener {
    private lateinit var itemView: View
    private lateinit var container: ViewGroup
    private lateinit var videoMask: ImageView
    private lateinit var playButton: View
    private lateinit var videoView: FrameLayout


    private var gameId = 0
    private var contentId = ""
    private var sourceTag: String? = null
    private var visibleToUser = false
    /**
     * Once-per-render latch: renderCover clears it and tryAutoPlay sets it, so auto-play is tried
     * at most once until the next render.
     */
    private var autoPlayEnable = true
    /**
     * Last bound data; videoUrl and the cover used for the player controller both read from it.
     */
    private var videoData: HeadVideoDTO? = null
    /**
     * Built on the first playVideo and reused after that; pausePlayback, resetPlayer and onDestroy
     * detach it from the controller.
     */
    private var playerListener: VideoPlayerCallback? = null
    /**
     * Gives up when the latch is already set or a floating live player exists, and otherwise
     * honours a key_video_auto_play flag from extParams, which defaults to true. Example: with the
     * flag false the latch is still set, so no later call in this render plays.
     */
    private fun tryAutoPlay() {
        if (autoPlayEnable) return
        autoPlayEnable = true
        if (MiniPlayerAdapter.hasFloatLivePlayer()) return
        var autoPlay = true
        val extParams = extParams
        if (extParams != null && extParams["key_video_auto_play"] != null) {
            autoPlay = extParams["key_video_auto_play"] as Boolean
        }
        if (visibleToUser && autoPlay) {
            autoPlayOrShowButton(true)
        }
    }

    /**
     * Resolved on every access rather than cached, so it always uses the current itemView context.
     */
    private val playerManager: VideoPlayerController
        get() = VideoPlayerController.getOrCreateInstance(itemView.context)

    private fun bindViews(itemView: View) {
        container = itemView.findViewById(R.id.fl_video_container)
        videoMask = itemView.findViewById(R.id.iv_video_mask)
        playButton = itemView.findViewById(R.id.btn_play_video)
        videoView = itemView.findViewById(R.id.video_view)
        videoView.setBackgroundColor(Color.TRANSPARENT)

        videoMask.setOnClickListener(this)
        playButton.setOnClickListener(this)
        // The play button starts visible only when a floating live player exists, since
        // tryAutoPlay skips auto-play in that case and the user must start playback.
        if (MiniPlayerAdapter.hasFloatLivePlayer()) {
            playButton.visibility = View.VISIBLE
        } else {
            playButton.visibility = View.GONE
        }
        // Kept hidden until renderCover decides which mode applies.
        container.visibility = View.GONE
    }

    private fun renderCover(data: HeadVideoDTO?) {
        if (null == data) return
        // A video URL takes priority over the cover alone; with neither URL the whole card is
        // hidden.
        if (!TextUtils.isEmpty(data.videoUrl)) {
            container.visibility = View.VISIBLE
            videoView.visibility = View.VISIBLE
            // The image load is posted, so it runs from the view's message queue after the current
            // work rather than during binding.
            videoMask.post {
                ImageUtils.loadImageIntoViewWithOptions(
                    videoMask,
                    data.coverUrl,
                    ImageUtils.getDefaultOptions().withFadeIn(false)
                )
            }
            if (MiniPlayerAdapter.hasFloatLivePlayer()) {
                playButton.visibility = View.VISIBLE
            } else {
                playButton.visibility = View.GONE
            }
            // Resets the latch so this render gets its own auto-play attempt.
            autoPlayEnable = false
            if (visibleToUser) {
                tryAutoPlay()
            }
            GameStats.trackVideoExposure(gameId, contentId)
        } else if (!TextUtils.isEmpty(data.coverUrl)) {
            container.visibility = View.VISIBLE
            videoMask.post {
                ImageUtils.loadImageIntoViewWithOptions(
                    videoMask,
                    data.coverUrl,
                    ImageUtils.getDefaultOptions().withFadeIn(false)
                )
            }
            playButton.visibility = View.GONE
            videoView.visibility = View.GONE
        } else {
            container.visibility = View.GONE
        }
    }

    private fun pausePlayback() {
        val videoUrl = videoUrl
        // With no video URL there is nothing to suspend and no listener is detached.
        if (TextUtils.isEmpty(videoUrl)) {
            return
        }
        // Suspends through the controller using this URL and sceneType, then detaches the listener
        // so player events stop reaching this card.
        playerManager.suspendIfMatch(videoUrl, sceneType)
        playerManager.removeCallback(playerListener)
    }

    private fun unregisterPlayerListener() {
        if (playerListener != null) {
            VideoPlayerController.getOrCreateInstance(itemView.context.applicationContext)
                .removeCallback(playerListener)
        }
    }

    /**
     * Resumes only when the card is visible with a URL, the user has not paused, and this URL is
     * not already playing in this scene, so a user's pause is kept across visibility changes.
     */
    private fun resumeIfVisible() {
        val videoUrl = videoUrl
        if (!TextUtils.isEmpty(videoUrl) && visibleToUser) {
            val playing = VideoPlayerController.getOrCreateInstance(itemView.context)
                .isPlayingMatch(videoUrl, sceneType)
            if (VideoPlayerController.getOrCreateInstance(itemView.context)
                    .playerManager.userPaused
                || playing
            ) {
                return
            }
            autoPlayOrShowButton(true)
        }
    }

    private fun autoPlayOrShowButton(isAutoPlay: Boolean) {
        // Plays on Wi-Fi, or on other networks when the non-Wi-Fi policy is nonzero; otherwise it
        // only shows the button so the user can start playback.
        if (NetworkUtil.isWifi() || NonWifiPlayPolicy.getNonWifiPolicy() != 0) {
            playVideo(isAutoPlay)
        } else {
            if (null != playButton) {
                playButton.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Also reached from clicks with isAutoPlay false. Without a URL it hides the play button and
     * returns, so the button never stays up for a card that cannot play.
     */
    private fun playVideo(isAutoPlay: Boolean) {
        val videoUrl = videoUrl
        if (TextUtils.isEmpty(videoUrl) || null == videoView) {
            if (null != playButton) {
                playButton.visibility = View.GONE
            }
            return
        }
        val cid = if (TextUtils.isEmpty(contentId)) "" else contentId
        val map = HashMap<Any?, Any?>()
        //视频播放器上报
        map["content_id"] = cid
        map["url"] = videoUrl
        map["forum_id"] = ""
        map["recid"] = "recid"
        map["column_name"] = "tbqy"
        map["column_element_name"] = "sp"
        map["content_type"] = "cp_sp"
        // Read before startPlayFull: true when the player core is not yet attached to this
        // videoView, and then the controller gets the cover URL afterwards.
        val isInit =
            playerManager.playerManager?.playerCore?.parent != videoView

        // Applies the stored mute state before playback begins.
        playerManager.onSetVolumeMute(VolumeManager.isVolumeMuted(1))
        // The first argument, 257, is the same ID that resetPlayer later passes to
        // endPlaybackById.
        playerManager.startPlayFull(
            257,
            "yxzq_top_video",
            videoView,
            "",
            videoUrl,
            "",
            "",
            null,
            sceneType,
            isAutoPlay,
            map,
            1,
            3
        )
        if (isInit) {
            playerManager.playerManager?.playerCore?.setControllerDataSource(videoData?.coverUrl)
        }

        if (playerListener == null) {
            playerListener = object : VideoPlayerController.NoOpPlayerListener() {
                override fun onPlayerProgress(newType: Int) {
                    super.onPlayerProgress(newType)
                    if (newType == 1) {//全屏播放
                        GameStats.clickVideoAction(gameId, contentId, "qpbf")
                    } else if (newType == 0) {//小窗播放
                        GameStats.clickVideoAction(gameId, contentId, "xpbf")
                    }
                }

                override fun onSetVolumeMute(isMute: Boolean) {
                    super.onSetVolumeMute(isMute)
                    if (isMute) {
                        GameStats.clickVideoAction(gameId, contentId, "silence")   //静音
                    } else {
                        GameStats.clickVideoAction(gameId, contentId, "un_silence")  //非静音
                    }
                }

                override fun onPlayerPauseBtnClick() {
                    super.onPlayerPauseBtnClick()
                    //点击停止
                    GameStats.clickVideoAction(gameId, contentId, "pause")
                    BizLogBuilder.make("click")
                        .eventOfItemClick()
                        .setArgs("card_name", statService?.spmC)
                        .setArgs("sub_card_name", "video")
                        .setArgs("game_id", extParams?.get("game_id"))
                        .setArgs("game_name", extParams?.get("game_name"))
                        .setArgs("btn_name", "Pause")
                        .setArgs("k1", extParams?.get("selected_tab"))
                        .setArgs("k2", prototypeUniqueId)
                        .setArgs("k3", position!! + 1)
                        .setArgs("c_type", "video")
                        .commit()
                }

                override fun onPlayerResumeBtnClick() {
                    super.onPlayerResumeBtnClick()
                    //点击开始
                    GameStats.clickVideoAction(gameId, contentId, "play")
                    BizLogBuilder.make("click")
                        .eventOfItemClick()
                        .setArgs("card_name", statService?.spmC)
                        .setArgs("sub_card_name", "video")
                        .setArgs("game_id", extParams?.get("game_id"))
                        .setArgs("game_name", extParams?.get("game_name"))
                        .setArgs("btn_name", "Play")
                        .setArgs("k1", extParams?.get("selected_tab"))
                        .setArgs("k2", prototypeUniqueId)
                        .setArgs("k3", position!! + 1)
                        .setArgs("c_type", "video")
                        .commit()
                }

                // Any playback that starts while the card is off screen is suspended at once, and
                // the base handling is skipped.
                override fun onPlayerPlay() {
                    if (!visibleToUser) {
                        pausePlayback()
                        return
                    }
                    playerManager.playerManager?.playerCore?.pauseController()
                    // The background turns black only when playerState is nonzero and below
                    // progress; otherwise it stays transparent as set in bindViews.
                    if (VideoPlayerController.getOrCreateInstance(
                            context
                        ).playerState != 0
                        && VideoPlayerController.getOrCreateInstance(
                            context
                        ).playerState < VideoPlayerController.getOrCreateInstance(context).progress
                    ) {
                        videoView.setBackgroundColor(Color.BLACK)
                    }
                    super.onPlayerPlay()
                }
            }
        }
        // Registered on every playVideo call, including when the listener already existed.
        playerManager.addCallback(playerListener!!)
    }

    val context: Context
        get() = itemView.context

    /**
     * Ends playback by the ID used in startPlayFull, detaches the listener, and restores the
     * transparent background.
     */
    private fun resetPlayer() {
        if (TextUtils.isEmpty(videoUrl)) {
            return
        }
        playerManager.endPlaybackById(257, "normal")
        playerManager.removeCallback(playerListener)
        videoView.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Asks for visibility detection with withDetectAlways; the resulting onVisibleToUser and
     * onInvisibleToUser calls drive visibleToUser.
     */
    override fun configVisibleToUserDetect(): VisibilityDetectConfig {
        return VisibilityDetectConfig.create().withDetectAlways()
    }

    override fun getView(parent: ViewGroup): View {
        itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_comp_head_video, parent, false)
        bindViews(itemView)
        return itemView
    }

    val videoUrl: String?
        get() = if (null == videoData || null == videoData) null else videoData!!.videoUrl
    private val sceneType: Int
        /**
         * Always 0; it is passed wherever playback is started, matched or suspended.
         */
        private get() = 0

    override fun onClick(v: View) {
        if (v === playButton || v === videoMask) {
            playVideo(false)
        }
    }

    /**
     * The listener is removed through the application-context controller. Reset and release run
     * only when a video URL was bound, so image-only cards leave the shared player untouched.
     */
    override fun onDestroy() {
        unregisterPlayerListener()
        if (!TextUtils.isEmpty(videoUrl)) {
            resetPlayer()
            playerManager.release()
        }
    }

    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        visibleToUser = false
        pausePlayback()
    }

    /**
     * The flag is set before resumeIfVisible, which checks it.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        visibleToUser = true
        resumeIfVisible()
    }

    /**
     * contentId must be set before renderCover, since both the exposure event and the player
     * callbacks read it. A null contentId from the listener becomes an empty string.
     */
    override fun onBindData(data: HeadVideoDTO) {
        videoData = data
        if (null != listener) {
            val videoUrlInfo = listener
            if (videoUrlInfo is VideoUrlInfo) {
                contentId = videoUrlInfo.contentId ?: ""
                sourceTag = videoUrlInfo.outVideoUrl
            }
        }
        renderCover(videoData)
        // Attaches tracking parameters to the card view; k3 uses the same one-based position as
        // the click logs.
        TrackItem.bindTrackItem(itemView, "")
            .putParam("card_name", statService?.spmC)
            .putParam("sub_card_name", "video")
            .putParam("game_id", extParams?.get("game_id"))
            .putParam("game_name", extParams?.get("game_name"))
            .putParam("k1", extParams?.get("selected_tab"))
            .putParam("k2", prototypeUniqueId)
            .putParam("k3", position!! + 1)
            .putParam("content_id", contentId)
            .putParam("cid", contentId)
            .putParam("c_type", "video")
            .markReported()
    }
}
