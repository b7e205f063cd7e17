package cn.brivovia.library.uikit.generic;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view without the font's extra top and bottom padding, so digits line up tightly.
 */
public class TextViewWithoutPadding extends AppCompatTextView {

    public TextViewWithoutPadding(Context context) {
        this(context, null);
    }

    public TextViewWithoutPadding(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(false);
        setPadding(0, 0, 0, 0);
    }
}
