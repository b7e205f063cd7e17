/*
 * A touchable star rating bar laid out as starCount image views, plus a Lottie view when it is not
 * an indicator; the Lottie view plays when the rating reaches full. Attributes set the drawables,
 * sizes, spacing and animation speed. initViews places each child by its left margin, and
 * updateStars maps the rating to filled, half and empty drawables, optionally with a zoom pulse.
 * Touches snap the x coordinate to half-star steps, report changes through
 * OnRatingBarChangeListener and redraw; setRating does the same from code. The rating also
 * converts to a half-step count that picks a text from scoreDescriptions.
 */
package cn.brivovia.library.uikit.generic.ratingbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import cn.brivovia.library.uikit.R;
import cn.brivovia.library.util.DrawableUtils;

import com.airbnb.lottie.LottieAnimationView;

import ui2.DensityUtils;

public class AnimationRatingBar extends RelativeLayout {
    /**
     * Child indexes depend on this count: the stars are children 0 to starCount-1, and the Lottie
     * view is child starCount.
     */
    private int starCount = 5;
    private float rating = 0;
    private float iconSize;
    private float iconSpacingEnd, extraSpacingLeft;
    private float iconSpacingStart, extraSpacingRight;

    private float iconSpacingTop;
    private float iconSpacingBottom;

    /**
     * Multiplier on animation durations, the inverse of the speed attribute. A speed of 2 gives
     * 0.5, which makes the runs 250 ms and 400 ms.
     */
    private float animationScale;

    private boolean isIndicator;
    private Drawable emptyDrawable;
    private Drawable halfDrawable;
    private Drawable filledDrawable;

    private OnRatingBarChangeListener listener = null;

    /**
     * Indexed by half-step count minus one. The ten entries cover 1 to 10 half steps, which
     * matches the default of five stars.
     */
    public String[] scoreDescriptions = new String[] { "不推荐", "不推荐", "不推荐", "不推荐",
            "一般般", "一般般", "值得玩", "很优秀", "一定要玩", "神作推荐", };

    public interface OnRatingBarChangeListener {
        void onRatingChanged(AnimationRatingBar ratingBar, float rating, boolean fromUser);

        void onRatingTouchUp(AnimationRatingBar ratingBar, float rating, boolean fromUser);
    }

    public enum AnimationMode {
        NONE,
        ZOOM
    }

    /**
     * 将星级转换为半星个数
     * 比如 rat = 1.5 星时返回 3
     */
    private int toHalfStepCount(float rat) {
        // Truncates toward zero, so 2.7 stars gives 5.
        return (int) (rat * 2f);
    }

    /**
     * 通过 x 坐标获取精确到半星后的评价值
     */
    private float snapRating(final float x) {
        // Horizontal span of one star including both spacings. Each part is cast to int, as in
        // initViews, so the touch grid lines up with the laid-out icons.
        final int width = (int)iconSize + (int)iconSpacingStart + (int)iconSpacingEnd;

        float f = x;
        f /= width;

        // Each window is half a star wide and centered on a half step. With 24 px per star, x = 60
        // gives f = 2.5, which falls in (2.25, 2.75) for i = 4 and stays 2.5. x = 50 gives f ≈
        // 2.08, which falls in (1.75, 2.25) for i = 3 and snaps to 2.0.
        for (int i = 0; i < starCount * 2; i++) {
            final float halfStar = i * 0.5f;
            if (f > halfStar + 0.25f && f < halfStar + 0.5f + 0.25f) {
                f = halfStar + 0.5f;
                break;
            }
        }

        // A touch never yields less than half a star, and the result never exceeds starCount.
        f = f < 0.5f ? 0.5f : f;
        return f > starCount ? starCount : f;
    }

