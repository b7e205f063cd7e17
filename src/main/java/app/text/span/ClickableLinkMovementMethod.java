/*
 * Turns taps on a TextView into clicks on ClickableSpans: down selects the span's text, up fires
 * its click, and other actions fall through to the platform's Touch handling for scrolling. One
 * shared instance is handed out by getInstance.
 */
package app.text.span;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.brivovia.library.uikit.generic.JellyBeanSpanFixTextView;

public class ClickableLinkMovementMethod extends LinkMovementMethod {
    private static ClickableLinkMovementMethod instance;

    public static ClickableLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean isHit;
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            // Maps the touch point into layout coordinates: x=50 with left padding 10 and scrollX
            // 5 gives 45, which picks the line and then the character offset.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-length range returns the spans covering that offset; when several overlap
            // only the first is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
                isHit = true;
                // Tells a JellyBeanSpanFixTextView that this touch hit a link.
                if (widget instanceof JellyBeanSpanFixTextView) {
                    ((JellyBeanSpanFixTextView) widget).setLinkHit(isHit);
                }
                return true;
            } else {
                Selection.removeSelection(buffer);
                super.onTouchEvent(widget, buffer, event);
                // Reports the event as unhandled even though the parent has already seen it.
                return false;
            }
        }
        return Touch.onTouchEvent(widget, buffer, event);
    }
}
