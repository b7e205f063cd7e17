/*
 * Configures the tiniest countdown display of BaseCountDownTimerView. The squares are 16 by 14 dp
 * with a 6 dp margin, the text size is 10, and all three squares share one translucent white
 * background. Apart from the sizes, the values match CountDownTimerViewSmall.
 */
package cn.brivovia.gamemanager.business.common.livestreaming.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import cn.brivovia.library.uikit.generic.BaseCountDownTimerView;

public class CountDownTimerViewTiny extends BaseCountDownTimerView {

    public CountDownTimerViewTiny(Context context) {
        super(context);
    }

    public CountDownTimerViewTiny(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTimerViewTiny(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Width 16 dp against height 14 dp, so each box is slightly wider than tall.
     */
    @Override
    public int getSquareWidth() {
        return dpToPx(16);
    }

    @Override
    public int getSquareHeight() {
        return dpToPx(14);
    }

    @Override
    public int getSquareHoriPadding() {
        return dpToPx(2);
    }

    @Override
    public int getSquareVerticalPadding() {
        return dpToPx(1);
    }

    /**
     * A 6 dp gap, narrower than the 10 dp used by the other two variants.
     */
    @Override
    public int getSquareMargin() {
        return dpToPx(6);
    }

    @Override
    public Drawable[] getSquareDrawables() {
        // The same instance fills all three slots, so any state change to it shows in every
        // square. The color is white with alpha 0x33.
        GradientDrawable shallows = new GradientDrawable();
        shallows.setShape(GradientDrawable.RECTANGLE);
        shallows.setCornerRadius(dpToPx(2f));
        shallows.setColor(Color.parseColor("#33FFFFFF"));
        return new Drawable[]{
                shallows,
                shallows,
                shallows
        };
    }

    @Override
    public int getDotMargin() {
        return dpToPx(5);
    }

    @Override
    public int getDotColor() {
        return Color.parseColor("#99FFFFFF");
    }

    @Override
    public int getDotSize() {
        return dpToPx(1);
    }

    /**
     * Plain 10, not converted by dpToPx. It is the smallest of the three variants.
     */
    @Override
    public int getTextSize() {
        return 10;
    }

    @Override
    public int getTextColor() {
        return Color.parseColor("#FFFFFF");
    }

}
