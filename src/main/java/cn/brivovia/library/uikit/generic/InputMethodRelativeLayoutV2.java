/*
 * Reports soft keyboard show, update and hide events by comparing the visible window frame with
 * the decor view height on every global layout. The listener is registered on attach and removed
 * on detach. Each callback classifies the keyboard, stores its height and notifies the listener
 * with the codes from InputMethodRelativeLayout. It then remembers whether the keyboard was shown,
 * for the next call.
 */
package cn.brivovia.library.uikit.generic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import cn.brivovia.library.util.DensityUtil;

import app.activity.FrameworkManager;

public class InputMethodRelativeLayoutV2 extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    private boolean mKeyboardShown = false;

    public int mKeyboardHeight = 0;

    private InputMethodRelativeLayout.OnKeyboardStateChangedListener mKeyboardListener;

    public InputMethodRelativeLayoutV2(Context context) {
        super(context);
    }

    public InputMethodRelativeLayoutV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputMethodRelativeLayoutV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public InputMethodRelativeLayoutV2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();

        // The measurement uses the decor view of the activity supplied by FrameworkManager's
        // environment, not this view's own window.
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();

        View view = activity.getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);

        // Example: a decor view 2000 px tall with 1200 px visible gives a rate of 0.6, so the
        // keyboard counts as shown and diff is 800.
        int visibleDisplayHeight = (rect.bottom - rect.top);
        int diff = view.getHeight() - visibleDisplayHeight;
        double visibleRate = (double) visibleDisplayHeight / view.getHeight();
        // The keyboard counts as shown when less than 80% of the decor view is visible
        boolean keyBoardShown;
        if (visibleRate < 0.8) {
            keyBoardShown = true;
        } else {
            keyBoardShown = false;
        }
        int navheight = DensityUtil.getNavigationBarHeight();
        // The height is captured on every global layout while shown, so UPDATE events report
        // the current value.
        if (keyBoardShown) {
            mKeyboardHeight = diff;
            // The value from DensityUtil.getNavigationBarHeight is subtracted from the gap; while
            // the keyboard is hidden, the field keeps its last shown value.
            mKeyboardHeight -= navheight;
        }
        // SHOW fires only on the hidden-to-shown transition and UPDATE on each later shown layout.
        // HIDE with height 0 fires on every layout while the keyboard stays hidden, not just once.
        if (null != mKeyboardListener) {
            if (keyBoardShown) {
                if (keyBoardShown != mKeyboardShown) {
                    mKeyboardListener.onKeyboardStateChanged(InputMethodRelativeLayout.KEYBOARD_STATE_SHOW, mKeyboardHeight);
                } else {
                    mKeyboardListener.onKeyboardStateChanged(InputMethodRelativeLayout.KEYBOARD_STATE_UPDATE, mKeyboardHeight);
                }
            } else {
                mKeyboardListener.onKeyboardStateChanged(InputMethodRelativeLayout.KEYBOARD_STATE_HIDE, 0);
            }
        }
        mKeyboardShown = keyBoardShown;
    }

    public void setOnKeyboardStateChangedListener(InputMethodRelativeLayout.OnKeyboardStateChangedListener listener) {
        mKeyboardListener = listener;
    }
}
