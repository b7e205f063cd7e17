/*
 * Plays a Lottie like animation centred over a FrameLayout. Each playLikeAnimation call builds a
 * fresh view, sizes it to 160 by 160 dp, adds it to the container and starts it. The view's
 * listener shows it on start, then hides and detaches it on end. Rapid taps therefore stack
 * several overlapping views, and each one cleans itself up.
 */
package game.comment;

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

public class LikeAnimationHelper {

    /**
     * Size in dp of the animation's box; it is converted to pixels with the screen density before
     * layout.
     */
    public static final int ANIMATION_ORIGIN_WIDTH = 160;
    public static final int ANIMATION_ORIGIN_HEIGHT = 160;

    private ViewGroup container;

    /**
     * Clipping is turned off on the container right away, before any animation view is added.
     */
    public LikeAnimationHelper(@NonNull FrameLayout container) {
        this.container = container;
        initContainer();
    }

    private RTLottieAnimationView createAnimationView() {
        RTLottieAnimationView animationView = new RTLottieAnimationView(container.getContext());
        animationView.setImageAssetsFolder("lottie/images/");
        animationView.setAnimation("lottie/ng_like_mascot.json");
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animationView.setVisibility(View.GONE);
                DensityUtils.removeFromParent(animationView);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animationView.setVisibility(View.VISIBLE);
            }
        });
        // The view stays hidden until the animator's start callback makes it visible.
        animationView.setVisibility(View.GONE);
        return animationView;
    }

    private void initContainer() {
        // Lets the animation view draw past its own bounds and into the container's padding.
        container.setClipChildren(false);
        container.setClipToPadding(false);
    }

    public void playLikeAnimation() {
        RTLottieAnimationView animationView = createAnimationView();
        // addView throws if the child already has a parent, so any existing parent is detached
        // first.
        if (animationView.getParent() instanceof ViewGroup) {
            ((ViewGroup) animationView.getParent()).removeView(animationView);
        }

        // A scale of 1 keeps the original 160 dp size; changing it scales both sides together.
        float scale = 1;

        int desiredWidth =
                (int) (scale * DensityUtils.dpToPx(container.getContext(), ANIMATION_ORIGIN_WIDTH));
        int desiredHeight =
                (int) (scale * DensityUtils.dpToPx(container.getContext(), ANIMATION_ORIGIN_HEIGHT));

        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(desiredWidth, desiredHeight);
        params.gravity = Gravity.CENTER;

        animationView.setLayoutParams(params);
        container.addView(animationView);
        animationView.playAnimation();
    }

    public void onLikeClicked(View v) {
        ClickTracker.track(v);
        playLikeAnimation();
    }

}
