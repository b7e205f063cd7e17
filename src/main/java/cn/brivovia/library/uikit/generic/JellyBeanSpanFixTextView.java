package cn.brivovia.library.uikit.generic;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that survives the platform's IndexOutOfBoundsException when measuring some spanned
 * texts: the measure is retried with the plain text.
 */
public class JellyBeanSpanFixTextView extends AppCompatTextView {
    private boolean linkHit;

    public JellyBeanSpanFixTextView(Context context) {
        super(context);
    }

    public JellyBeanSpanFixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JellyBeanSpanFixTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Set by the link movement method when a touch hit a link, so the view leaves the click to it. */
    public void setLinkHit(boolean linkHit) {
        this.linkHit = linkHit;
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        linkHit = false;
        boolean handled = super.onTouchEvent(event);
        // a touch on a link is the link's; elsewhere the view behaves as usual
        return linkHit || handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IndexOutOfBoundsException e) {
            setText(getText().toString());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
