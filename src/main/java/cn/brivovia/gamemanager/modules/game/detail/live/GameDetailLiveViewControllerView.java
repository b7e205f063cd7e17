/*
 * Decides whether a live game-detail card shows as a video "expend" view or a text "close" view,
 * and switches between them. Both views are inflated lazily from ViewStubs on first use.
 * setLiveRoom stores the room and picks the variant: the close view when MiniPlayerAdapter reports
 * a floating live player, otherwise the expend view. Clicks on the expend view slide it out and
 * swap in the close view 70 ms later, and may open the live room page. The host page drives
 * playback through pauseLive and autoShowLive.
 */
package cn.brivovia.gamemanager.modules.game.detail.live;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.BundleBuilder2;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.live.mini.MiniPlayerAdapter;

import com.brivovia.cs.interact.open.platform.live.dto.LiveDTO;
import com.brivovia.cs.interact.open.platform.live.dto.LiveRoomDTO;

import danmaku2.ClickFilter;

import livestat.LiveCardStats;

import track.metalog.MetaLogTracker;

public class GameDetailLiveViewControllerView extends FrameLayout implements GameDetailLiveExpendView.LiveViewClickListener {

    /**
     * Both views stay null until their first bind, so every method that touches them checks for
     * null, except the expend-view paths.
     */
    private GameDetailLiveExpendView expendView;
    private GameDetailLiveCloseView closeView;

    /**
     * The stubs are cached so each one is inflated at most once; an inflated ViewStub is gone from
     * the hierarchy and findViewById on its id would no longer find it.
     */
    private ViewStub expendStub;
    private ViewStub closeStub;

    /**
     * Last room passed to setLiveRoom; the stats calls and the close-view click read this field,
     * not the dto a callback receives.
     */
    private LiveRoomDTO liveRoom;


    public GameDetailLiveViewControllerView(@NonNull Context context) {
        super(context);
    }

    public GameDetailLiveViewControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GameDetailLiveViewControllerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Before the first bind this does nothing, because the view has not been created yet.
     */
    private void resetClose() {
        if (closeView != null) {
            closeView.hide();
        }
    }

    private void resetExpend() {
        if (expendView != null) {
            expendView.hide();
        }
    }

