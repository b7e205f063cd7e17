/*
 * Shows the expanded live window on the game detail page. It is a draggable, muted video preview
 * with a state label, a title and a close button. showLiveRoom picks a stream URL from the room
 * state, builds tracking params, binds play statistics, sets the data source and calls
 * startPlayer. startPlayer checks the network policy, stops other page players and schedules the
 * mask overlay. hide and stopPlayback go through releasePlayer, which stops the player and
 * releases the mask controller. Close and body taps are forwarded to a LiveViewClickListener, and
 * scroll and touch input are routed through a drag helper.
 */
package cn.brivovia.gamemanager.modules.game.detail.live;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.business.common.videoplayer.stat.LiveCoverVideoStat;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.library.uikit.generic.NGTextView;
import cn.brivovia.library.videoloader.view.CoverVideoView;

import com.airbnb.lottie.LottieAnimationView;
import com.norrirel.videoplayer.api.IMediaPlayer;
import com.norrirel.videoplayer.api.SimplePlayerListener;
import com.brivovia.cs.interact.open.platform.live.dto.LiveRoomDTO;

import display.dimens.DensityUtils;

import display.SizeUtils;

import live.LiveStat;
import live.FloatWindowDragHelper;

import app.live.room.DelayedVisibilityController;
import app.live.room.TrackingParams;

import app.network.NetworkUtil;

import app.scroll.ScrollHost;

import app.ViewStyler;

import app.video2.CoverVideoPlayerManager;
import app.video2.NonWifiPlayPolicy;
import app.video2.VideoPlayerController;

import java.io.IOException;
import java.util.HashMap;

/**
 * 游戏详情页，直播窗展开状态
 */
public class GameDetailLiveExpendView extends FrameLayout implements View.OnClickListener, ScrollHost {

    private static final int RES_ID = R.layout.layout_game_detail_live_expend_view;
    private NGTextView stateText;
    private LottieAnimationView liveAnimation;
    private View stateContainer;
    private TextView titleText;
    private ImageView stateIcon;
    private CoverVideoView videoView;
    private View closeButton;
    private View maskView;
    /**
     * Set only after prepareAsync and start on the TAO_BAO core, and cleared in releasePlayer. It
     * keeps startPlayer from starting twice and releasePlayer from stopping an idle player.
     */
    private boolean playing;

    private LiveViewClickListener clickListener;
    private TrackingParams trackParams;
    private LiveCoverVideoStat videoStat;
    /**
     * Controls the overlay mask shown after TIMEOUT_MS of playback. It is created at the end of
     * initView because it needs the player from initPlayer.
     */
    private DelayedVisibilityController maskController;

    private static final int TIMEOUT_MS = 60 * 1000; // 1分钟
    private FloatWindowDragHelper gestureDetector;

    /**
     * Both callbacks receive the room from the current tracking params, which is null before any
     * successful showLiveRoom.
     */
    public interface LiveViewClickListener {
        void onCloseClick(LiveRoomDTO liveRoom);

        void onBodyClick(LiveRoomDTO liveRoom);
    }

    public GameDetailLiveExpendView(@NonNull Context context) {
        this(context, null);
    }

    public GameDetailLiveExpendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GameDetailLiveExpendView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Order matters: initPlayer must set videoView before the mask controller reads its media
     * player.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(RES_ID, this, true);

        stateText = findViewById(R.id.tvLiveState);
        liveAnimation = findViewById(R.id.ltLiving);
        stateContainer = findViewById(R.id.llLiveState);
        titleText = findViewById(R.id.tvLiveTitle);
        stateIcon = findViewById(R.id.ivLiveState);
        closeButton = findViewById(R.id.ivClose);
        ViewStyler.apply(closeButton);

        initPlayer();
        bindClickListeners();

        // The drag helper gets this view twice, as the view to move and as the ScrollHost that
        // receives scroll callbacks.
        gestureDetector = new FloatWindowDragHelper(this, this);

        maskView = findViewById(R.id.flLiveVideoMask);
        maskController = new DelayedVisibilityController(videoView.getMediaPlayer(), maskView, TIMEOUT_MS);
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    private LiveRoomDTO getLiveInfo() {
        return trackParams == null ? null : trackParams.liveRoom;
    }

