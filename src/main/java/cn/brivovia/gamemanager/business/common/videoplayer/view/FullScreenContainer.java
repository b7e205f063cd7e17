/*
 * Root view for full-screen playback that reports attach and detach to one AttachStateListener,
 * forwarding each state change at most once. Below API level 12 (HONEYCOMB_MR1), the overridden
 * onAttachedToWindow and onDetachedFromWindow drive the callbacks. From 12 on,
 * setOnAttachStateChangeListener registers a platform listener instead. Both paths share the
 * attached flag, and the listener must be set before the view is attached to hear that attach.
 */
package cn.brivovia.gamemanager.business.common.videoplayer.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 该类只是一个简单的ViewGroup,充当rootView作用.
 */
public class FullScreenContainer extends FrameLayout {

    public FullScreenContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FullScreenContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenContainer(Context context) {
        super(context);
    }

    public interface AttachStateListener {
        void onViewAttachedToWindow(View v);

        void onViewDetachedFromWindow(View v);
    }

    private AttachStateListener attachStateListener;
    /**
     * Last state reported to the listener: attach is forwarded only while this is false and detach
     * only while it is true, so repeated events are dropped.
     */
    private boolean attached;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // View.addOnAttachStateChangeListener exists only from API 12, so older versions report
        // from this override instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            if (attachStateListener != null && !attached) {
                attached = true;
                attachStateListener.onViewAttachedToWindow(this);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            if (attachStateListener != null && attached) {
                attached = false;
                attachStateListener.onViewDetachedFromWindow(this);
            }
        }
    }

    public void setOnAttachStateChangeListener(AttachStateListener listener) {
        this.attachStateListener = listener;
        // Each call adds another platform listener, but all of them read the current
        // attachStateListener field and share attached, so an event still reaches the listener
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            this.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (attachStateListener != null && !attached) {
                        attached = true;
                        attachStateListener.onViewAttachedToWindow(FullScreenContainer.this);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (attachStateListener != null && attached) {
                        attached = false;
                        attachStateListener.onViewDetachedFromWindow(FullScreenContainer.this);
                    }
                }
            });
        }
    }
}