    /**
     * 初始化文本悬浮组件
     */
    private void initCloseView() {
        // The early return keeps the stub from being inflated twice and the click listener from
        // being set again.
        if (closeView != null) {
            return;
        }
        if (closeStub == null) {
            closeStub = (ViewStub) findViewById(R.id.viewStubLiveClose);
            closeStub.inflate();
        }
        // The inflated layout must contain gameDetailCloseView, or the listener call below fails.
        closeView = (GameDetailLiveCloseView) findViewById(R.id.gameDetailCloseView);
        // The listener reads the liveRoom field when the click happens, so it always opens the
        // room most recently set.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveCardStats.trackCloseViewClick(liveRoom);
                openLiveRoom(liveRoom);
            }
        });
    }

    /**
     * 初始化视频悬浮组件
     */
    private void initExpendView() {
        // Returns once created, so the click tracker below is registered a single time, with the
        // room values present at first creation.
        if (expendView != null) {
            return;
        }
        if (expendStub == null) {
            expendStub = (ViewStub) findViewById(R.id.viewStubLiveExpend);
            expendStub.inflate();
        }
        expendView = (GameDetailLiveExpendView) findViewById(R.id.gameDetailExpendView);
        expendView.setLiveViewClickListener(this);
        // These parameters read liveRoom, so setLiveRoom must assign the field before the first
        // bind reaches here.
        MetaLogTracker.getInstance()
                .createClickTracker(expendView, "details")
                .putParam("spmd", "live")
                .putParam("game_id", liveRoom.gameId)
                .putParam("game_name", liveRoom.gameName)
                .putParam("live_id", liveRoom.getLiveId()).markReported();
    }

    /**
     * 绑定数据到悬浮文本组件
     *
     * @param liveRoomDTO 直播间数据
     */
    private void bindCloseView(LiveRoomDTO liveRoomDTO) {
        // Inflates on first use, then binds the data.
        initCloseView();
        if (closeView != null) {
            closeView.bindLiveRoom(liveRoomDTO);
        }
    }

    /**
     * 绑定数据到视频悬浮组件
     *
     * @param liveRoomDTO 直播间数据
     */
    private void bindExpendView(LiveRoomDTO liveRoomDTO) {
        initExpendView();
        // initExpendView has just assigned expendView, so no null check comes before the call.
        expendView.showLiveRoom(liveRoomDTO);
    }

    @Override
    public void onCloseClick(final LiveRoomDTO dto) {
        // Same swap to the close view as a body click, but without opening the room.
        showLiveDelayed(dto);
        LiveCardStats.trackCloseClick(liveRoom);
    }

    /**
     * 显示文字直播，并slide in动画
     *
     * @param dto 文字直播数据
     */
    public void showLiveDelayed(final LiveRoomDTO dto) {
        // The slide-out starts at once, and the swap to the close view is posted to run 70 ms
        // later on the view's thread.
        expendView.slideOut();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                // With a null dto the expend view still slides out, but nothing is bound or shown
                // in its place.
                if (dto != null) {
                    resetExpend();
                    bindCloseView(dto);
                    if (closeView != null) {
                        closeView.slideIn();
                    }
                }
            }
        }, 70);
    }


    @Override
    public void onBodyClick(LiveRoomDTO dto) {
        // A null dto is ignored entirely: no swap, no stat, no navigation.
        if (dto != null) {
            showLiveDelayed(dto);
            LiveCardStats.trackBodyClick(liveRoom);
            // Navigation starts at once, before the posted 70 ms swap has run.
            openLiveRoom(dto);
        }
    }


    /**
     * 设置游戏详情的直播间信息
     *
     * @param liveRoom 直播间信息
     */
    public void setLiveRoom(LiveRoomDTO liveRoom) {
        // Stored first, so initExpendView's tracker and the close-view click can read it.
        this.liveRoom = liveRoom;
        // Only one variant stays visible: the other one is hidden if it exists.
        if (MiniPlayerAdapter.hasFloatLivePlayer()) {
            bindCloseView(liveRoom);
            resetExpend();
        } else {
            bindExpendView(liveRoom);
            resetClose();
        }
    }

    /**
     * 获取直播信息
     *
     * @return 直播间信息
     */
    public LiveRoomDTO getLiveInfo() {
        return liveRoom;
    }

    /**
     * 打开直播
     */
    public void openLiveRoom(LiveRoomDTO dto) {

        // Taps are debounced: a second tap within 500 ms of the last is dropped, and so is a null
        // room.
        if (dto == null || ClickFilter.isFastClickWithin(500)) {
            return;
        }
        // Room and game ids go into the bundle as strings, for example id 42 becomes "42".
        Bundle bundle = new BundleBuilder2()
          .put("param_room_id", String.valueOf(dto.id))
          .put("param_game_id", String.valueOf(dto.gameId))
          .build();
        LiveDTO liveDTO = dto.info;
        // The live id is added only when the room carries live info; otherwise the bundle holds
        // just the room and game ids.
        if (liveDTO != null) {
            bundle.putString("param_live_id", String.valueOf(liveDTO.id));
        }
        PageRouterMapping.LIVE_ROOM.jumpTo(bundle);
    }

    /**
     * 视频直播生命周期：切换回来播放
     */
    public void resumeLive() {
        if (expendView != null
                && expendView.isPlaying()) {
            expendView.releasePlayer();
        }
    }

    /**
     * 视频直播生命周期：页面隐藏
     */
    public void pauseLive() {
        // Each view that exists is stopped, and a view never created is skipped.
        if (expendView != null) {
            expendView.stopPlayback();
        }
        if (closeView != null) {
            closeView.stopAnimation();
        }
    }

    /**
     * 自动播放直播
     */
    public void autoShowLive() {
        // Acts only when the expend view exists, is visible and is not already playing.
        if (expendView != null
                && expendView.getVisibility() == VISIBLE
                && !expendView.isPlaying()) {

            // If a floating player appeared meanwhile, the card switches to the close view instead
            // of starting its own player.
            if (MiniPlayerAdapter.hasFloatLivePlayer()) {
                bindCloseView(getLiveInfo());
                resetExpend();
            } else {
                expendView.startPlayer();
            }
        }
    }
}
