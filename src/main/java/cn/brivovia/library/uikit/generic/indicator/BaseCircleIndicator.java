package cn.brivovia.library.uikit.generic.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one per page, with the current page's dot highlighted.
 */
public class BaseCircleIndicator extends LinearLayout {
    /** Page of the highlighted dot; -1 for none. */
    protected int lastPosition = -1;
    private int dotSize;
    private int dotMargin;
    private int selectedColor = Color.WHITE;
    private int unselectedColor = 0x80FFFFFF;

    public BaseCircleIndicator(Context context) {
        super(context);
        init();
    }

    public BaseCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BaseCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        dotSize = (int) (6 * density + 0.5f);
        dotMargin = (int) (3 * density + 0.5f);
    }

    public void setDotColors(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        for (int i = 0; i < getChildCount(); i++) {
            paint(getChildAt(i), i == lastPosition);
        }
    }

    private void paint(View dot, boolean selected) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(selected ? selectedColor : unselectedColor);
        dot.setBackground(d);
    }

    /** Replaces the dots with count new ones, highlighting currentPosition (-1: none). */
    public void createIndicators(int count, int currentPosition) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(dotSize, dotSize);
            lp.leftMargin = dotMargin;
            lp.rightMargin = dotMargin;
            addView(dot, lp);
            paint(dot, i == currentPosition);
        }
        lastPosition = currentPosition;
    }

    /** Highlights the dot of the page. */
    public void selectIndicator(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            paint(getChildAt(i), i == position);
        }
    }
}
