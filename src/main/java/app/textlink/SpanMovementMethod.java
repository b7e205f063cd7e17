/*
 * Movement method for TextViews holding TouchableSpan and TextLinkSpan links, used as one lazily
 * created shared instance. On touch, onTouchEvent finds the span under a down event, marks it
 * pressed and schedules a long-press runnable. An up on a span clicks it unless the long press
 * already fired, and a large enough move drops the press. On keys, moveSelection moves the
 * selection to the previous or next link among the visible lines, or clicks the one selected link.
 * The press fields hold state between the events of one gesture and are shared by every TextView
 * that uses the instance.
 */
package app.textlink;

import android.os.Handler;
import android.text.Layout;
import android.text.NoCopySpan;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.ui.touchspan.TouchableSpan;

public class SpanMovementMethod extends ScrollingMovementMethod {

    /**
     * Reset when a long press is scheduled and set by LongPressRunnable when it fires; an up with
     * this flag set does not click.
     */
    private boolean longPressed;
    private static final int MODE_CLICK = 1;
    private static SpanMovementMethod instance;
    private static final int MODE_NEXT = 3;
    private static final int MODE_PREVIOUS = 2;
    private TouchableSpan pressedSpan;
    /**
     * new Handler() binds to the looper of the thread that first creates the instance, and the
     * long-press runnables run on that looper.
     */
    private Handler handler = new Handler();
    private LongPressRunnable pendingLongPress;
    private boolean pressing;
    private boolean touchEnabled = true;

    /**
     * Down position in raw view coordinates, without the padding or scroll adjustment; it is reset
     * to 0,0 after an up or a cancel.
     */
    private float[] downPoint = new float[2];
    /**
     * Zero-width marker set at offset 0 when focus arrives backward, so that moveSelection treats
     * an empty selection as sitting at the end of the text.
     */
    private static Object selectionSpan = new NoCopySpan.Concrete();

    public static boolean isTouchEnabled(SpanMovementMethod spanMovementMethod) {
        return spanMovementMethod.touchEnabled;
    }

    /**
     * Returns the value it was given.
     */
    public static boolean setLongPressed(SpanMovementMethod spanMovementMethod, boolean longPressed) {
        spanMovementMethod.longPressed = longPressed;
        return longPressed;
    }

    // clicks the selected link or moves the selection to the previous/next visible link
    private boolean moveSelection(int mode, TextView textView,
            Spannable spannable) {
        Layout layout = textView.getLayout();
        // topY is the top plus bottom padding, and b is the bottom of the visible text in layout
        // coordinates. For example, scrollY 100, height 500 and padding 20 + 20 give b = 560.
        int topY = textView.getTotalPaddingTop() + textView.getTotalPaddingBottom();
        int temp = textView.getScrollY();
        int b = temp + textView.getHeight() - topY;
        int startLineIndex = layout.getLineForVertical(temp);
        int endLineIndex = layout.getLineForVertical(b);
        int lineStart = layout.getLineStart(startLineIndex);
        int lineEnd = layout.getLineEnd(endLineIndex);
        // Only TextLinkSpans on the visible lines are candidates for the previous and next moves.
        TextLinkSpan[] urlSpans = spannable.getSpans(lineStart,
                lineEnd, TextLinkSpan.class);
        int selectionStart = Selection.getSelectionStart(spannable);
        int selectionEnd = Selection.getSelectionEnd(spannable);
        int min = Math.min(selectionStart, selectionEnd);
        int max = Math.max(selectionStart, selectionEnd);
        // With no selection but the backward-focus marker present, the selection is treated as
        // sitting at the end of the text.
        if ((min < 0) && (spannable.getSpanStart(selectionSpan) >= 0)) {
            min = spannable.length();
            max = min;
        }
        // A selection below the visible lines becomes MAX_VALUE and one above becomes -1. Either
        // way min equals max, so every visible link qualifies: NEXT picks the first one and
        // PREVIOUS picks the last one.
        if (min > lineEnd) {
            max = Integer.MAX_VALUE;
            min = Integer.MAX_VALUE;
        }
        if (max < lineStart) {
            max = -1;
            min = -1;
        }
        switch (mode) {
        case MODE_CLICK: {
            // An empty selection means no link is selected, so there is nothing to click.
            if (min == max) {
                return false;
            }
            TextLinkSpan[] selectedLinks = spannable
                    .getSpans(min, max, TextLinkSpan.class);
            // The click fires only if exactly one link overlaps the selection.
            if (selectedLinks.length != 1) {
                return false;
            }
            selectedLinks[0].onClick(textView);
            break;
        }
        case MODE_PREVIOUS: {
            int start = -1;
            int end = -1;
            // start keeps the span end and end keeps the span start, so the selection is anchored
            // at the link's end. For example, with links [2,5] and [8,12] and selection [8,12],
            // only end 5 is below 12, giving a selection of (5,2).
            for (int i = 0; i < urlSpans.length; i++) {
                int e = spannable.getSpanEnd(urlSpans[i]);
                if (((e < max) || (min == max)) && (e > start)) {
                    end = spannable.getSpanStart(urlSpans[i]);
                    start = e;
                }
            }
            if (end >= 0) {
                Selection.setSelection(spannable, start, end);
                return true;
            }
            break;
        }
        case MODE_NEXT: {
            int start = Integer.MAX_VALUE;
            int end = Integer.MAX_VALUE;
            for (int i = 0; i < urlSpans.length; i++) {
                int s = spannable.getSpanStart(urlSpans[i]);
                // Keeps the link with the smallest start after min. For example, with selection
                // [2,5] and links [2,5] and [8,12], start 8 qualifies and the selection becomes
                // (8,12).
                if (((s > min) || (min == max)) && (s < end)) {
                    start = spannable.getSpanEnd(urlSpans[i]);
                    end = s;
                }
            }
            if (start < Integer.MAX_VALUE) {
                Selection.setSelection(spannable, end, start);
                return true;
            }
            break;
        }
        default:
            break;
        }

        return false;
    }

