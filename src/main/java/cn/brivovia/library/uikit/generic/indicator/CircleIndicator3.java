package cn.brivovia.library.uikit.generic.indicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Dots for a snapping RecyclerView banner, one per item (CircleIndicator4 with one item a page).
 */
public class CircleIndicator3 extends CircleIndicator4 {

    public CircleIndicator3(Context context) {
        super(context);
    }

    public CircleIndicator3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleIndicator3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
