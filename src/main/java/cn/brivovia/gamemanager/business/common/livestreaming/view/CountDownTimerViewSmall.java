/*
 * Configures the small countdown display of BaseCountDownTimerView. The squares are 18 dp on each
 * side and share one flat, translucent white background. The dots and text are smaller than in
 * CountDownTimerView.
 */
package cn.brivovia.gamemanager.business.common.livestreaming.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import cn.brivovia.library.uikit.generic.BaseCountDownTimerView;

public class CountDownTimerViewSmall extends BaseCountDownTimerView {

    public CountDownTimerViewSmall(Context context) {
        super(context);
    }

    public CountDownTimerViewSmall(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTimerViewSmall(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Square width and height are equal, so the boxes are square at 18 dp.
     */
    @Override
    public int getSquareWidth() {
        return dpToPx(18);
    }

    @Override
    public int getSquareHeight() {
        return dpToPx(18);
    }

    @Override
    public int getSquareHoriPadding() {
        return dpToPx(2);
    }

    @Override
    public int getSquareVerticalPadding() {
        return dpToPx(1);
    }

    @Override
    public int getSquareMargin() {
        return dpToPx(10);
    }

    @Override
    public Drawable[] getSquareDrawables() {
        // One drawable instance fills all three slots. Any state change to it, such as bounds or
        // color, applies to every square. The color is white with alpha 0x33.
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

    /**
     * White with alpha 0x99, so the dots are more opaque than the squares.
     */
    @Override
    public int getDotColor() {
        return Color.parseColor("#99FFFFFF");
    }

    @Override
    public int getDotSize() {
        return dpToPx(1);
    }

    /**
     * Plain 12, not converted by dpToPx, unlike the sizes above.
     */
    @Override
    public int getTextSize() {
        return 12;
    }

    @Override
    public int getTextColor() {
        return Color.parseColor("#FFFFFF");
    }

}
