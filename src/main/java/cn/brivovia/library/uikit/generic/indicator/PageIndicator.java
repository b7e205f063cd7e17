/*
 * Draws a horizontally centred row of dot ImageViews, each with its own copy of a
 * TransitionDrawable, and runs a 200 ms transition on the selected dot. The drawable and spacing
 * come from XML attributes or setters; without a TransitionDrawable, layout, setItemCount and
 * setCurrentItem do nothing and the height measures zero. setItemCount must run before
 * setCurrentItem, since it creates the dots; created dots are cached in a fixed array of 20 and
 * reused when the count grows again.
 */
package cn.brivovia.library.uikit.generic.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.brivovia.library.uikit.R;

public class PageIndicator extends ViewGroup {
    private static final int MAX_ITEM_COUNT = 20;
    private static final int TRANSITION_DURATION = 200;

    private TransitionDrawable dotDrawable;
    /**
     * Views stay here after removal, so shrinking and regrowing reuses them.
     */
    private ImageView[] dots = new ImageView[MAX_ITEM_COUNT];
    /**
     * Default spacing, which the item_margin attribute can override in the constructor.
     */
    private int itemMargin = getResources().getDimensionPixelSize(R.dimen.slideshow_indicator_item_margin);

    private ImageView currentDot;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageIndicator);
        if (a.hasValue(R.styleable.PageIndicator_dot_drawable)) {
            Drawable drawable = a.getDrawable(R.styleable.PageIndicator_dot_drawable);
            // A drawable of any other type is ignored, leaving dotDrawable null.
            if (drawable instanceof TransitionDrawable) {
                dotDrawable = (TransitionDrawable) drawable;
            }
        }

        itemMargin = a.getDimensionPixelSize(R.styleable.PageIndicator_item_margin, itemMargin);
        a.recycle();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (dotDrawable == null) {
            return;
        }
        final int N = getChildCount();
        final int itemWidth = dotDrawable.getIntrinsicWidth();
        final int itemHeight = dotDrawable.getIntrinsicHeight();
        // Margins fall only between dots, so 3 dots take 2 margins.
        final int allMargin = itemMargin * N - itemMargin;
        final int offsetY = 0;
        // Width 100, dot width 10, margin 5, 3 dots: (100 - 30 - 10) / 2 = 30, so dots start at
        // 30, 45 and 60.
        int offsetX = (r - l - itemWidth * N - allMargin) / 2;
        // 所有圆点水平居中排列
        for (int i = 0; i < N; i++) {
            View view = getChildAt(i);
            view.layout(offsetX, offsetY, offsetX + itemWidth, offsetY + itemHeight);
            offsetX += itemWidth + itemMargin;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (dotDrawable != null) {
            if (heightMode != MeasureSpec.EXACTLY) {
                // Unless the height is fixed, the view is exactly one dot tall.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(dotDrawable.getIntrinsicHeight(), MeasureSpec.EXACTLY);
            }
        } else {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Set selected page of this indicator.
     *
     * @param position position to select.
     */
    public void setCurrentItem(int position) {
        // Positions at or beyond the current dot count are ignored.
        if (dotDrawable == null || position >= getChildCount()) {
            return;
        }
        // The old dot's transition is reset before the new dot starts its own, so only one dot
        // shows as selected.
        if (currentDot != dots[position]) {
            ((TransitionDrawable) currentDot.getDrawable()).resetTransition();
            currentDot = dots[position];
            if (currentDot != null) {
                ((TransitionDrawable) currentDot.getDrawable()).startTransition(TRANSITION_DURATION);
            }
        }
    }

    /**
     * Affects only dots created later; existing dots keep their drawables and nothing is relaid
     * out.
     */
    public void setDotDrawable(TransitionDrawable dotDrawable) {
        this.dotDrawable = dotDrawable;
    }

    public void setItemCount(int itemCount) {
        if (dotDrawable == null) {
            return;
        }
        // Counts above 20 are clamped, e.g. 25 gives 20 dots.
        if (itemCount > MAX_ITEM_COUNT) {
            itemCount = MAX_ITEM_COUNT;
        }
        // 数量不同时才增删圆点
        if (itemCount != getChildCount()) {
            int childCount = getChildCount();
            if (itemCount > getChildCount()) {
                for (int i = childCount; i < itemCount; i++) {
                    if (dots[i] == null) {
                        ImageView dot = new ImageView(getContext());
                        // Each dot gets a new drawable instance so it can run its own transition.
                        dot.setImageDrawable(dotDrawable.getConstantState().newDrawable());
                        dots[i] = dot;
                    }
                    addView(dots[i], i);
                }
            } else {
                // Removes from the end; the removed views remain cached in dots.
                for (int i = childCount - 1; i >= itemCount; i--) {
                    removeViewAt(i);
                }
            }
        }

        // 重置第0个位置
        if (currentDot != null) {
            ((TransitionDrawable) currentDot.getDrawable()).resetTransition();
        }
        // Every call resets the selection to the first dot, even when the count is unchanged.
        currentDot = dots[0];
        if (currentDot != null) {
            TransitionDrawable dotDrawable = ((TransitionDrawable) currentDot.getDrawable());
            if (dotDrawable != null) {
                dotDrawable.startTransition(TRANSITION_DURATION);
            }
        }
    }

    public void setMargin(int itemMargin) {
        this.itemMargin = itemMargin;
        postInvalidate();
    }
}
