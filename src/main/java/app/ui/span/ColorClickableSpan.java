/*
 * Base clickable span that draws its text in a fixed color without an underline, while subclasses
 * supply the click action.
 */
package app.ui.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 可点击的Span
 */
public abstract class ColorClickableSpan extends ClickableSpan {
    private int color;

    public ColorClickableSpan(int c) {
        this.color = c;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
