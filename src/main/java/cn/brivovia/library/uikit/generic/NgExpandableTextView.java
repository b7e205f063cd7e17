package cn.brivovia.library.uikit.generic;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Expandable text (see ExpandTextView) that tells a callback when it is opened and closed.
 */
public class NgExpandableTextView extends ExpandTextView {

    public interface OpenCloseCallback {
        void onOpen();

        void onClose();
    }

    public interface OpenAndCloseCallback extends OpenCloseCallback {
    }

    private OpenCloseCallback callback;

    public NgExpandableTextView(Context context) {
        super(context);
    }

    public NgExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NgExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOpenAndCloseCallback(OpenCloseCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onOpened() {
        super.onOpened();
        if (callback != null) {
            callback.onOpen();
        }
    }

    @Override
    protected void onClosed() {
        super.onClosed();
        if (callback != null) {
            callback.onClose();
        }
    }
}
