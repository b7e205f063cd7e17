/*
 * Configures the large countdown display of BaseCountDownTimerView with fixed sizes, colors and
 * square backgrounds. Each dimension except the text size goes through dpToPx, so it scales with
 * screen density. The square drawables are rebuilt on every call to getSquareDrawables.
 */
package cn.brivovia.gamemanager.business.common.livestreaming.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import cn.brivovia.library.uikit.generic.BaseCountDownTimerView;

/**
 * Only overrides the getters, and keeps no state of its own.
 */
public class CountDownTimerView extends BaseCountDownTimerView {

    public CountDownTimerView(Context context) {
        super(context);
    }

    public CountDownTimerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTimerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A 30 by 28 dp square, with 4 dp of horizontal and 2 dp of vertical padding.
     */
    @Override
    public int getSquareWidth() {
        return dpToPx(30);
    }

    @Override
    public int getSquareHeight() {
        return dpToPx(28);
    }

    @Override
    public int getSquareHoriPadding() {
        return dpToPx(4);
    }

    @Override
    public int getSquareVerticalPadding() {
        return dpToPx(2);
    }

    @Override
    public int getSquareMargin() {
        return dpToPx(10);
    }

    /**
     * Returns three separate drawables, ordered top, middle, bottom. Each is a left-to-right
     * gradient between two colors with 2 dp rounded corners. Because they are separate instances,
     * changing one does not affect the others.
     */
    @Override
    public Drawable[] getSquareDrawables() {
        int[] greyTopBag = {
                Color.parseColor("#FC5246"),
                Color.parseColor("#C25972"),
        };
        int[] greyMiddleBag = {
                Color.parseColor("#AC5B83"),
                Color.parseColor("#6762B7"),
        };
        int[] greyBottomBag = {
                Color.parseColor("#5A63BF"),
                Color.parseColor("#156AF3"),
        };
        GradientDrawable greyTopDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, greyTopBag);
        // 矩形
        greyTopDrawable.setShape(GradientDrawable.RECTANGLE);
        // 圆角
        greyTopDrawable.setCornerRadius(dpToPx(2f));

        GradientDrawable greyMiddleDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, greyMiddleBag);
        //矩形
        greyMiddleDrawable.setShape(GradientDrawable.RECTANGLE);
        //圆角
        greyMiddleDrawable.setCornerRadius(dpToPx(2f));

        GradientDrawable greyBottomDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, greyBottomBag);
        //矩形
        greyBottomDrawable.setShape(GradientDrawable.RECTANGLE);
        //圆角
        greyBottomDrawable.setCornerRadius(dpToPx(2f));

        return new Drawable[]{
                greyTopDrawable,
                greyMiddleDrawable,
                greyBottomDrawable
        };
    }

    /**
     * The dot uses a 5 dp margin, 2 dp size and opaque white.
     */
    @Override
    public int getDotMargin() {
        return dpToPx(5);
    }

    @Override
    public int getDotColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public int getDotSize() {
        return dpToPx(2);
    }

    /**
     * Returned as a plain 18, not converted by dpToPx. The unit depends on how the base class
     * applies it.
     */
    @Override
    public int getTextSize() {
        return 18;
    }

    @Override
    public int getTextColor() {
        return Color.parseColor("#FFFFFF");
    }

}