    /**
     * The preview always plays muted.
     */
    private void initPlayer() {
        videoView = findViewById(R.id.liveLayout);
        IMediaPlayer dePlayer = videoView.getMediaPlayer();
        dePlayer.setVolumeMute(true);
        dePlayer.registerPlayerListener(new SimplePlayerListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                super.onCompletion(mp);
            }

            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                return super.onError(mp, what, extra);
            }
        });
    }

    /**
     * A room in none of the three states leaves the label as it was.
     */
    private void setLiveStateView(LiveRoomDTO liveInfo) {
        if (liveInfo == null) {
            return;
        }
        if (liveInfo.isLiveOn()) {
            showLivingState();
        } else if (liveInfo.isLiveNotice()) {
            showPreviewState();
        } else if (liveInfo.isPlayBack()) {
            showPlaybackState();
        }
    }

    private void showLivingState() {
        stateContainer.setBackgroundResource(R.drawable.game_detail_live_state_bg_living_shape);
        stateText.setText("直播");
        int color = Color.parseColor("#F96432");
        stateText.setTextColor(color);
        liveAnimation.setVisibility(VISIBLE);
        liveAnimation.playAnimation();
        stateIcon.setVisibility(View.GONE);
    }

    private void showPreviewState() {
        stateContainer.setBackgroundResource(R.drawable.game_detail_live_state_bg_advance_shape);
        stateText.setText("预告");
        int color = Color.parseColor("#006CF6");
        stateText.setTextColor(color);
        stateIcon.setImageResource(R.drawable.ic_ng_live_video_label_blue);
        stateIcon.setVisibility(View.VISIBLE);
        liveAnimation.setVisibility(View.GONE);
        liveAnimation.cancelAnimation();
    }

    private void showPlaybackState() {
        stateContainer.setBackgroundResource(R.drawable.game_detail_live_state_bg_playback_shape);
        stateText.setText("回放");
        int color = Color.parseColor("#616366");
        stateText.setTextColor(color);
        stateIcon.setImageResource(R.drawable.ic_ng_live_video_label_grey);
        stateIcon.setVisibility(View.VISIBLE);
        liveAnimation.setVisibility(View.GONE);
        liveAnimation.cancelAnimation();
    }

    public void setLiveViewClickListener(LiveViewClickListener listener) {
        clickListener = listener;
    }


    private void setLiveTitle(LiveRoomDTO liveInfo) {
        if (liveInfo == null) {
            return;
        }
        titleText.setText(liveInfo.title);
    }

    /**
     * Passes the delta as old minus new: scrolling from t=100 to t=140 gives a dy of -40 to the
     * drag helper.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        gestureDetector.onScroll(oldl - l, oldt - t);
    }

    @Override
    public void onDone() {

    }

    /**
     * Hiding also releases the player and mask, so a hidden window does not keep streaming.
     */
    public void hide() {
        setVisibility(GONE);
        releasePlayer();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stopPlayback() {
        releasePlayer();
    }

    /**
     * Mirror of the collapsed view's slideIn: it moves 210dp (scaled) to the left while fading to
     * 0 over 250 ms. The view stays VISIBLE; showLiveRoom resets the alpha.
     */
    public void slideOut() {
        ObjectAnimator slideOutAnim = ObjectAnimator.ofPropertyValuesHolder(
                this,
                PropertyValuesHolder.ofFloat("translationX", 0f, -DensityUtils.dpToPx(getContext(), SizeUtils.scale(getContext(), 210f))),
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        );
        slideOutAnim.setDuration(250);
        slideOutAnim.start();
    }

    public void showLiveRoom(LiveRoomDTO liveRoom) {
        // Nothing changes unless the room has a URL for its current state. In that case the view
        // keeps its old room and tracking params.
        if (!TextUtils.isEmpty(resolveUrl(liveRoom))) {
            setVisibility(VISIBLE);
            setAlpha(1f);
            this.trackParams = new TrackingParams.TrackingParamsBuilder()
                    .setAcColumn("live")
                    .setAcPage("yxzq")
                    .setLiveRoom(liveRoom)
                    .build();
            videoView.setVisibility(View.VISIBLE);
            videoView.setCover(liveRoom.coverUrl);
            // On any core other than TAO_BAO the method stops after showing the cover. No stats,
            // data source, label, title or playback are set up.
            if (!"TAO_BAO".equals(videoView.getMediaPlayer().getPlayerCoreType())) {
                return;
            }
            // The previous stat object is unbound first, so only one stat listener is attached to
            // the player at a time.
            if (videoStat != null) {
                videoStat.unbindPlayer();
            }
            videoStat = new LiveCoverVideoStat(trackParams);
            videoStat.bindPlayer(videoView.getMediaPlayer());
            videoStat.setLiveInfoChangeListener(new LiveCoverVideoStat.LiveInfoListener() {
                @Override
                public void onLivePlayStay(LiveRoomDTO liveRoom, long liveTimeMillis) {
                    LiveStat.statLivePlayStay(liveRoom, liveTimeMillis);
                }

                @Override
                public void onLivePlayEnd(IMediaPlayer mp) {
                    // 上报单次直播时长
                    LiveRoomDTO liveRoom = liveInfoOf(GameDetailLiveExpendView.this);
                    if (liveRoom != null) {
                        if (videoStatOf(GameDetailLiveExpendView.this).getWatchDurStart() > 0) {
                            long liveTimeMillis = System.currentTimeMillis() - videoStatOf(GameDetailLiveExpendView.this).getWatchDurStart();
                            LiveStat.statLivePlayEnd(liveRoom, liveTimeMillis);
                        }
                    }
                }
            });

            HashMap<String, String> extendStat = new HashMap<>();
            extendStat.put("live", liveRoom.isLiveOn() ? "1" : "0");
            extendStat.put("business", CoverVideoPlayerManager.getInstance().getBusinessName());
            extendStat.put("sub_business", "yxzq_lite_window");
            String url = resolveUrl(liveRoom);
            // Failures here are only printed. The data source may then stay empty, and startPlayer
            // returns early.
            try {
                videoView.getMediaPlayer().addExtStat(extendStat);
                videoView.getMediaPlayer().setDataSource(url);
            } catch (Exception e) {
                e.printStackTrace();
            }

            setLiveStateView(trackParams.liveRoom);
            setLiveTitle(trackParams.liveRoom);
            startPlayer();
            LiveStat.statExpendViewShow(liveRoom);
        }
    }

    /**
     * The state picks the URL: preview video for a notice, replay for playback, and otherwise the
     * live url. Null room info yields null, which showLiveRoom treats as nothing to show.
     */
    private String resolveUrl(LiveRoomDTO liveRoom) {
        if (liveRoom.info == null) {
            return null;
        }
        if (liveRoom.isLiveNotice()) {
            return liveRoom.info.previewVideoUrl;
        } else if (liveRoom.isPlayBack()) {
            return liveRoom.info.replayUrl;
        } else {
            return liveRoom.info.url;
        }
    }

    @Override
    public void onClick(View v) {
        // The two checks are independent, and the close button and the body are different views,
        // so one tap fires at most one callback.
        if (v == closeButton && clickListener != null) {
            clickListener.onCloseClick(getLiveInfo());
        }
        if (v == this && clickListener != null) {
            clickListener.onBodyClick(getLiveInfo());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper is created in the constructor, so in practice every touch is handled by it
        // and its return value decides consumption.
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void startPlayer() {
        // Playback is skipped off Wi-Fi when the non-Wi-Fi policy is 0. It is also skipped with no
        // data source or while already playing.
        if (!NetworkUtil.isWifi() && NonWifiPlayPolicy.getNonWifiPolicy() == 0) {
            return;
        }
        if (TextUtils.isEmpty(videoView.getMediaPlayer().getDataSource())) {
            return;
        }
        if (playing) {
            return;
        }
        videoView.setVisibility(View.VISIBLE);
        try {
            // start is called right after prepareAsync, and playing is only set on the TAO_BAO
            // core.
            if ("TAO_BAO".equals(videoView.getMediaPlayer().getPlayerCoreType())) {
                videoView.getMediaPlayer().prepareAsync();
                videoView.getMediaPlayer().start();
                playing = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any page video and the shared cover player are stopped, and the mask timer scheduled,
        // whenever the guards above pass, even if this player did not start.
        if (null != VideoPlayerController.getInstance()) {
            VideoPlayerController.getInstance().stopPlay("normal");
        }
        CoverVideoPlayerManager.getInstance().stopCurrentPlayback("normal");
        maskController.scheduleShow();
    }

    /**
     * The mask is hidden and released even when nothing was playing.
     */
    public void releasePlayer() {
        if (playing) {
            videoView.getMediaPlayer().stop();
            videoView.getMediaPlayer().release();
            playing = false;
        }
        maskController.hideAndRelease();
    }

    /**
     * Static accessors let the anonymous stat listener read the view's current room and stat
     * objects.
     */
    public static LiveRoomDTO liveInfoOf(GameDetailLiveExpendView view) {
        return view.getLiveInfo();
    }

    public static LiveCoverVideoStat videoStatOf(GameDetailLiveExpendView view) {
        return view.videoStat;
    }
}