    /**
     * Clears longPressed and posts the runnable to run after the system long-press timeout.
     */
    private void startLongPress(TouchableSpan clickableSpan, View paramView) {
        longPressed = false;
        pendingLongPress = new LongPressRunnable(clickableSpan, paramView);
        handler.postDelayed(pendingLongPress,
                ViewConfiguration.getLongPressTimeout());
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static SpanMovementMethod getInstance() {
        if (instance == null) {
            instance = new SpanMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean down(TextView textView, Spannable spannable) {
        // The down key moves to the next visible link first and falls back to scrolling only if
        // there is none.
        if (moveSelection(MODE_NEXT, textView, spannable))
            return true;
        return super.down(textView, spannable);
    }

    public boolean isPressing() {
        return pressing;
    }

    public void cancelLongPress() {
        if (pendingLongPress != null) {
            handler.removeCallbacks(pendingLongPress);
            pendingLongPress = null;
        }
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    @Override
    public boolean handleMovementKey(TextView widget, Spannable buffer,
            int keyCode, int movementMetaStatus, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
            // Only the first, unrepeated, unmodified press activates a link.
            if ((KeyEvent.metaStateHasNoModifiers(movementMetaStatus))
                    && (event.getAction() == KeyEvent.ACTION_DOWN)
                    && (event.getRepeatCount() == 0)
                    && (moveSelection(MODE_CLICK, widget, buffer))) {
                return true;
            }
            break;
        }

        return super.handleMovementKey(widget, buffer, keyCode,
                movementMetaStatus, event);
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        // Any selection and backward-focus marker left from earlier use are cleared when the
        // method is attached to text.
        Selection.removeSelection(text);
        text.removeSpan(selectionSpan);
    }

    @Override
    public boolean left(TextView widget, Spannable buffer) {
        if (moveSelection(MODE_PREVIOUS, widget, buffer)) {
            return true;
        }
        return super.left(widget, buffer);
    }

    @Override
    public void onTakeFocus(TextView view, Spannable text, int dir) {
        Selection.removeSelection(text);
        // Focus arriving backward sets the marker, so the next PREVIOUS move starts from the last
        // visible link.
        if ((dir & View.FOCUS_BACKWARD) != 0)
            text.setSpan(selectionSpan, 0, 0, Spanned.SPAN_POINT_POINT);
        else
            text.removeSpan(selectionSpan);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
            MotionEvent event) {
        // getAction is not masked, so secondary-pointer actions, which carry pointer index bits,
        // fall into the final else branch.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Only the first span touching the offset is used.
            TouchableSpan[] links = buffer.getSpans(off, off, TouchableSpan.class);
            if (links.length != 0) {
                pressedSpan = links[0];
                if (action == MotionEvent.ACTION_UP) {
                    pressing = false;
                    pressedSpan.setPressedState(false, widget);
                    // A long press that has already fired suppresses the click.
                    if (!longPressed) {
                        pressedSpan.onClick(widget);
                    }
                    downPoint = new float[2];
                    pressedSpan = null;
                } else if (action == MotionEvent.ACTION_DOWN) {
                    pressing = true;
                    pressedSpan.setPressedState(true, widget);
                    downPoint[0] = event.getX();
                    downPoint[1] = event.getY();
                    startLongPress(pressedSpan, widget);
                }

                // Down and up on a span are consumed and do not reach the scrolling logic.
                return true;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            float[] a = { event.getX(), event.getY() };
            // This is the square root of the Euclidean distance. For example, dx 30 and dy 40 give
            // a hypot of 50 and a result of about 7.07, which is over 6, so the press is dropped;
            // in effect the threshold is a move of 36 px.
            double distance = Math.sqrt(Math.hypot(
                    Math.abs(downPoint[0] - a[0]),
                    Math.abs(downPoint[1] - a[1])));

            if (distance > 6) {
                pressing = false;
                if (pressedSpan != null)
                    pressedSpan.setPressedState(false, widget);
                pressedSpan = null;
            } else {
                // Small moves are consumed so that the text does not scroll under a pressed link.
                return true;
            }
        } else {
            // Cancel and any other action clear the press. A long press still queued does nothing
            // after this, because its run checks pressing.
            pressing = false;
            if (pressedSpan != null)
                pressedSpan.setPressedState(false, widget);
            downPoint = new float[2];
            pressedSpan = null;
        }
        // Touches away from any span and moves past the threshold fall through to
        // ScrollingMovementMethod for scrolling.
        return super.onTouchEvent(widget, buffer, event);
    }

    @Override
    public boolean right(TextView widget, Spannable buffer) {
        if (moveSelection(MODE_NEXT, widget, buffer)) {
            return true;
        }
        return super.right(widget, buffer);
    }

    @Override
    public boolean up(TextView widget, Spannable buffer) {
        if (moveSelection(MODE_PREVIOUS, widget, buffer)) {
            return true;
        }
        return super.up(widget, buffer);
    }

    public class LongPressRunnable implements Runnable {
        public TouchableSpan span;
        public View view;

        public LongPressRunnable(TouchableSpan span, View paramView) {
            this.span = span;
            this.view = paramView;
        }

        @Override
        public void run() {
            // Fires only if the press is still held and touch is enabled; it then calls onPreClick
            // and sets longPressed, so the coming up does not click.
            if (isPressing() && isTouchEnabled(SpanMovementMethod.this)) {
                span.onPreClick(view);
                setLongPressed(SpanMovementMethod.this, true);
            }
        }
    }

}
