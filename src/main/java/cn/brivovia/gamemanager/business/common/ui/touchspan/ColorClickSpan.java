/*
 * A clickable text span that hands its stored content string, such as a URL, to a listener when
 * tapped. It paints its text in its own color, or in the paint's link color when built with
 * DEFAULT_COLOR.
 */
package cn.brivovia.gamemanager.business.common.ui.touchspan;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.io.Serializable;

/**
 * 超链接的clickableSpan
 */
public class ColorClickSpan extends ClickableSpan implements Serializable {
    private OnClickListener mListener;
    /**
     * A marker value rather than a real choice: a color whose int value is -1 cannot be set
     * explicitly, because updateDrawState treats it as "use linkColor".
     */
    public static final int DEFAULT_COLOR = -1;
    private final String mContent;
    private int mColor = DEFAULT_COLOR;

    public interface OnClickListener extends Serializable {
        void onClick(String url);
    }

    public ColorClickSpan(String content, OnClickListener listener) {
        this(content, DEFAULT_COLOR, listener);
    }

    public ColorClickSpan(String content, int color, OnClickListener listener) {
        mListener = listener;
        mContent = content;
        mColor = color;
    }

    public String getContent() {
        return mContent;
    }

    @Override
    public void onClick(View widget) {
        // Clears the pressed state of the widget's parent before notifying, so the container does
        // not stay highlighted after the tap.
        View root = (View) widget.getParent();
        if (root != null) {
            root.setPressed(false);
        }
        if (mListener != null) {
            mListener.onClick(mContent);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so this span sets only the color and turns on no underline of its
        // own.
        if (mColor != DEFAULT_COLOR) {
            ds.setColor(mColor);
        } else {
            ds.setColor(ds.linkColor);
        }
    }
}
