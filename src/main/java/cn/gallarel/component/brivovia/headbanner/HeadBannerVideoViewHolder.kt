/*
 * Plays a video or shows a cover image in a head-banner RecyclerView item, and drives playback
 * through a VideoPlayerController looked up by context. Binding in onBindItemData stores the game
 * id, resets the colour, lets initVideoLayout choose video, cover-only or hidden, records an
 * exposure and installs a touch listener that logs clicks. Visibility callbacks then drive
 * playback: onVisibleToUser calls startPlay once the first-play stage is over, and
 * onInvisibleToUser suspends playback and restores the cover. reallyPlayVideo registers one player
 * callback per holder, which fades the cover out on play and reports player actions to GameStats.
 * Recycling or detaching from the window calls release, which removes that callback and ends
 * playback.
 */
package cn.gallarel.component.brivovia.headbanner

import android.animation.ObjectAnimator
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.headbanner.model.HeadTopVideoDTO
import cn.gallarel.component.brivovia.headvideo.model.HeadVideoDTO
import cn.brivovia.bizlog.GameStats
import cn.brivovia.gamemanager.modules.live.mini.MiniPlayerAdapter
import cn.brivovia.library.imageload.ImageLoader
import cn.brivovia.library.network.state.NetworkStateManager
import cn.brivovia.library.util.ToastUtils
import app.video2.NonWifiPlayPolicy
import app.video2.VideoPlayerCallback
import app.video2.VideoPlayerController
import app.video2.VolumeManager
import track.metalog.MetaLogTracker

class HeadBannerVideoViewHolder(itemView: View) : HeadBannerBaseSubViewHolder<HeadTopVideoDTO> (itemView), View.OnClickListener {

    /**
     * Starts false, but init sets it to true, so a new holder counts as visible until
     * onInvisibleToUser runs. firstAutoPlay, startPlay and the player callback all check it.
     */
    private var mIsVisibleToUser = false
    /**
     * Built once in reallyPlayVideo and then reused, so the object passed to removeCallback is the
     * same one that was added.
     */
    private var mPlayerManagerCallback: VideoPlayerCallback? = null
    private var componentData: HeadVideoDTO? = null
    @Deprecated("完全没有外部传入，这个功能不可用")
    private var mContentId: String = ""
    private var mAnimator: ObjectAnimator? = null

    // 视频布局容器
    private var mFlVideoContainer: ViewGroup? = null
    // 视频上面的遮罩
    private var mIvVideoMask: ImageView? = null
    // 视频上面 播放按钮 // 只有在开启悬浮窗的模式下才显示
    private var mBtnPlayVideo: View? = null

    /**
     * While false, firstAutoPlay may schedule the delayed first play. Once true, onVisibleToUser
     * calls startPlay directly. It is set after the delayed play, when the item is bound while
     * invisible, and in releaseMediaCallBack.
     */
    private var hasFirstPlay = false

    /**
     * 视频的容器
     */
    private var mVideoView: FrameLayout? = null
    /**
     * Copied from the bound data in onBindItemData and sent with every GameStats call.
     */
    private var mGameId = 0

    /**
     * Runs 5 seconds after a play request. It shows the toast only if the one-time flag is still
     * off, the device is not on Wi-Fi and this URL is still playing at this position. It then sets
     * the flag, so tryPostShowNetTips stops posting it.
     */
    private val mNetTipsRunnable = Runnable {
        // 开启过不在处理、 Wi-Fi 不在处理
        if (!NonWifiPlayPolicy.autoPlayEnabled && !NetworkStateManager.isWifiConnected(context) && isPlaying) {
            NonWifiPlayPolicy.autoPlayEnabled = true
            ToastUtils.showAppShortMessage("当前处于移动网络环境，请留意流量消耗")
        }
    }

    init {
        // Looks up the views before anything else. mContentId stays empty, so the content id sent
        // with stats is empty.
        init(itemView)
        mContentId = ""
        mIsVisibleToUser = true
    }

