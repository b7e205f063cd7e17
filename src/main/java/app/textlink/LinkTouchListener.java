/*
 * Decides whether a touch on a TextView lands on a TouchableSpan and, if so, claims the gesture
 * and forwards its down, move, up and cancel events to the shared SpanMovementMethod instance. The
 * linkPressed field carries the result of the down event to the later events of the same gesture.
 * Up and cancel clear it and drop any pending long press.
 */
package app.textlink;

import android.text.Layout;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.ui.touchspan.TouchableSpan;

public class LinkTouchListener implements View.OnTouchListener {

    /**
     * Set only on ACTION_DOWN, read on MOVE, UP and CANCEL, and reset to false on UP and CANCEL.
     */
    private boolean linkPressed = false;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The cast assumes the listener is attached only to TextViews; any other view throws
        // ClassCastException here.
        TextView tv = (TextView) view;
        Layout layout = tv.getLayout();
        // Before the view is laid out there is no layout to map the touch onto, so the event is
        // left to the view's normal handling.
        if (layout == null) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= tv.getTotalPaddingLeft();
        y -= tv.getTotalPaddingTop();
        x += tv.getScrollX();
        y += tv.getScrollY();
        // These coordinates are moved into layout space by removing padding and adding the scroll
        // offset.
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        SpannableString s = SpannableString.valueOf(tv.getText());

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                for (TouchableSpan span : s.getSpans(0, s.length(), TouchableSpan.class)) {
                    int start = s.getSpanStart(span);
                    int end = s.getSpanEnd(span);
                    // Both ends are inclusive, so for a span over offsets 5 to 10 a touch that
                    // maps to offset 10, just after its last character, still counts as a press.
                    if (start <= off && off <= end) {
                        linkPressed = true;
                        break;
                    }
                }
                float lineWidth = layout.getLineWidth(line);
                // a touch past the end of the line does not press a link
                linkPressed = linkPressed && lineWidth >= x;
                if (linkPressed) {
                    SpanMovementMethod.getInstance().onTouchEvent(tv, s, event);
                }
                // Returning true consumes the down, which is what makes the TextView deliver the
                // rest of this gesture to this listener.
                return linkPressed;
            case MotionEvent.ACTION_MOVE:
                if (linkPressed) {
                    SpanMovementMethod.getInstance().onTouchEvent(tv, s, event);
                }
                // The move is forwarded but not reported as consumed.
                return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (linkPressed) {
                    SpanMovementMethod.getInstance().onTouchEvent(tv, s, event);
                    // Forwarding the up first lets the movement method finish the click, and only
                    // then is the queued long-press runnable removed.
                    SpanMovementMethod.getInstance().cancelLongPress();
                }
                linkPressed = false;
                return false;
            default:
                return false;
        }
    }
}
