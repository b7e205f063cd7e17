/*
 * Keeps at most one video playing in a horizontally scrolled RecyclerView. When scrolling settles,
 * updateAutoPlay runs after a short delay. It finds the first visible video holder whose container
 * is at least partly on screen and stores it in currentHolder. It then stops the previously stored
 * holder if it differs and starts the new one. Wi-Fi state and a floating live player can suppress
 * this.
 */
package cn.brivovia.gamemanager.business.common.videoplayer.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.brivovia.gamemanager.business.common.util.isPartiallyVisible
import cn.brivovia.gamemanager.modules.live.mini.MiniPlayerAdapter
import cn.brivovia.library.network.state.NetworkStateManager
import ui.inflate.findRawViewHolderForAdapterPosition
import videoplayer.VideoPlayer

class HorizontalListAutoPlayController(private val recyclerView: RecyclerView) {
    private var noWifiPlayEnabled = false
    private var currentHolder: VideoPlayer? = null

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Posted with a 100 ms delay rather than run inside the callback, so the
                    // lookup sees the list at rest.
                    recyclerView.postDelayed({
                        updateAutoPlay()
                    }, 100L)
                }
            }
        })
        // currentHolder is not set here, so until the first idle scroll currentVideoHolder
        // searches again on every call.
        findPlayableVideoHolder()
    }

    val currentVideoHolder: VideoPlayer?
        get() = currentHolder ?: findPlayableVideoHolder()

    fun setNoWifiPlayEnabled(noWifiPlayEnable: Boolean) {
        noWifiPlayEnabled = noWifiPlayEnable
    }

    /**
     * 更新自动播放状态
     */
    private fun updateAutoPlay() {
        // Off Wi-Fi nothing is started or stopped unless setNoWifiPlayEnabled(true) was called.
        if (!noWifiPlayEnabled && !NetworkStateManager.getNetworkState().isWifi) {
            return
        }
        val preHolder = currentHolder
        currentHolder = findPlayableVideoHolder()
        currentHolder?.let {
            // Compared by identity, so finding the same holder again leaves it playing instead of
            // restarting it.
            if (preHolder != null && preHolder !== it && preHolder.isPlaying()) {
                preHolder.stopPlay()
            }
            // A floating live player only blocks the start; the previous holder has already been
            // stopped by this point.
            if (MiniPlayerAdapter.hasFloatLivePlayer()) {
                return
            }
            if (!it.isPlaying()) {
                it.startAutoPlay()
            }
        } ?: run {
            if (preHolder?.isPlaying() == true) {
                preHolder.stopPlay()
            }
        }
    }

    /**
     * 找到未来可以播放的视频Holder
     */
    private fun findPlayableVideoHolder(): VideoPlayer? {
        // Yields null while the list is moving or when the layout manager is not a
        // LinearLayoutManager.
        if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.layoutManager is LinearLayoutManager) {
            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            val firstCompletelyVisibleItemPosition =
                linearLayoutManager.findFirstVisibleItemPosition()
            val lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
            // Partly visible items count too, and the first match in adapter order wins: with
            // items 3 to 5 on screen and videos at 4 and 5, item 4 is returned.
            for (index in firstCompletelyVisibleItemPosition..lastVisibleItem) {
                val holder = recyclerView.findRawViewHolderForAdapterPosition(index)
                if (holder is VideoPlayer && holder.isVideo()) {
                    if (holder.getVideoContainer().isPartiallyVisible()) {
                        // 找到一个能播的
                        return holder
                    }
                }
            }
        }
        return null
    }
}
