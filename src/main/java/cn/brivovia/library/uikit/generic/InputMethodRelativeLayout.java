/*
 * Detects the soft keyboard from the heights this layout is offered in measure passes and reports
 * show, hide and update events with a keyboard height. onSizeChanged fixes the full height on
 * first sizing. Each onMeasure appends the offered height to a history and, once the full height
 * is known, measures at that full height. onLayout compares the recorded heights, notifies the
 * listener and clears the history. In translucent mode a global layout listener, added on attach
 * and removed on detach, sizes the layout params to the visible window frame, which drives new
 * measure passes; a configuration change zeroes the tracked heights so they are learned again.
 */
package cn.brivovia.library.uikit.generic;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.RelativeLayout;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class InputMethodRelativeLayout extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnKeyboardStateChangedListener {
        void onKeyboardStateChanged(final int state, int height);
    }

    /**
     * Event codes passed as the state argument; InputMethodRelativeLayoutV2 reports the same
     * codes.
     */
    public final static byte KEYBOARD_STATE_SHOW = -1;
    public final static byte KEYBOARD_STATE_HIDE = -2;
    public final static byte KEYBOARD_STATE_UPDATE = -3;

    private OnKeyboardStateChangedListener mOnKeyboardStateChangedListener;
    private boolean mAttachedToWindow;

    private int mFullHeight;
    private int mKeyboardHeight;
    private int mLastHeight;
    private int mActionBarHeight;
    private int mLastKeyboardHeight;
    private int mStatusBarHeight;
    private ArrayList<Integer> mHeightHistory = new ArrayList<Integer>();
    private boolean mTranslucent = true;
    private boolean mLayoutListenerEnabled = true;

    public InputMethodRelativeLayout(Context context) {
        this(context, null);
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        mActionBarHeight = getActionBarHeight();
        mStatusBarHeight = getStatusBarHeight();
    }

    /**
     * Resolves the theme's actionBarSize to pixels, giving 0 when the theme does not define it.
     */
    private int getActionBarHeight() {
        int actionBarHeight = 0;

        final TypedValue tv = new TypedValue();

        if (getContext().getTheme().resolveAttribute(
                android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(
                    tv.data, getContext().getResources().getDisplayMetrics());

        return actionBarHeight;
    }

    /**
     * Returns the size for both EXACTLY and AT_MOST specs and 0 for UNSPECIFIED, so an unbounded
     * pass records 0 in the history.
     */
    private int getSpecSizeIfExact(int measureSpec) {
        final int mode = MeasureSpec.getMode(measureSpec);
        final int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST:
                return size;
            default:
                return 0;
        }
    }

    /**
     * height is the earlier height and currentHeight the newest, and the keyboard height is the
     * full height minus the newest. With a full height of 1800: 1800 then 1100 reports SHOW with
     * 700, 1100 then 1800 reports HIDE with 0, and 1100 then 1000 reports UPDATE with 800. The
     * field is updated even when no listener is set.
     */
    private void notifyKeyboardStateChanged(final int height,
                                            final int currentHeight) {
        mKeyboardHeight = mFullHeight - currentHeight;

        if (height == mFullHeight) {
            if (mOnKeyboardStateChangedListener != null) {
                mOnKeyboardStateChangedListener
                        .onKeyboardStateChanged(
                                KEYBOARD_STATE_SHOW,
                                mKeyboardHeight);
            }
        } else if (currentHeight == mFullHeight) {
            if (mOnKeyboardStateChangedListener != null) {
                mOnKeyboardStateChangedListener
                        .onKeyboardStateChanged(
                                KEYBOARD_STATE_HIDE, mKeyboardHeight);
            }
        } else {
            if (mOnKeyboardStateChangedListener != null) {
                mOnKeyboardStateChangedListener
                        .onKeyboardStateChanged(
                                KEYBOARD_STATE_UPDATE, mKeyboardHeight);
            }
        }
    }

    /**
     * When translucent, the frame's bottom is used so the height counts from the screen top;
     * otherwise the frame's own height is used. Layout is requested only when the height differs,
     * because requestLayout triggers another global layout that calls this again.
     */
    private void updateLayoutHeight() {
        Rect rect = new Rect();
        getWindowVisibleDisplayFrame(rect);

        final int w = rect.right - rect.left;
        final int h = mTranslucent ? rect.bottom : rect.bottom
                - rect.top;

        final ViewGroup.LayoutParams params = getLayoutParams();

        if (h != params.height) {
            params.height = h;
            params.width = w;
            requestLayout();
        }
    }

    public static boolean isWindowSupported(Window window) {
        return true;
    }

    /**
     * Looks up the platform status_bar_height dimension by name; getIdentifier gives 0 when it is
     * absent, which leaves the result 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void disableLayoutListener() {
        mLayoutListenerEnabled = false;
    }

    public void enableLayoutListener() {
        mLayoutListenerEnabled = true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The flag stops the listener from being added twice across repeated attaches; detach
        // clears it.
        if (!mAttachedToWindow) {
            getViewTreeObserver().addOnGlobalLayoutListener(this);
            mAttachedToWindow = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Posted so the reset runs after the current configuration dispatch. Zeroing mFullHeight
        // makes onMeasure pass specs through unchanged until the next onSizeChanged records a new
        // full height.
        post(new Runnable() {
            @Override
            public void run() {
                mActionBarHeight = getActionBarHeight2(InputMethodRelativeLayout.this);
                mStatusBarHeight = getStatusBarHeight();
                mFullHeight = 0;
                mKeyboardHeight = 0;
                mLastHeight = 0;
                mLastKeyboardHeight = 0;
                requestLayout();
            }
        });

    }

    public static int getActionBarHeight2(InputMethodRelativeLayout inputMethodRelativeLayout) {
        return inputMethodRelativeLayout.getActionBarHeight();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Before API 16 only the older removal method is available.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
            mAttachedToWindow = false;
        } else {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
            mAttachedToWindow = false;
        }
    }

    @Override
    public void onGlobalLayout() {
        if (!mLayoutListenerEnabled) {
            return;
        }
        if (mTranslucent) {
            updateLayoutHeight();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        final int count = mHeightHistory.size();

        // With two or more passes, the first and last heights are compared and reported only on
        // change.
        if (count >= 2 && !mHeightHistory.get(0).equals(mHeightHistory.get(count - 1))) {
            notifyKeyboardStateChanged(
                    mHeightHistory.get(0),
                    mHeightHistory.get(mHeightHistory.size() - 1));
        } else if (count == 1) {
            // A single pass is compared with the height kept from the previous single pass, and
            // that stored height is refreshed even when nothing changed.
            final int currentHeight = mHeightHistory.get(0);
            if (mLastKeyboardHeight != currentHeight) {
                notifyKeyboardStateChanged(
                        mLastKeyboardHeight, currentHeight);
            }
            mLastKeyboardHeight = currentHeight;
        }
        // Clearing here means each layout judges only the measures made since the previous layout.
        mHeightHistory.clear();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int h = getSpecSizeIfExact(heightMeasureSpec);

        mHeightHistory.add(h);

        // Once the full height is known, a jump equal to a bar height moves the full height while
        // keeping the current keyboard height. Example: with keyboard 0, a last height of 1800 and
        // a 60 px status bar, an offer of 1740 sets the full height to 1740.
        if (mFullHeight != 0) {

            // A height change equal to the action bar or status bar height is not a keyboard change
            if (Math.abs(h - mLastHeight) == mActionBarHeight) {
                mFullHeight = mKeyboardHeight + h;
            } else if (mStatusBarHeight > 0 && mStatusBarHeight == Math.abs(h - mLastHeight)) {
                mFullHeight = mKeyboardHeight + h;
            }

            mLastHeight = h;
            final int mode = MeasureSpec.getMode(heightMeasureSpec);
            // The layout is measured at the full height in the spec's mode, so it keeps its size
            // while the keyboard shrinks the offered height.
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(mFullHeight, mode));

        } else {
            mLastHeight = h;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the first size after a reset becomes the full height; later size changes leave it
        // as it is.
        if (mFullHeight == 0) {
            mFullHeight = h;
        }
    }

    @TargetApi(19)
    public void setInTranslucentMode() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            mTranslucent = true;
        }
    }

    public void setOnKeyboardStateChangedListener(
            OnKeyboardStateChangedListener listener) {
        mOnKeyboardStateChangedListener = listener;
    }

    /**
     * These static setters write a field directly and return the value written, without any
     * recalculation.
     */
    public static int setActionBarHeight(InputMethodRelativeLayout inputMethodRelativeLayout, int actionBarHeight) {
        return inputMethodRelativeLayout.mActionBarHeight = actionBarHeight;
    }

    public static int setStatusBarHeight(InputMethodRelativeLayout inputMethodRelativeLayout, int statusBarHeight) {
        return inputMethodRelativeLayout.mStatusBarHeight = statusBarHeight;
    }

    public static int setFullHeight(InputMethodRelativeLayout inputMethodRelativeLayout, int fullHeight) {
        return inputMethodRelativeLayout.mFullHeight = fullHeight;
    }

    public static int setKeyboardHeight(InputMethodRelativeLayout inputMethodRelativeLayout, int keyboardHeight) {
        return inputMethodRelativeLayout.mKeyboardHeight = keyboardHeight;
    }

    public static int setLastHeight(InputMethodRelativeLayout inputMethodRelativeLayout, int lastHeight) {
        return inputMethodRelativeLayout.mLastHeight = lastHeight;
    }

    public static int setLastKeyboardHeight(InputMethodRelativeLayout inputMethodRelativeLayout, int lastKeyboardHeight) {
        return inputMethodRelativeLayout.mLastKeyboardHeight = lastKeyboardHeight;
    }
}
