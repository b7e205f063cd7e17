/*
 * Plays a one-shot like animation centered in a FrameLayout. Each call builds a fresh animation
 * view from a JSON asset and adds it as a 160dp square. When the animation ends, the view hides
 * itself and removes itself from its parent. The constructor turns off clipping on the parent so
 * the animation can draw beyond its bounds and padding. onLikeClicked reports the click to
 * ClickTracker before playing.
 */
package comment2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.brivovia.gamemanager.business.common.adapter.lottie.RTLottieAnimationView;

import tracker.ClickTracker;

import ui2.DensityUtils;

public class LikeAnimator {
    // 原始大小
    public static final int ANIMATION_ORIGIN_WIDTH = 160;
    public static final int ANIMATION_ORIGIN_HEIGHT = 160;

    private ViewGroup parentView;

    public LikeAnimator(@NonNull FrameLayout parentView) {
        this.parentView = parentView;
        configureClipping();
    }

    private RTLottieAnimationView createLikeAnimation() {
        final RTLottieAnimationView animationView = new RTLottieAnimationView(parentView.getContext());
        // Images referenced by the JSON animation are loaded from this assets folder.
        animationView.setImageAssetsFolder("lottie/images/");
        animationView.setAnimation("lottie/ng_like_mascot.json");
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view on end stops repeated likes from piling up views in the
                // parent, since every play adds a new one.
                animationView.setVisibility(View.GONE);
                DensityUtils.removeFromParent(animationView);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animationView.setVisibility(View.VISIBLE);
            }
        });
        // Starts hidden and becomes visible in onAnimationStart.
        animationView.setVisibility(View.GONE);
        return animationView;
    }

    private void configureClipping() {
        parentView.setClipChildren(false);
        parentView.setClipToPadding(false);
    }

    public void playLikeAnimation() {
        final RTLottieAnimationView lottieAnimationView = createLikeAnimation();

        if (lottieAnimationView.getParent() instanceof ViewGroup) {
            ((ViewGroup) lottieAnimationView.getParent()).removeView(lottieAnimationView);
        }

        // The 1.0 factor keeps the size at 160dp converted to pixels, for example 480 px at
        // density 3.
        int animationWidth = (int) (DensityUtils.dp2px(parentView.getContext(), 160.0F) * 1.0F);
        int animationHeight = (int) (DensityUtils.dp2px(parentView.getContext(), 160.0F) * 1.0F);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(animationWidth, animationHeight);
        layoutParams.gravity = Gravity.CENTER;
        lottieAnimationView.setLayoutParams(layoutParams);

        parentView.addView(lottieAnimationView);

        lottieAnimationView.playAnimation();
    }

    public void onLikeClicked(View view) {
        ClickTracker.track(view);

        playLikeAnimation();
    }
}