    /**
     * Removes itself after releasing, so one registration made in onAttachedToWindow leads to at
     * most one release, on the next detach.
     */
    private val mItemOnAttachStateChangeListener: View.OnAttachStateChangeListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}

        override fun onViewDetachedFromWindow(v: View) {
            release()
            itemView.removeOnAttachStateChangeListener(this)
        }
    }

    /**
     * The !! calls require the layout to contain all four ids. The play button shows only when a
     * floating live player exists, and the container stays hidden until initVideoLayout picks a
     * mode.
     */
    private fun init(itemView: View) {
        mFlVideoContainer = itemView.findViewById<ViewGroup>(R.id.fl_video_container)
        mIvVideoMask = itemView.findViewById<ImageView>(R.id.iv_video_mask)
        mBtnPlayVideo = itemView.findViewById<View>(R.id.btn_play_video)
        mVideoView = itemView.findViewById<FrameLayout>(R.id.video_view)
        mBtnPlayVideo!!.setOnClickListener(this)
        if (MiniPlayerAdapter.hasFloatLivePlayer()) {
            mBtnPlayVideo!!.visibility = View.VISIBLE
        } else {
            mBtnPlayVideo!!.visibility = View.GONE
        }
        mFlVideoContainer!!.visibility = View.GONE
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        release()
    }

    /**
     * 视频滑入RecyclerView
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        mIsVisibleToUser = true
        // Before the first play is done, the delayed firstAutoPlay is what starts playback, so
        // nothing starts here.
        if (hasFirstPlay) {
            startPlay()
        }
    }

    /**
     * 视频滑出RecyclerView
     */
    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        mIsVisibleToUser = false
        // Suspends only if the controller is playing this URL at this position. reshowCover then
        // makes the cover opaque, so the item reappears showing its cover.
        pausePlay()
        reshowCover()
    }

    /**
     * The callback is always removed. Stopping and releasing the controller happen only when this
     * item has a video URL.
     */
    private fun release() {
        releaseMediaCallBack()
        if (!TextUtils.isEmpty(videoUrl)) {
            stopPlay()
            mediaPlayerManager.release()
        }
    }

    /**
     * 移除播放器回调
     */
    private fun releaseMediaCallBack() {
        // Marking the first play as done makes a later onVisibleToUser go straight to startPlay
        // instead of waiting for an automatic play.
        hasFirstPlay = true
        if (mPlayerManagerCallback != null) {
            VideoPlayerController.getOrCreateInstance(itemView.context.applicationContext).removeCallback(mPlayerManagerCallback)
        }
    }

    override fun onClick(v: View) {
        when {
            v === mBtnPlayVideo -> {
                reallyPlayVideo(false)
            }
        }
    }

    /**
     * Picks one of three modes. With a video URL, the container and video view are shown and
     * autoplay is arranged. With only a cover, the container and cover are shown, and the video
     * view and button are hidden. With neither, the container is hidden. Both shown modes load the
     * cover's palette colour into analysisColor and pass it to colorAnalysisCallback.
     */
    private fun initVideoLayout(data: HeadTopVideoDTO?) {
        if (data == null) {
            return
        }
        if (!TextUtils.isEmpty(data.videoUrl)) { // 1、视频有值则显示视频
            mFlVideoContainer!!.visibility = View.VISIBLE
            mVideoView!!.visibility = View.VISIBLE
            ImageLoader.loadPaletteColor(mIvVideoMask, data.coverUrl, 0, object : ImageLoader.ColorCallback {
                override fun onFinish(color: Int) {
                    analysisColor = color
                    colorAnalysisCallback?.onFinish(color)
                }
            })

            if (MiniPlayerAdapter.hasFloatLivePlayer()) {
                mBtnPlayVideo!!.visibility = View.VISIBLE
            } else {
                mBtnPlayVideo!!.visibility = View.GONE
            }

            // When visible at bind time, clearing the flag lets firstAutoPlay schedule a play.
            // Otherwise the first play is marked done and the button is shown, so a later
            // onVisibleToUser starts playback through startPlay.
            if (mIsVisibleToUser) {
                hasFirstPlay = false
                firstAutoPlay()
            } else {
                hasFirstPlay = true
                mBtnPlayVideo!!.visibility = View.VISIBLE
            }
            GameStats.statVideoShow(mGameId, mContentId)
        } else if (!TextUtils.isEmpty(data.coverUrl)) { // 2、只有封面有值则显示封面
            mFlVideoContainer!!.visibility = View.VISIBLE
            ImageLoader.loadPaletteColor(mIvVideoMask, data.coverUrl, 0, object : ImageLoader.ColorCallback {
                override fun onFinish(color: Int) {
                    analysisColor = color
                    colorAnalysisCallback?.onFinish(color)
                }
            })
            mBtnPlayVideo!!.visibility = View.GONE
            mVideoView!!.visibility = View.GONE
        } else {
            mFlVideoContainer!!.visibility = View.GONE
        }
    }

    /**
     * 第一次自己播放视频
     */
    private fun firstAutoPlay() {
        if (hasFirstPlay) {
            return
        }
        // 如果往了悬浮窗口 则 不在自动播放
        if (!MiniPlayerAdapter.hasFloatLivePlayer() && mIsVisibleToUser && data.autoPlay) {
            // After 600 ms, startPlay checks visibility and the user-pause state again. If the
            // item scrolled away during the delay, nothing plays, but hasFirstPlay still becomes
            // true.
            mVideoView?.postDelayed({
                startPlay()
                hasFirstPlay = true
            }, 600L)
        }
    }

    /**
     * 滚动到可视区域
     */
    private fun startPlay() {
        val videoUrl = videoUrl
        if (!TextUtils.isEmpty(videoUrl)) {
            if (mIsVisibleToUser) { // 在可视区域内
                // isPlayingMatch compares both the URL and the adapter position, so the same URL
                // playing at another position counts as not playing here.
                val isPlaying = VideoPlayerController.getOrCreateInstance(itemView.context).isPlayingMatch(videoUrl, position)
                val mediaPlayerManager = VideoPlayerController.getOrCreateInstance(itemView.context)
                // Respects a pause the user made in the player manager. Playback starts only when
                // there is no such pause and this item is not already playing.
                if (!mediaPlayerManager.playerManager.userPaused && !isPlaying) {
                    reallyPlayVideo(true)
                }
            }
        }
    }

    /**
     * Read from data on every access, so it follows rebinding.
     */
    val videoUrl: String?
        get() = data.videoUrl

    /**
     * 暂停
     */
    private fun pausePlay() {
        val videoUrl = videoUrl
        if (!TextUtils.isEmpty(videoUrl)) {
            mediaPlayerManager.suspendIfMatch(videoUrl, position)
            mediaPlayerManager.removeCallback(mPlayerManagerCallback)
        }
    }

    /**
     * 重新要需要显示封面
     */
    fun reshowCover() {
        // Cancels a running fade, which would otherwise keep lowering the alpha after it is reset
        // to 1.
        if (mAnimator != null) {
            if (mAnimator!!.isRunning) {
                mAnimator!!.cancel()
            }
        }
        mIvVideoMask!!.alpha = 1.0f
    }

    private fun stopPlay() {
        if (TextUtils.isEmpty(videoUrl)) {
            return
        }
        // Ends playback through the controller and drops this holder's callback, so later player
        // events no longer reach it.
        mediaPlayerManager.endPlaybackById(257, "normal")
        mediaPlayerManager.removeCallback(mPlayerManagerCallback)
    }

    private fun reallyPlayVideo(isAutoPlay: Boolean) {
        val videoUrl = videoUrl
        if (!TextUtils.isEmpty(videoUrl) && mVideoView != null) {
            var contentId = mContentId
            if (TextUtils.isEmpty(contentId)) {
                contentId = ""
            }
            // Extra stats passed to startPlayFull, with the content id, the URL and fixed default
            // values.
            val statExt = HashMap<Any?, Any?>()
            statExt["content_id"] = contentId
            statExt["url"] = videoUrl
            statExt["forum_id"] = ""
            statExt["recid"] = "recid" // 传个默认值
            statExt["column_name"] = "tbqy" // 传个默认值
            statExt["column_element_name"] = "sp" // 传个默认值
            statExt["content_type"] = "cp_sp" // 传个默认值
            var isContainsVideo = false
            val playerManager = mediaPlayerManager.playerManager
            val playerCore = playerManager?.playerCore
            val videoParentView = playerCore?.parent
            if (videoParentView === mVideoView) {
                isContainsVideo = true
            }
            NonWifiPlayPolicy.setNonWifiPolicy(1)

            // Created once per holder. mGameId and videoUrl are read when each event fires, so
            // after a rebind the callback reports the new values.
            if (mPlayerManagerCallback == null) {
                mPlayerManagerCallback = object : VideoPlayerController.NoOpPlayerListener() {
                    override fun OnCompletionListener() {}
                    override fun onPlayerProgress(newType: Int) {
                        super.onPlayerProgress(newType)
                        // Progress types 1 and 0 each send their own action. Any other type sends
                        // nothing.
                        if (newType == 1) {
                            GameStats.statVideoAction(mGameId, mContentId, "qpbf")
                        } else if (newType == 0) {
                            GameStats.statVideoAction(mGameId, this@HeadBannerVideoViewHolder.videoUrl, "xpbf")
                        }
                    }

                    override fun onPlayerPauseBtnClick() {
                        super.onPlayerPauseBtnClick()
                        GameStats.statVideoAction(mGameId, this@HeadBannerVideoViewHolder.videoUrl, "pause")
                    }

                    override fun onPlayerResumeBtnClick() {
                        super.onPlayerResumeBtnClick()
                        GameStats.statVideoAction(mGameId, this@HeadBannerVideoViewHolder.videoUrl, "play")
                    }

                    override fun onPlayerPause() {
                        super.onPlayerPause()
                    }

                    override fun onPlayerPlay() {
                        // If playback begins while the item is off screen, it is suspended right
                        // away. Otherwise the cover fades over 300 ms and the player's controller
                        // is paused before the base handler runs.
                        if (!mIsVisibleToUser) {
                            pausePlay()
                        } else {
                            alphaHideCover(300L)
                            val playerManager = mediaPlayerManager.playerManager
                            if (playerManager != null) {
                                val playerCore = playerManager.playerCore
                                playerCore?.pauseController()
                            }
                            super.onPlayerPlay()
                        }
                    }

                    override fun onSetVolumeMute(isMute: Boolean) {
                        super.onSetVolumeMute(isMute)
                        if (isMute) {
                            GameStats.statVideoAction(mGameId, this@HeadBannerVideoViewHolder.videoUrl, "silence")
                        } else {
                            GameStats.statVideoAction(mGameId, this@HeadBannerVideoViewHolder.videoUrl, "un_silence")
                        }
                    }
                }
            }

            // Added before startPlayFull, so events from this start reach the callback. Mute state
            // comes from VolumeManager.isVolumeMuted(0).
            mediaPlayerManager.addCallback(mPlayerManagerCallback)
            mediaPlayerManager.onSetVolumeMute(VolumeManager.isVolumeMuted(0))
            mediaPlayerManager.startPlayFull(
                    257,
                    "yxzq_top_video",
                    mVideoView,
                    "",
                    videoUrl,
                    "",
                    "",
                    null,
                    position,
                    isAutoPlay,
                    statExt,
                    1,
                    3
            )
            // Once playback is requested, the mobile-data toast check is scheduled.
            tryPostShowNetTips()
            return
        }
        // Reached only when there is no URL or no video view. Hiding the button keeps a play
        // control from showing when nothing can play.
        if (mBtnPlayVideo != null) {
            mBtnPlayVideo!!.visibility = View.GONE
        }
    }

    /**
     * Fetched on every access instead of being stored in a field.
     */
    private val mediaPlayerManager: VideoPlayerController
        get() = VideoPlayerController.getOrCreateInstance(itemView.context)

    private val isPlaying: Boolean
        get() {
            val videoUrl = videoUrl
            return VideoPlayerController.getOrCreateInstance(itemView.context).isPlayingMatch(videoUrl, position)
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered on each attach, so the next detach releases the player.
        itemView.addOnAttachStateChangeListener(mItemOnAttachStateChangeListener)
    }

    override fun onBindItemData(data: HeadTopVideoDTO) {
        super.onBindItemData(data)
        mGameId = data.gameId
        // Reset before initVideoLayout, so the previous item's colour is not kept while the
        // palette is still loading.
        analysisColor = -1
        initVideoLayout(data)
        trackExpose()
        statClick()
    }

    /**
     * 打点
     */
    private fun trackExpose() {
        // position is 1-based: itemPosition 0 is sent as 1.
        MetaLogTracker.getInstance().createCustomTracker(itemView, "top")
            .putParam("spmd", "banner")
            .putParam("position", itemPosition + 1)
            .putParam("item_type", "video")
            .putAllParams(data.statMap)
    }

    private fun tryPostShowNetTips() {
        // 开启过不在处理
        if (!NonWifiPlayPolicy.autoPlayEnabled) {
            // 5 * 1000L is 5000 ms. A runnable is posted only while the flag is off.
            itemView.postDelayed(mNetTipsRunnable, 5 * 1000L)
        }
    }

    private fun alphaHideCover(duration: Long) {
        // A running fade is left alone, so repeated onPlayerPlay calls do not restart it from
        // fully opaque.
        if (mAnimator != null && mAnimator!!.isRunning) {
            return
        }
        mAnimator = ObjectAnimator.ofFloat(mIvVideoMask, "alpha", 1f, 0f).setDuration(duration)
        mAnimator!!.start()
    }

    private fun statClick() {
        // Logs only on ACTION_DOWN and returns false, so the touch is not consumed and the item's
        // normal click handling still runs.
        itemView.setOnTouchListener { v: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                val tracker = MetaLogTracker.getInstance()
                val params: MutableMap<String?, String?> = HashMap()
                // The first item sends "1". statMap is merged afterwards, so its keys override
                // position and item_type.
                params["position"] = (itemPosition + 1).toString()
                params["item_type"] = "video"
                if (data.statMap != null) {
                    params.putAll(data.statMap!!)
                }
                tracker.sendWidgetClickSimple("top", "banner", params)
            }
            false
        }
    }

    companion object {
        /**
         * The layout the adapter inflates for this holder, exposed through getLayoutId.
         */
        private val LAYOUT_ID = R.layout.layout_vh_top_banner_video
        const val ALPHA_HIDE_DURATION = 300L
        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }
}
