package cn.brivovia.library.uikit.generic;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's text view.
 */
public class NGTextView extends androidx.appcompat.widget.AppCompatTextView {

    public NGTextView(Context context) {
        super(context);
    }

    public NGTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NGTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
