/*
 * Base list-item view holder that plays a video inside a container over a cover image.
 * bindVideoData stores the container, cover, URL and sub-business; isPlaying, startAutoPlay and
 * stopPlay later pass these to the shared CoverVideoPlayerManager, which keys playback by URL plus
 * adapter position. A volume broadcast receiver is registered only while the item is visible.
 * Becoming invisible or detaching stops playback. Auto-play also schedules a delayed, one-time
 * warning toast about mobile data.
 */
package cn.brivovia.resourceposition.component.viewholder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import videoplayer.VideoPlayer
import cn.brivovia.gamemanager.business.common.util.isNotBlankText
import cn.brivovia.gamemanager.business.common.util.loadImage
import cn.brivovia.gamemanager.modules.live.mini.MiniPlayerAdapter
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.network.state.NetworkStateManager
import cn.brivovia.library.util.ToastUtils
import app.video2.CoverVideoPlayerManager
import app.video2.NonWifiPlayPolicy
import app.video2.VolumeManager
import java.util.HashMap

abstract class BaseVideoComponentViewHolder<T : Any?>(itemView: View) :
    AbsResComponentItemViewHolder<T>(itemView), VideoPlayer {

    var mVideoUrl: String? = null
    var mSubBusiness: String? = null
    var mVideoContainerView: FrameLayout? = null
    var mVideoCoverView: ImageLoadView? = null

    fun bindVideoData(
        videoContainerView: FrameLayout,
        coverView: ImageLoadView,
        subBusiness: String,
        url: String,
        coverUrl: String?
    ) {
        this.mVideoContainerView = videoContainerView
        this.mVideoCoverView = coverView
        this.mVideoUrl = url
        this.mSubBusiness = subBusiness
        // mVideoCoverView was just set to coverView, so a null coverUrl always takes the else
        // branch and loads null into that same view.
        if (coverUrl != null) {
            coverView.loadImage(coverUrl)
        } else if (mVideoCoverView != null) {
            mVideoCoverView!!.loadImage(null as String?)
        }
    }

    override fun getVideoContainer(): View? {
        return mVideoContainerView
    }

    /**
     * Playback state lives in the manager, not here. The item counts as playing only when its URL
     * is non-blank and the manager reports that URL playing at this adapter position. A missing
     * manager instance yields false.
     */
    override fun isPlaying(): Boolean {
        return if (isVideo()) {
            val manager = CoverVideoPlayerManager.getInstance()
            manager?.isPlaying(mVideoUrl, adapterPosition) ?: false
        } else {
            false
        }
    }

    override fun isVideo(): Boolean {
        return mVideoUrl.isNotBlankText()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopPlay()
    }

    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        stopPlay()
        context.unregisterReceiver(volumeChangeReceiver)
    }

    /**
     * Registering here and unregistering in onInvisibleToUser limits volume events to the span in
     * which the item is visible.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION")
        context.registerReceiver(volumeChangeReceiver, intentFilter)
    }

    /**
     * Acts only while the global muteOverride flag is false and this item is playing. It then sets
     * the flag to true and passes !true, which is false, to onSetVolumeMute. So the first volume
     * change during playback unmutes the video, and later changes do nothing while the flag stays
     * true.
     */
    private val volumeChangeReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            if (!VolumeManager.muteOverride) {
                if (isPlaying() && intent?.action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                    VolumeManager.muteOverride = true
                    val manager = CoverVideoPlayerManager.getInstance()
                    manager?.onSetVolumeMute(!VolumeManager.muteOverride)
                }
            }
        }
    }

    fun resetVideo() {
        // The stop must come before clearing the URL: stopPlay checks isVideo and uses mVideoUrl,
        // so a null URL would skip the stop.
        stopPlay()
        mVideoUrl = null
    }

    /**
     * Starts only when no floating live player exists and the item is visible. The mute state
     * comes from muteOverride: false gives muted, true gives unmuted.
     */
    override fun startAutoPlay() {
        if (!MiniPlayerAdapter.hasFloatLivePlayer() && isVisibleToUser) {
            val extra = HashMap<Any, Any>()
            val manager = CoverVideoPlayerManager.getInstance()
            if (manager != null) {
                manager.onSetVolumeMute(!VolumeManager.muteOverride)
                manager.startPlay(
                    258,
                    mSubBusiness,
                    mVideoContainerView,
                    "",
                    mVideoUrl,
                    mVideoCoverView, "", null, adapterPosition,
                    true, extra, 1, 3, false
                )
            }
            tryPostShowNetTips()
        }
    }

    /**
     * Posts the check 5000 ms later, and only while autoPlayEnabled is false.
     */
    private fun tryPostShowNetTips() {
        if (!NonWifiPlayPolicy.autoPlayEnabled) {
            itemView.postDelayed(mNetTipsRunnable, 5000)
        }
    }

    /**
     * Re-checks every condition when it runs, since the network or playback may have changed
     * during the delay. The first successful run sets autoPlayEnabled to true, so further posts
     * and runs do nothing while that flag stays true.
     */
    private val mNetTipsRunnable: Runnable = object : Runnable {
        override fun run() {
            if (!NonWifiPlayPolicy.autoPlayEnabled
                && !NetworkStateManager.isWifiConnected(context)
                && isPlaying()
            ) {
                NonWifiPlayPolicy.autoPlayEnabled = true
                ToastUtils.showAppShortMessage("当前处于移动网络环境，请留意流量消耗")
            }
        }
    }

    /**
     * Stops through the static manager call using the same URL and position pair, then clears the
     * container background. An item without a URL is left untouched.
     */
    override fun stopPlay() {
        if (isVideo()) {
            CoverVideoPlayerManager.stopPlayByUrl(
                mVideoUrl,
                adapterPosition,
                "normal"
            )
            mVideoContainerView?.setBackgroundColor(Color.TRANSPARENT)
        }
    }
}