    private void animateIcon(final AppCompatImageView view, final Drawable drawable, AnimationMode animationMode) {
        if (animationMode == AnimationMode.NONE || isIndicator) {
            view.setImageDrawable(drawable);
            return;
        }
        ValueAnimator a = ValueAnimator.ofFloat(0, 1);
        // The value animator swaps the drawable once its value passes 0.05, so the new icon
        // appears early in the run. The scale pulse below plays together with it.
        a.setDuration((long)(500 * animationScale));
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                if (v > 0.05f) {
                    view.setImageDrawable(drawable);
                }
            }
        });

        // The scale keyframes overshoot to 1.25, dip to 0.9 and settle back to 1.0 on both axes.
        ObjectAnimator a2 =
                ObjectAnimator.ofFloat(view, View.SCALE_X, new float[] { 1.0f, 1.25f, 0.9f, 1.05f, 1.0f });
        ObjectAnimator a3 =
                ObjectAnimator.ofFloat(view, View.SCALE_Y, new float[] { 1.0f, 1.25f, 0.9f, 1.05f, 1.0f });
        AnimatorSet s = new AnimatorSet();
        s.playTogether(a2, a3);
        s.setDuration((long)(800 * animationScale));

        AnimatorSet set = new AnimatorSet();
        if (animationMode == AnimationMode.ZOOM) {
            set.play(a).with(s);
        }

        set.start();
    }

    private Drawable loadDrawable(@DrawableRes int drawable) {
        return DrawableUtils.getDrawable(getContext(), drawable);
    }

    private void initViews() {
        for (int i = 0; i < starCount; i++) {
            final AppCompatImageView iconView = new AppCompatImageView(getContext());
            final LayoutParams lp = new LayoutParams((int) (iconSize), (int) (iconSize));
            lp.addRule(RelativeLayout.CENTER_VERTICAL);

            // Star i's left margin is i+1 start spacings plus i full icon-and-end-spacing steps
            // plus extraSpacingLeft. With icon 16, spacings of 4 and no extra, stars start at 4,
            // 28 and 52, each 24 px after the last, which matches the width in snapRating.
            int startOffset = (i + 1) * (int) iconSpacingStart + (i) * ((int) iconSize + (int) iconSpacingEnd)
                    + (int) extraSpacingLeft;
            // Only the last star carries extraSpacingRight, which widens the bar at its right
            // edge.
            if (i == starCount - 1) {
                lp.setMargins(startOffset, (int) iconSpacingTop, (int) iconSpacingEnd + (int)extraSpacingRight, (int) iconSpacingBottom);
            } else {
                lp.setMargins(startOffset, (int) iconSpacingTop, (int) iconSpacingEnd, (int) iconSpacingBottom);
            }

            iconView.setLayoutParams(lp);
            iconView.setImageDrawable(emptyDrawable);

            addView(iconView);
        }
        if (!isIndicator) {
            final LottieAnimationView lottie = new LottieAnimationView(getContext());
            final int animationOffset = (int) (extraSpacingLeft + extraSpacingRight);
            int animationBarWidth = starCount * (int) iconSize + starCount * ((int) iconSpacingStart + (int) iconSpacingEnd)
                    + animationOffset;
            // The animation is 290/350 of the bar width and is pushed right by the remainder,
            // which right-aligns it. A 120 px bar gives a width of 99 and a left margin of 21.
            final LayoutParams lp = new LayoutParams(animationBarWidth * 290 / 350, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_VERTICAL);
            lp.leftMargin = animationBarWidth - lp.width;
            lottie.setVisibility(INVISIBLE);
            // Elevation draws the animation above the stars on API 21 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                lottie.setElevation(3);
            }
            lottie.setImageAssetsFolder("lottie/images");
            lottie.setAnimation("lottie/ng_comment_grade_full.json");
            // The view is visible only while the animation plays.
            lottie.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    lottie.setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    lottie.setVisibility(VISIBLE);
                }
            });
            addView(lottie, lp);
        }

        // Draws the initial rating without animation.
        updateStars(AnimationMode.NONE);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Without an attribute set, nothing below runs and no defaults are applied.
        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnimationRatingBar);
        emptyDrawable = a.getDrawable(R.styleable.AnimationRatingBar_emptyIcon);
        if (emptyDrawable == null) {
            emptyDrawable = loadDrawable(R.drawable.ic_ng_grade_icon_star_grey_l);
        }

        filledDrawable = a.getDrawable(R.styleable.AnimationRatingBar_filledIcon);
        if (filledDrawable == null) {
            filledDrawable = loadDrawable(R.drawable.ic_ng_grade_icon_star_orange_l);
        }

        halfDrawable = a.getDrawable(R.styleable.AnimationRatingBar_halfIcon);
        if (halfDrawable == null) {
            halfDrawable = loadDrawable(R.drawable.ic_ng_grade_icon_star_half_l);
        }

        iconSize = a.getDimension(R.styleable.AnimationRatingBar_iconSizeRb, DensityUtils.dpToPx(context, 16));
        iconSpacingEnd = a.getDimension(R.styleable.AnimationRatingBar_iconSpacingEnd, DensityUtils.dpToPx(context, 4));
        iconSpacingStart = a.getDimension(R.styleable.AnimationRatingBar_iconSpacingStart, DensityUtils.dpToPx(context, 4));
        iconSpacingTop = a.getDimension(R.styleable.AnimationRatingBar_iconSpacingTop, DensityUtils.dpToPx(context, 4));
        iconSpacingBottom = a.getDimension(R.styleable.AnimationRatingBar_iconSpacingBottom, DensityUtils.dpToPx(context, 4));
        isIndicator = a.getBoolean(R.styleable.AnimationRatingBar_isIndicatorBar, false);

        float animationSpeed = a.getFloat(R.styleable.AnimationRatingBar_iconAnimationSpeed, 1f);
        // animateIcon multiplies its durations by this value.
        animationScale = 1 / animationSpeed;
        extraSpacingLeft = a.getDimension(R.styleable.AnimationRatingBar_extraSpacingLeft, DensityUtils.dpToPx(context, 0));
        extraSpacingRight = a.getDimension(R.styleable.AnimationRatingBar_extraSpacingRight, DensityUtils.dpToPx(context, 0));

        a.recycle();
    }

    private void updateStars(AnimationMode animationMode) {
        // True for any fractional part; snapped values only ever produce .5.
        boolean halfStar = rating % 1.0f != 0.0f;

        // Loops up to the whole-star index. Rating 2.5 fills stars 0 and 1 and makes star 2 half;
        // rating 3.0 fills stars 0 to 2 and leaves index 3 to the empty loop.
        for (int i = 0; i <= rating; i++) {
            if (i < (int) rating) {
                animateIcon((AppCompatImageView) getChildAt(i), filledDrawable, animationMode);
            }
            if (i == (int) rating) {
                if (halfStar) {
                    animateIcon((AppCompatImageView) getChildAt(i), halfDrawable, animationMode);
                }
            }
        }

        // Starts after the last filled or half star: (int)(2.5 + 0.5) = 3, so stars 3 and 4 are
        // emptied. These are set directly, without animation.
        for (int i = (int) (rating + 0.5f); i < starCount; i++) {
            final AppCompatImageView child = (AppCompatImageView) getChildAt(i);
            child.setImageDrawable(emptyDrawable);
        }

        try {
            // Plays only at a full rating and only when the Lottie child exists. Any exception
            // from the cast or playback is swallowed, so the stars are still drawn.
            if ((int) rating == starCount && !isIndicator) {
                // noinspection ConstantConditions
                ((LottieAnimationView)getChildAt(starCount)).playAnimation();
            }
        } catch (Exception ignored) {
        }
    }

    private void setRatingInternal(float rating, boolean fromUser) {
        // Clamps to [0, starCount], then notifies with the stored value.
        if (rating >= starCount) {
            this.rating = starCount;
        } else if (rating < 0) {
            this.rating = 0;
        } else {
            this.rating = rating;
        }
        if (listener != null) {
            listener.onRatingChanged(this, this.rating, fromUser);
        }
    }

    public float getRating() {
        return rating;
    }

    /**
     * The rating expressed in half steps: 3.5 stars gives 7.
     */
    public int getRating10() {
        return toHalfStepCount(this.rating);
    }

    public String getScoreDescripe() {
        int hs = toHalfStepCount(rating);
        if (hs <= 0) {
            return "";
        }

        // Half steps 1 to 10 map to entries 0 to 9.
        return scoreDescriptions[hs - 1];
    }

    public String getScoreStr() {
        int hs = toHalfStepCount(rating);
        if (hs <= 0) {
            return "";
        }

        return hs + "分";
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isIndicator) {
            return super.onTouchEvent(event);
        }

        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // DOWN only records the snapped rating; the listener and the redraw wait for a
                // move or release.
                rating = snapRating(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                // Keeps a scrolling parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                float r = snapRating(event.getX());
                // Notifies and redraws only when the snapped value changes, so moves within one
                // half-star window do nothing.
                if (r != rating) {
                    setRatingInternal(r, false);
                    updateStars(AnimationMode.NONE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                getParent().requestDisallowInterceptTouchEvent(false);

                // Release reports the final value through both callbacks, then redraws with the
                // zoom pulse. Touch paths pass fromUser as false; only setRating passes true.
                setRatingInternal(rating, false);
                if (listener != null) {
                    listener.onRatingTouchUp(this, rating, false);
                }
                updateStars(AnimationMode.ZOOM);
                break;
            }
        }

        // Returning true keeps the following MOVE and UP events coming to this view.
        return true;
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener l) {
        listener = l;
    }

    public void setRating(float rating) {
        setRatingInternal(rating, true);
        updateStars(AnimationMode.ZOOM);
    }

    public AnimationRatingBar(Context context) {
        super(context);
        initAttributes(context, null);
        initViews();
    }

    public AnimationRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initViews();
    }

    public AnimationRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
        initViews();
    }
}
