/*
 * Animator listener that hides the fragment's like animation view when its animation ends or is
 * cancelled. It removes itself from that view both times, so the fragment must add it again before
 * every playback, as playLikeAnim does.
 */
package cn.brivovia.moment.videodetail.fragment;

import android.animation.Animator;
import android.view.View;

public class LikeAnimListener implements Animator.AnimatorListener {

    private final VideoPlayingFrameFragment fragment;

    public LikeAnimListener(VideoPlayingFrameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.mLtLikeYXAnim.cancelAnimation();
        fragment.mLtLikeYXAnim.setVisibility(View.GONE);
        fragment.mLtLikeYXAnim.removeAnimatorListener(this);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        fragment.mLtLikeYXAnim.setVisibility(View.GONE);
        fragment.mLtLikeYXAnim.removeAnimatorListener(this);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
