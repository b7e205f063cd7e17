/*
 * Auto-plays one video at a time in a RecyclerView with a LinearLayoutManager. A scroll listener
 * calls autoPlayVisibleVideo 100 ms after scrolling stops. That method returns early off Wi-Fi
 * (unless allowed), when the fragment is not in the foreground, or on a mourning day. Otherwise it
 * scans the visible items in order, stops videos that are not on screen and starts the first
 * on-screen one. playingPosition remembers the adapter position this controller started, so that
 * video can be stopped once another item takes over.
 */
package cn.brivovia.gamemanager.business.common.videoplayer.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizFragment
import cn.brivovia.gamemanager.business.common.util.isVisibleOnScreen
import cn.brivovia.gamemanager.modules.live.mini.MiniPlayerAdapter
import cn.brivovia.library.config.MourningDayConfig
import cn.brivovia.library.network.state.NetworkStateManager
import cn.brivovia.library.uikit.ansyncinflate.AsyncItemViewHolderWrapper
import ui.inflate.findRawViewHolderForAdapterPosition
import videoplayer.VideoPlayer

class ListVideoAutoPlayController(
    private val recyclerView: RecyclerView,
    val fragment: BaseBizFragment
) {
    private var noWifiPlayEnabled = false

    /**
     * Adapter position of the holder last started here, or -1 when none.
     */
    @Volatile
    private var playingPosition = -1

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.postDelayed({
                        autoPlayVisibleVideo()
                    }, 100L)
                }
            }
        })
    }

    fun setNoWifiPlayEnabled(noWifiPlayEnable: Boolean) {
        noWifiPlayEnabled = noWifiPlayEnable
    }

    fun stopAllPlayers() {
        for (i in 0 until recyclerView.childCount) {
            val view = recyclerView.getChildAt(i)
            val holder = recyclerView.getChildViewHolder(view).let {
                // Async-inflated rows wrap the real holder, so the inner one is what gets checked
                // for VideoPlayer.
                if (it is AsyncItemViewHolderWrapper<*, *>) {
                    it.viewHolder
                } else {
                    it
                }
            }
            if (holder is VideoPlayer) {
                holder.stopPlay()
            }
        }
    }

    fun autoPlayVisibleVideo() {
        if (!noWifiPlayEnabled && !NetworkStateManager.getNetworkState().isWifi) {
            return
        }
        if (!fragment.isForeground) {
            return
        }
        if (MourningDayConfig.isMourningDay()) {
            return
        }
        // 找到应该被播放的Holder
        if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            // Unchecked cast: the list must use a LinearLayoutManager or this throws.
            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            var visibleHolder: VideoPlayer? = null
            var visibleHolderPosition = -1
            val firstCompletelyVisibleItemPosition =
                linearLayoutManager.findFirstVisibleItemPosition()
            val lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
            for (index in firstCompletelyVisibleItemPosition..lastVisibleItem) {
                val holder = recyclerView.findRawViewHolderForAdapterPosition(index)
                if (holder is VideoPlayer && holder.isVideo()) {
                    if (holder.getVideoContainer().isVisibleOnScreen()) {
                        // Returning here also skips stopping later off-screen videos and the
                        // playingPosition cleanup below.
                        if (holder.isPlaying()) {
                            // 正在播放，啥也不用干了
                            return
                        }
                        visibleHolderPosition = index
                        visibleHolder = holder
                        // Only the first on-screen video is taken; items after it are neither
                        // started nor stopped.
                        break
                    } else {
                        // 不在屏幕上的视频停止播放
                        holder.stopPlay()
                    }
                }
            }
            // Example: with playingPosition 2 and the new pick at 5, the holder at 2 is stopped
            // and the field cleared; 5 is then started and recorded. With no pick (-1), the old
            // one is only stopped.
            if (playingPosition >= 0 && playingPosition != visibleHolderPosition) {
                (recyclerView.findRawViewHolderForAdapterPosition(playingPosition) as? VideoPlayer)?.stopPlay()
                playingPosition = -1
            }
            visibleHolder?.let {
                // A floating live player blocks the start and leaves playingPosition at -1.
                if (MiniPlayerAdapter.hasFloatLivePlayer()) {
                    return
                }
                // 没有播，去播放
                it.startAutoPlay()
                playingPosition = visibleHolderPosition
            }
        }
    }
}
