/*
 * Holder for components that contain a horizontal list of videos; each VideoPlayer method is
 * delegated to the video holder the auto-play controller currently reports. Until
 * initAutoPlayController runs the controller is null, so the play and stop calls do nothing and
 * isPlaying and isVideo return false.
 */
package cn.brivovia.resourceposition.component.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.brivovia.gamemanager.business.common.videoplayer.view.HorizontalListAutoPlayController
import videoplayer.VideoPlayer

/**
 * 支持视频自动播放的组件
 */
abstract class BaseListVideoComponentViewHolder<T : Any?>(itemView: View) :
    AbsResComponentItemViewHolder<T>(itemView), VideoPlayer {

    private var mController: HorizontalListAutoPlayController? = null

    fun initAutoPlayController(recyclerView: RecyclerView) {
        mController = HorizontalListAutoPlayController(recyclerView).apply {
            this.setNoWifiPlayEnabled(true)
        }
    }

    override fun startAutoPlay() {
        // Auto play is refused while this holder is not visible to the user.
        if (!isVisibleToUser) {
            return
        }

        mController?.currentVideoHolder?.startAutoPlay()
    }

    override fun isPlaying(): Boolean {
        return mController?.currentVideoHolder?.isPlaying == true
    }

    override fun isVideo(): Boolean {
        return mController?.currentVideoHolder?.isVideo == true
    }

    override fun stopPlay() {
        mController?.currentVideoHolder?.stopPlay()
    }

    override fun getVideoContainer(): View? {
        return mController?.currentVideoHolder?.videoContainer
    }

    override fun onDetachedFromParent(parent: ViewGroup?) {
        super.onDetachedFromParent(parent)
        // Playback stops on detach and when the holder becomes invisible, so off-screen items do
        // not keep playing.
        mController?.currentVideoHolder?.stopPlay()
    }

    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        mController?.currentVideoHolder?.stopPlay()
    }
}
