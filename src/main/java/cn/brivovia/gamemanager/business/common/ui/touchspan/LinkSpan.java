/*
 * A clickable span whose look follows a pressed flag and whose click passes an arbitrary data
 * object to a LinkCallback. setPressedState flips the flag and invalidates the view, which makes
 * updateDrawState repaint with pressed or normal colors. Bold and underline are off until their
 * setters are called. A click with a callback also schedules TouchSpanMovementMethod to leave its
 * touch-active state 100 ms later.
 */
package cn.brivovia.gamemanager.business.common.ui.touchspan;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.text.span.TouchSpanMovementMethod;

public class LinkSpan extends ClickableSpan {
    public static final int DEFAULT_NORMAL_TEXT_COLOR = Color.parseColor("#488ddb");
    public static final int DEFAULT_PRESSED_TEXT_COLOR = Color.parseColor("#488ddb");
    public static final int DEFAULT_PRESSED_BACKGROUND_COLOR = Color.parseColor("#ffeeeeee");

    /**
     * Read only by updateDrawState. It changes through setPressedState, which also invalidates the
     * view so the new state is drawn.
     */
    private boolean pressed;

    private int normalColor;

    private int pressedTextColor;

    private int pressedBackgroundColor;

    private boolean underline;

    private boolean fakeBold;

    private LinkCallback callback;

    private Object data;

    /**
     * A no-op hook; nothing in this class calls it.
     */
    public void onPreClick(View widget) {
    }

    public LinkSpan() {
        this(null, DEFAULT_NORMAL_TEXT_COLOR, null);
    }

    public LinkSpan(Object data) {
        this(data, DEFAULT_NORMAL_TEXT_COLOR, null);
    }

    public LinkSpan(Object data, LinkCallback callback) {
        this(data, DEFAULT_NORMAL_TEXT_COLOR, callback);
    }

    /**
     * The pressed text color is copied from normalColor, so pressing changes only the background,
     * to the default pressed background color.
     */
    public LinkSpan(Object data, int normalColor, LinkCallback callback) {
        this.callback = callback;
        this.data = data;
        this.normalColor = normalColor;
        this.pressedTextColor = normalColor;
        this.pressedBackgroundColor = DEFAULT_PRESSED_BACKGROUND_COLOR;
    }

    public Object getData() {
        return data;
    }

    public LinkCallback getCallback() {
        return callback;
    }

    public void setFakeBold(boolean fakeBold) {
        this.fakeBold = fakeBold;
    }

    public void setCallback(LinkCallback callback) {
        this.callback = callback;
    }

    /**
     * The view must be the one showing this span; invalidate() makes it redraw so updateDrawState
     * sees the new flag.
     */
    public void setPressedState(boolean pressed, View view) {
        this.pressed = pressed;
        view.invalidate();
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    @Override
    public void onClick(View widget) {
        View root = (View) widget.getParent();
        if (root != null) {
            root.setPressed(false);
        }
        if (this.callback != null) {
            this.callback.onSelected(data);
            // Posted only when a callback exists; the delay lets the current touch sequence finish
            // before the movement method is told touch is no longer active.
            widget.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TouchSpanMovementMethod.getInstance().setTouchActive(false);
                }
            }, 100);
        }
    }

    /**
     * The background is transparent when not pressed, so only a pressed link shows a highlight.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setFakeBoldText(fakeBold);
        ds.setColor(pressed ? pressedTextColor : normalColor);
        ds.bgColor = pressed ? pressedBackgroundColor : Color.TRANSPARENT;
        ds.setUnderlineText(underline);
    }

    public interface LinkCallback<T> {
        void onSelected(T data);
    }
}
