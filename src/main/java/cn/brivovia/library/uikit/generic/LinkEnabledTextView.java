package cn.brivovia.library.uikit.generic;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view whose links are clickable from the start.
 */
public class LinkEnabledTextView extends AppCompatTextView {

    public LinkEnabledTextView(Context context) {
        this(context, null);
    }

    public LinkEnabledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
