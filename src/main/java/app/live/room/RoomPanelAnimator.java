/*
 * Slides a top bar, a bottom panel and optionally a side view into or out of place while fading
 * them, over 250 ms with deceleration. expand and collapse both call animate, which ignores calls
 * while an animation runs or when the panel is already in the target state. Sizes come from the
 * views once measured, else from dp fallbacks chosen by flag, and are cached until flag changes.
 * On finish the new state is stored, collapsed views are set GONE and the listener is told.
 */
package app.live.room;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import cn.brivovia.library.util.DensityUtil;

public class RoomPanelAnimator {

    private Context context;

    public static final long ANIM_TIME = 250;

    /*
     * 状态字段
     */
    private boolean animating;
    /**
     * Set only when an animation ends; it starts false, so a collapse before any expand does
     * nothing.
     */
    private boolean expanded;
    /**
     * Flag of the last started animation; the size getters reuse a cached size only while the flag
     * matches it.
     */
    private boolean lastFlag;

    /*
     * 高宽尺寸
     */
    private float barHeight, sideWidth, panelHeight;

    public interface ExpandListener {
        void onExpandChanged(boolean expanded);
    }

    private ExpandListener listener;

    private View topView, bottomView, sideView;

    public RoomPanelAnimator(Context c, View top, View bottom, View side) {
        context = c;
        topView = top;
        bottomView = bottom;
        sideView = side;
    }

    /**
     * A call made mid-animation is dropped, not queued, so callers may check isAnimating first.
     */
    private void animate(final boolean expand, final boolean flag) {

        // 动画期间不处理
        if (animating) {
            return;
        }

        // Already in the requested state, so no animator is created and the listener is not
        // called.
        if (expanded == expand) {
            return;
        }

        final float fromAlpha = expand ? 0 : 1;
        final float toAlpha = expand ? 1 : 0;

        // Zeroing forces the size getters to measure again, because their cache test treats 0 as
        // unset.
        if (lastFlag != flag) {
            barHeight = 0;
            sideWidth = 0;
            panelHeight = 0;
        }
        lastFlag = flag;
        // Only the animated fraction is read; the 1 to 100 int values themselves are never used.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
        valueAnimator.setInterpolator(new DecelerateInterpolator(1.6f));// decelerate 减速的
        valueAnimator.setDuration(ANIM_TIME);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            private FloatEvaluator topEvaluator = new FloatEvaluator();
            private FloatEvaluator bottomEvaluator = new FloatEvaluator();
            private FloatEvaluator sideEvaluator = new FloatEvaluator();
            private FloatEvaluator alphaEvaluator = new FloatEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float fraction = animation.getAnimatedFraction();
                Log.d("RoomAnimController", " fraction = " + fraction);

                // Expanding with a 200 px bar moves from -200 to 0, so at fraction 0.5 the offset
                // is -100; collapsing runs 0 to -200, above the top edge.
                float topOffset = topEvaluator
                        .evaluate(fraction, topShownOffset(expand, flag), topHiddenOffset(expand, flag));
                // Expanding moves the panel up from its own height below to 0; collapsing moves it
                // back down by that height.
                float bottomOffset = bottomEvaluator
                        .evaluate(fraction, bottomTranslateFor(expand, flag), bottomOffsetFor(expand, flag));

                float alpha = alphaEvaluator.evaluate(fraction, fromAlpha, toAlpha);
                topView.setTranslationY(topOffset);
                bottomView.setTranslationY(bottomOffset);
                topView.setAlpha(alpha);
                bottomView.setAlpha(alpha);

                // With flag false the side view keeps its current translation and alpha.
                if (sideView != null && flag) {
                    float sideOffset = sideEvaluator
                            .evaluate(fraction, sideTranslateFor(expand, flag), sideHiddenFor(expand, flag));
                    sideView.setTranslationX(sideOffset);
                    sideView.setAlpha(alpha);
                }
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Before the first frame, expanding views are made visible but transparent at
                // their hidden offsets, so they don't flash at their old positions; the side view
                // is not reset here.
                animating = true;
                if (expand) {
                    topView.setAlpha(0);
                    topView.setVisibility(View.VISIBLE);
                    topView.setTranslationY(-getBarHeight(flag));
                    bottomView.setAlpha(0);
                    bottomView.setVisibility(View.VISIBLE);
                    bottomView.setTranslationY(getPanelHeight(flag));
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                animating = false;
                expanded = expand;
                // Views are set GONE only after a collapse finishes, so they stay visible while
                // sliding out.
                if (!expanded) {
                    topView.setVisibility(View.GONE);
                    bottomView.setVisibility(View.GONE);
                }
                // Called after both the state and visibility are updated, so the listener sees the
                // final state.
                if (listener != null)
                    listener.onExpandChanged(expanded);
            }
        });

        valueAnimator.start();
    }

    private int dpToPx(int dp) {
        return DensityUtil.dip2px(context, dp);
    }

    private float bottomOffsetFor(boolean expand, boolean flag) {
        return expand ? 0 : getPanelHeight(flag);
    }

    /**
     * Uses the cache when set for the same flag, else the bottom view's measured height, else 100
     * dp with flag true or 50 dp with flag false; e.g. a laid-out 300 px panel is cached as 300.
     */
    private float getPanelHeight(boolean flag) {

        if (panelHeight != 0 && lastFlag == flag) {
            return panelHeight;
        }

        if (bottomView.getHeight() != 0) {
            panelHeight = bottomView.getHeight();
        } else {
            panelHeight = flag ? dpToPx(100) : dpToPx(50);
        }
        return panelHeight;
    }

    private float bottomTranslateFor(boolean expand, boolean flag) {
        return expand ? getPanelHeight(flag) : 0;
    }

    private float sideHiddenFor(boolean expand, boolean flag) {
        return expand ? 0 : getSideWidth(flag);
    }

    private float sideTranslateFor(boolean expand, boolean flag) {
        return expand ? getSideWidth(flag) : 0;
    }

    /**
     * With flag false and an unmeasured view the fallback is 0 dp, so nothing is cached and the
     * view is read again on every call.
     */
    private float getSideWidth(boolean flag) {

        if (sideWidth != 0 && lastFlag == flag) {
            return sideWidth;
        }

        if (sideView.getWidth() != 0) {
            sideWidth = sideView.getWidth();
        } else {
            sideWidth = flag ? dpToPx(52) : dpToPx(0);
        }

        return sideWidth;
    }

    /**
     * Negative so the bar ends fully above its shown position after collapsing.
     */
    private float topHiddenOffset(boolean expand, boolean flag) {
        return expand ? 0 : -getBarHeight(flag);
    }

    /**
     * Fallback is 100 dp with flag true or 64 dp with flag false when the top view has no height
     * yet.
     */
    private float getBarHeight(boolean flag) {

        if (barHeight != 0 && lastFlag == flag) {
            return barHeight;
        }

        if (topView.getHeight() != 0) {
            barHeight = topView.getHeight();
        } else {
            barHeight = flag ? dpToPx(100) : dpToPx(64);
        }
        return barHeight;
    }

    private float topShownOffset(boolean expand, boolean flag) {
        return expand ? -getBarHeight(flag) : 0;
    }

    /**
     * flag selects the fallback sizes and whether the side view moves; passing a different flag
     * than last time re-measures all sizes.
     */
    public void collapse(boolean flag) {
        animate(false, flag);
    }

    /**
     * True from the animator's start callback until its end callback.
     */
    public boolean isAnimating() {
        return animating;
    }

    public void setListener(ExpandListener l) {
        listener = l;
    }

    public void expand(boolean flag) {
        animate(true, flag);
    }
}
