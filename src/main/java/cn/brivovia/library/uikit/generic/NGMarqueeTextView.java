package cn.brivovia.library.uikit.generic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One-line text that scrolls (marquee) while started, without needing focus.
 */
public class NGMarqueeTextView extends AppCompatTextView {
    private boolean running;

    public NGMarqueeTextView(Context context) {
        this(context, null);
    }

    public NGMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    public void startMarquee() {
        running = true;
        setSelected(true);
    }

    public void stopMarquee() {
        running = false;
        setSelected(false);
    }

    @Override
    public boolean isFocused() {
        return running || super.isFocused();
    }
}
