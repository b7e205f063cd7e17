/*
 * Wraps an existing view in a FrameLayout so a Lottie vote animation can play over its bottom-end
 * corner. Construction moves the given view out of its former parent and into this container. Each
 * playVoteAnimation call builds a fresh animation view, adds it and plays it. That view's listener
 * shows it on start and, through releaseAnimation, removes it on end or cancel, toggling the
 * animating flag along the way.
 */
package cn.brivovia.gamemanager.modules.community.home.viewholder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.brivovia.gamemanager.business.common.adapter.lottie.RTLottieAnimationView;
import cn.brivovia.library.util.DensityUtil2;

import tracker.ClickTracker;

import ui2.DensityUtils;

public class VoteAnimationContainerForThreadViewHolder extends FrameLayout {
    /**
     * Set true by any animation's start and false by any release, so during overlapping plays it
     * reflects whichever callback ran last.
     */
    private boolean animating = false;

    /**
     * The container takes its context from the wrapped view, and the view becomes its child right
     * away.
     */
    public VoteAnimationContainerForThreadViewHolder(@NonNull View view) {
        super(view.getContext());
        attachView(view);
    }

    private RTLottieAnimationView createAnimationView() {
        RTLottieAnimationView lottieAnimationView = new RTLottieAnimationView(getContext());
        // The images and the animation JSON both load from the app's assets under "lottie/".
        lottieAnimationView.setImageAssetsFolder("lottie/images/");
        lottieAnimationView.setAnimation("lottie/ng_community_zan_animation.json");
        lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                lottieAnimationView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                releaseAnimation(lottieAnimationView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                releaseAnimation(lottieAnimationView);
            }
        });
        // Starts hidden; onAnimationStart makes it visible, so nothing shows before playback
        // begins.
        lottieAnimationView.setVisibility(GONE);
        return lottieAnimationView;
    }

    private void attachView(View child) {
        // A view can have only one parent, and addView throws if the child is still attached
        // elsewhere.
        if (child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Turning off clipping lets the overlaid animation draw past the child's bounds and into
        // the padding instead of being cut off.
        setClipChildren(false);
        setClipToPadding(false);
        addView(child);
    }

    /**
     * Only the first end or cancel callback after a start hides and detaches the view. Later
     * callbacks find the view already detached and do nothing.
     */
    private void releaseAnimation(RTLottieAnimationView animationView) {
        if (animationView.getParent() != null) {
            animating = false;
            animationView.setVisibility(GONE);
            DensityUtils.removeFromParent(animationView);
        }
    }

    /**
     * Each call creates a new animation view, so rapid taps stack independent animations that each
     * remove themselves when done.
     */
    public void playVoteAnimation() {
        RTLottieAnimationView animationView = createAnimationView();
        if (animationView.getParent() instanceof ViewGroup) {
            ((ViewGroup) animationView.getParent()).removeView(animationView);
        }
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The animation sits at the bottom, 16dp in from the right edge.
        layoutParams.rightMargin = DensityUtil2.dp2px(getContext(), 16.0f);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        animationView.setLayoutParams(layoutParams);
        addView(animationView);
        animationView.playAnimation();
    }

    /**
     * Only passes the button to ClickTracker.track; the container keeps no reference to it.
     */
    public void prepareView(View voteBtn) {
        ClickTracker.track(voteBtn);
    }
}
