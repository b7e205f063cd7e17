/*
 * Tracks touches on LinkSpan objects across a gesture so the span under the finger shows a pressed
 * state, its text is selected, and up clicks it. Because getInstance shares one instance,
 * pressedSpan and touchActive are shared by every TextView using it. Every event is reported as
 * handled.
 */
package app.text.span;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.ui.touchspan.LinkSpan;

public class TouchSpanMovementMethod extends LinkMovementMethod {
    private static TouchSpanMovementMethod instance;
    private LinkSpan pressedSpan;
    private boolean touchActive;

    public static TouchSpanMovementMethod getInstance() {
        if (instance == null) {
            instance = new TouchSpanMovementMethod();
        }
        return instance;
    }

    /**
     * Converts the touch point to layout coordinates by removing padding and adding scroll, then
     * returns the first LinkSpan covering the character offset there, or null.
     */
    private LinkSpan findTouchedSpan(TextView textView, Spannable spannable, MotionEvent motionEvent) {
        LinkSpan touchedSpan;
        int x = (int) (motionEvent.getX());
        int y = (int) (motionEvent.getY());
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();
        x += textView.getScrollX();
        y += textView.getScrollY();
        Layout layout = textView.getLayout();
        int lineForVertical = layout.getLineForVertical(y);
        int offsetForHorizontal = layout.getOffsetForHorizontal(lineForVertical, x);
        LinkSpan[] spans = spannable.getSpans(offsetForHorizontal, offsetForHorizontal, LinkSpan.class);
        if (spans.length > 0) {
            touchedSpan = spans[0];
        } else {
            touchedSpan = null;
        }
        return touchedSpan;
    }

    /**
     * True after a press or click on a span; moving off the span or any action other than down, up
     * or move sets it false.
     */
    public boolean isTouchActive() {
        return this.touchActive;
    }

    public void setTouchActive(boolean touchActive) {
        this.touchActive = touchActive;
    }

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent motionEvent) {
        // Up clicks whatever span is under the finger at that moment.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            this.pressedSpan = findTouchedSpan(textView, spannable, motionEvent);
            if (this.pressedSpan != null) {
                this.pressedSpan.setPressedState(false, textView);
                this.pressedSpan.onClick(textView);
                // The clicked span stays in pressedSpan until the next event replaces it.
                this.touchActive = true;
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.pressedSpan = findTouchedSpan(textView, spannable, motionEvent);
            if (this.pressedSpan != null) {
                this.pressedSpan.setPressedState(true, textView);
                Selection.setSelection(spannable, spannable.getSpanStart(this.pressedSpan), spannable.getSpanEnd(this.pressedSpan));
                this.touchActive = true;
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            LinkSpan linkSpan = findTouchedSpan(textView, spannable, motionEvent);
            // Leaving the pressed span, onto another span or plain text, cancels the press; coming
            // back does not press it again, because pressedSpan is now null.
            if (this.pressedSpan != null && linkSpan != this.pressedSpan) {
                this.pressedSpan.setPressedState(false, textView);
                this.pressedSpan = null;
                Selection.removeSelection(spannable);
                this.touchActive = false;
            }
        } else {
            // Cancel and any other action clear the press; the parent only sees the event when a
            // span was pressed.
            if (this.pressedSpan != null) {
                this.pressedSpan.setPressedState(false, textView);
                super.onTouchEvent(textView, spannable, motionEvent);
            }
            this.pressedSpan = null;
            Selection.removeSelection(spannable);
            this.touchActive = false;
        }
        return true;
    }


}
