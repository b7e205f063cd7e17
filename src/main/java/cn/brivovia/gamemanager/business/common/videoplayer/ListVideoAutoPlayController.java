/*
 * Auto-plays at most one video in a RecyclerView list. When scrolling becomes idle, it waits 200
 * ms and then scans the visible rows for the first VideoPlayer holder whose container is visible
 * and that holds a video. It then stops the row it started before, if that row differs, and starts
 * the new one. currentPlayingPosition is the only state shared between scans. Nothing happens off
 * Wi-Fi, while the fragment is not in the foreground, on a mourning day, or while the list is
 * still scrolling.
 */
package cn.brivovia.gamemanager.business.common.videoplayer;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizFragment;
import cn.brivovia.gamemanager.modules.live.mini.MiniPlayerAdapter;
import cn.brivovia.library.config.MourningDayConfig;
import cn.brivovia.library.network.state.NetworkStateManager;

import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;

import viewutil.ViewVisibilityUtils;

import app.threads2.TaskExecutors;

import videoplayer.VideoPlayer;

/**
 * 列表视频播放控制器
 */
public class ListVideoAutoPlayController {

    private final RecyclerView recyclerView;
    /**
     * -1 means no row is recorded. The value is an adapter position, not a child index.
     */
    private volatile int currentPlayingPosition = -1;
    private final BaseBizFragment fragment;

    public ListVideoAutoPlayController(RecyclerView recyclerView, BaseBizFragment fragment) {
        this.recyclerView = recyclerView;
        this.fragment = fragment;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The delayed run re-checks the scroll state in autoPlayVisibleVideo, so a
                    // scroll that starts within the 200 ms makes that run return without doing
                    // anything.
                    TaskExecutors.postToMainDelayed(200L, new Runnable() {
                        @Override
                        public void run() {
                            autoPlayVisibleVideo();
                        }
                    });
                }
            }
        });
    }

    private boolean isVideoContainerVisible(VideoPlayer videoPlayer) {
        View videoContainer = videoPlayer.getVideoContainer();
        return videoContainer != null && ViewVisibilityUtils.isViewVisible(videoContainer);
    }

    /**
     * Only view holders currently attached as children are reached, and currentPlayingPosition is
     * left as it is.
     */
    public void stopAllPlayers() {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i);
            if (view != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                if (viewHolder instanceof VideoPlayer) {
                    ((VideoPlayer) viewHolder).stopPlay();
                }
            }
        }
    }


    public void autoPlayVisibleVideo() {
        if (!NetworkStateManager.getNetworkState().isWifi()) {
            return;
        }
        BaseFragment fragment = this.fragment;
        if (fragment != null && !fragment.isForeground()) {
            return;
        }
        if (MourningDayConfig.isMourningDay()) {
            return;
        }
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // Assumes a LinearLayoutManager or a subclass of it; any other layout manager fails this
        // cast.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // With no visible items both positions are RecyclerView.NO_POSITION (-1), so the loop runs
        // once, finds no holder, and leaves the target at -1.
        int firstPlayVisibleItemPos = layoutManager.findFirstVisibleItemPosition();
        int lastPlayVisibleItemPos = layoutManager.findLastVisibleItemPosition();

        VideoPlayer videoPlayer = null;
        int targetPos = -1;
        for (int pos = firstPlayVisibleItemPos; pos <= lastPlayVisibleItemPos; pos++) {
            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(pos);
            if (vh instanceof VideoPlayer) {
                VideoPlayer vp = (VideoPlayer) vh;
                if (isVideoContainerVisible(vp)) {
                    // A visible player that is already playing ends the whole pass, so nothing is
                    // stopped or started.
                    if (vp.isPlaying()) {
                        return;
                    }
                    if (vp.isVideo()) {
                        videoPlayer = vp;
                        targetPos = pos;
                        break;
                    }
                }
            }
        }
        // For example, with row 3 recorded and target row 5, row 3 is stopped if it is still
        // bound, and the record is cleared. With no target (-1), the recorded row is stopped too.
        // While a floating live player exists, the stop call is skipped but the record is still
        // cleared.
        if (currentPlayingPosition >= 0 && currentPlayingPosition != targetPos) {
            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(currentPlayingPosition);
            if (vh instanceof VideoPlayer && !MiniPlayerAdapter.hasFloatLivePlayer()) {
                VideoPlayer videoPlayerCurr = ((VideoPlayer) vh);
                videoPlayerCurr.stopPlay();
            }
            currentPlayingPosition = -1;

        }
        if (videoPlayer != null) {
            // Auto-play is skipped while a floating live player exists, but the position is still
            // recorded.
            boolean hasFloatLivePlayer = MiniPlayerAdapter.hasFloatLivePlayer();
            if (!hasFloatLivePlayer) {
                videoPlayer.startAutoPlay();
            }
            currentPlayingPosition = targetPos;
        }

    }


}
