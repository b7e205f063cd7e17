/*
 * A FrameLayout that passes each setVisibility value to one optional listener right after the
 * framework has applied it, so the holder can react to the view being shown or hidden.
 */
package cn.brivovia.gamemanager.business.common.listener;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import view.VisibilityChangeListener;

/**
 * 监听
 */

public class VisibilityCallbackView extends FrameLayout {

    /**
     * Only one listener is kept: setting another replaces it, and passing null turns reporting
     * off.
     */
    private VisibilityChangeListener visibilityListener;

    public VisibilityCallbackView(@NonNull Context context) {
        super(context);
    }

    public VisibilityCallbackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VisibilityCallbackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnVisibilityChangeListener(VisibilityChangeListener listener) {
        visibilityListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // The super call comes first, so the listener sees the view already in its new state; the
        // value is forwarded even when it equals the old one.
        super.setVisibility(visibility);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(visibility);
        }
    }
}
