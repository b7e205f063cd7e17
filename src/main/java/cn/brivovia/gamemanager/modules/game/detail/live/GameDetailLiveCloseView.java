/*
 * Shows the collapsed live window on the game detail page. It is a small badge with a state label
 * and either a playing Lottie animation or a static icon. bindLiveRoom picks the state from the
 * room and reports a show event. slideIn animates the badge into place, while hide and
 * stopAnimation stop the animation so it does not keep running when the badge is gone.
 */
package cn.brivovia.gamemanager.modules.game.detail.live;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.modules.game.R;

import com.airbnb.lottie.LottieAnimationView;
import com.brivovia.cs.interact.open.platform.live.dto.LiveRoomDTO;

import display.dimens.DensityUtils;

import display.SizeUtils;

import live.LiveStat;

/**
 * 游戏详情页，直播窗闭合状态
 */
public class GameDetailLiveCloseView extends FrameLayout {

    private static final int RES_ID = R.layout.layout_game_detail_live_close_view;
    private LottieAnimationView liveAnimation;
    private ImageView stateIcon;
    private TextView stateText;
    private LiveRoomDTO liveRoom;

    public GameDetailLiveCloseView(@NonNull Context context) {
        this(context, null);
    }

    public GameDetailLiveCloseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr rather than 0, and all constructors end in initViews.
        this(context, attrs, -1);
    }

    public GameDetailLiveCloseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates into this FrameLayout and caches the three child views. It runs from the
     * constructor, so they are ready before any bind.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(RES_ID, this, true);

        liveAnimation = findViewById(R.id.ltLiving);
        stateIcon = findViewById(R.id.ivLiveState);
        stateText = findViewById(R.id.tvLiveState);
    }

    /**
     * Living state: the animated indicator replaces the icon.
     */
    private void showLivingState() {
        stateText.setText("直播中");
        liveAnimation.playAnimation();
        liveAnimation.setVisibility(View.VISIBLE);
        stateIcon.setVisibility(View.GONE);
    }

    /**
     * Preview and playback share one shape: the animation is stopped and hidden, and a
     * state-specific icon is shown.
     */
    private void showPreviewState() {
        stateText.setText("直播预告");
        hideLiveAnimation();
        stateIcon.setVisibility(View.VISIBLE);
        stateIcon.setImageResource(R.drawable.ic_ng_list_til_icon_yugao);
    }

    private void showPlaybackState() {
        stateText.setText("直播回放");
        hideLiveAnimation();
        stateIcon.setVisibility(View.VISIBLE);
        stateIcon.setImageResource(R.drawable.ic_ng_list_til_icon_huifang);
    }

    /**
     * Cancels before hiding so the Lottie animation does not keep playing off-screen.
     */
    private void hideLiveAnimation() {
        liveAnimation.cancelAnimation();
        liveAnimation.setVisibility(View.GONE);
    }

    /**
     * Moves in from 48dp (scaled by SizeUtils, then converted to px) left of its resting spot to
     * 0, fading from 0 to 1 alpha over 250 ms.
     */
    public void slideIn() {
        ObjectAnimator slideInAnim = ObjectAnimator.ofPropertyValuesHolder(
                this,
                PropertyValuesHolder.ofFloat("translationX", -DensityUtils.dpToPx(getContext(), SizeUtils.scale(getContext(), 48f)), 0f),
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        );
        slideInAnim.setDuration(250);
        slideInAnim.start();
    }

    public void hide() {
        setVisibility(GONE);
        hideLiveAnimation();
    }

    public void stopAnimation() {
        hideLiveAnimation();
    }

    /**
     * Forces the view visible and fully opaque first, so a bind after hide or a partial fade still
     * shows the badge. A room that is not live, preview or playback falls back to the living
     * display.
     */
    public void bindLiveRoom(LiveRoomDTO liveRoom) {
        this.liveRoom = liveRoom;
        setVisibility(VISIBLE);
        setAlpha(1f);
        if (liveRoom.isLiveOn()) {
            showLivingState();
        } else if (liveRoom.isLiveNotice()) {
            showPreviewState();
        } else if (liveRoom.isPlayBack()) {
            showPlaybackState();
        } else {
            showLivingState();
        }
        // A show event is reported on every bind, including repeated binds of the same room.
        LiveStat.statCloseViewShow(liveRoom);
    }
}
