package cn.brivovia.library.uikit.generic;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A plain platform TextView, for places that must not get the AppCompat one.
 */
public class NGNoAppCompatTextView extends android.widget.TextView {

    public NGNoAppCompatTextView(Context context) {
        super(context);
    }

    public NGNoAppCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NGNoAppCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
