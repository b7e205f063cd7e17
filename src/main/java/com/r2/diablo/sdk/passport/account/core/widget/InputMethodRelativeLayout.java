/*
 * Wraps a RelativeLayout that detects the soft keyboard from its own measured heights and reports
 * show, hide or update events, with the keyboard height, to one listener. Each onMeasure records
 * the height offered by the parent, but once a baseline is known it measures children at that
 * original height, which onSizeChanged captures first. onLayout compares the heights recorded
 * since the previous layout and dispatches a state. In translucent mode, a global layout listener
 * registered on attach and removed on detach sizes the layout params to the visible window frame.
 */
package com.r2.diablo.sdk.passport.account.core.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import app.device.DensityUtils;

/**
 * a layout which can help you listen to the InputMethod state such as show or hide
 */
public class InputMethodRelativeLayout extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Negative state codes passed as the int state argument of the listener, telling whether the
     * keyboard appeared, disappeared or only changed height.
     */
    public static final byte KEYBOARD_STATE_SHOW = -1;
    public static final byte KEYBOARD_STATE_HIDE = -2;
    public static final byte KEYBOARD_STATE_UPDATE = -3;

    /**
     * 原始高度
     */
    private int originalHeight;
    /**
     * 上次测量的高度
     */
    private int lastMeasuredHeight;
    /**
     * 上次高度
     */
    private int lastHeight;
    /**
     * 键盘高度
     */
    private int keyboardHeight;
    /**
     * 测量的高度
     */
    private ArrayList<Integer> measuredHeights = new ArrayList<>();
    /**
     * 键盘状态监听器
     */
    private IOnKeyboardStateChangedListener keyboardStateListener;
    /**
     * 是否已经注册全局LAYOUT监听器
     */
    private boolean globalListenerAttached;
    /**
     * 是否使用半透明模式
     */
    private boolean translucentMode = true;
    /**
     * 是否启用全局Layout监听
     */
    private boolean globalLayoutEnabled = true;

    // action bar 高度
    private final int actionBarHeight = getActionBarHeight();
    // status bar 高度
    private final int statusBarHeight = getStatusBarHeight();
    // 屏幕高度
    private final int screenHeight = DensityUtils.getScreenHeight(getContext());
    // 虚拟按键高度
    private final int navigationBarHeight = DensityUtils.getNavigationBarHeight(getContext());

    public InputMethodRelativeLayout(Context context) {
        this(context, null);
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // Field initializers that read the context and theme run after this super call, so
        // getContext() is already set when the bar and screen heights are read.
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the spec size for AT_MOST and EXACTLY and 0 for UNSPECIFIED, so an unbounded parent
     * records a height of 0.
     */
    private int resolveMeasuredSize(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 派送键盘的状态
     *
     * @param previousHeight
     * @param currentHeight
     */
    private void dispatchKeyboardState(int previousHeight, int currentHeight) {
        // The keyboard height is how far the current height falls below the original: an original
        // of 1920 and a current of 1100 give 820, and the result is 0 once back at the original.
        keyboardHeight = originalHeight - currentHeight;
        // A change that starts at the original height is a show, one that ends at it is a hide,
        // and anything in between is an update.
        if (previousHeight == originalHeight) {
            if (keyboardStateListener != null) {
                keyboardStateListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW, keyboardHeight);
            }
        } else if (currentHeight == originalHeight) {
            if (keyboardStateListener != null) {
                keyboardStateListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE, keyboardHeight);
            }
        } else {
            if (keyboardStateListener != null) {
                keyboardStateListener.onKeyboardStateChanged(KEYBOARD_STATE_UPDATE, keyboardHeight);
            }
        }
    }

    /**
     * Sizes this layout to the visible window frame; in translucent mode the frame bottom alone is
     * the height, so the area above the frame top is included, otherwise the frame height is used.
     */
    private void updateLayoutHeight() {
        Rect r = new Rect();

        getWindowVisibleDisplayFrame(r);

        // This local shadows the status bar height field and holds the target layout height.
        int statusBarHeight;
        int activityWidth = r.right - r.left;
        //全屏的过滤一下
        if (translucentMode) {
            statusBarHeight = r.bottom;
        } else {
            statusBarHeight = r.bottom - r.top;
        }

        // Writing and requesting layout only on a change keeps the global layout callback, which
        // fires after every layout pass, from looping.
        if (statusBarHeight != getLayoutParams().height) {
            getLayoutParams().height = statusBarHeight;
            getLayoutParams().width = activityWidth;
            //重新布局界面
            requestLayout();
        }
    }

    /**
     * Resolves the theme's actionBarSize attribute to pixels, or returns 0 when the theme does not
     * define it.
     */
    private int getActionBarHeight() {
        int result = 0;
        TypedValue tv = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            result = TypedValue.complexToDimensionPixelSize(tv.data,
                    getContext().getResources().getDisplayMetrics());
        }
        return result;
    }

    /**
     * While paused, onGlobalLayout ignores layout passes, but measuring and keyboard dispatch go
     * on.
     */
    public void pauseLayoutListening() {
        globalLayoutEnabled = false;
    }

    public void resumeLayoutListening() {
        globalLayoutEnabled = true;
    }

    /**
     * Leaves keyboard handling: height syncing stops and the keyboard is taken as hidden.
     */
    public void resetKeyboardState() {
        pauseLayoutListening();
        keyboardHeight = 0;
        // Dropping recorded heights keeps the next onLayout from dispatching a state from
        // measurements taken before the reset.
        measuredHeights.clear();
    }

    /**
     * Takes keyboard handling up again and syncs the height to the visible frame at once.
     */
    public void updateKeyboardState() {
        resumeLayoutListening();
        // updateLayoutHeight reads and writes the layout params, so it is skipped before the view
        // has any.
        if (translucentMode && getLayoutParams() != null) {
            updateLayoutHeight();
        }
    }

    /**
     * Looks up the platform status_bar_height dimension by name and returns 0 if it is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag prevents a second registration if attach repeats without a detach.
        if (!globalListenerAttached) {
            getViewTreeObserver().addOnGlobalLayoutListener(this);
            globalListenerAttached = true;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Before API 16 the removal method has an older name; both branches clear the flag so a
        // later attach registers again.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
            globalListenerAttached = false;
        } else {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
            globalListenerAttached = false;
        }
    }

    @Override
    public void onGlobalLayout() {
        if (!globalLayoutEnabled) {
            return;
        }
        if (translucentMode) {
            updateLayoutHeight();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // With several passes since the last layout, the first and last recorded heights are
        // compared; with one, it is compared against the height kept from the previous single-pass
        // layout.
        int size = measuredHeights.size();
        if (size >= 2) {
            if (!measuredHeights.get(0).equals(measuredHeights.get(size - 1))) {
                dispatchKeyboardState(measuredHeights.get(0),
                        measuredHeights.get(measuredHeights.size() - 1));
            }
        } else if (size == 1) {
            int currentHeight = measuredHeights.get(0);
            if (lastHeight != currentHeight) {
                dispatchKeyboardState(lastHeight, currentHeight);
            }
            // lastHeight is refreshed only in the single-pass case.
            lastHeight = currentHeight;
        }
        // Clearing starts a fresh record for the next measure and layout cycle.
        measuredHeights.clear();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredHeight = resolveMeasuredSize(heightMeasureSpec);
        measuredHeights.add(measuredHeight);
        // Once a baseline exists, a change equal to the action bar or status bar height moves the
        // baseline instead of counting as keyboard: going from 1920 to 1848 with a 72 px status
        // bar and no keyboard sets originalHeight to 1848.
        if (originalHeight != 0) {
            if (Math.abs(measuredHeight - lastMeasuredHeight) == actionBarHeight) {
                // 由于跳出键盘导致的变化
                originalHeight = measuredHeight + keyboardHeight;
            } else if (statusBarHeight > 0 && statusBarHeight == Math.abs(measuredHeight - lastMeasuredHeight)) {
                // 由于跳出键盘导致的变化
                originalHeight = measuredHeight + keyboardHeight;
            }
            lastMeasuredHeight = measuredHeight;

            int specMode = MeasureSpec.getMode(heightMeasureSpec);
            // Children are measured at the original height with the parent's mode, so the layout
            // keeps its full height while the offered height shrinks for the keyboard.
            int specSize = originalHeight;
            int fixedHeightMeasureSpec = MeasureSpec.makeMeasureSpec(specSize, specMode);
            super.onMeasure(widthMeasureSpec, fixedHeightMeasureSpec);
        } else {
            // Before the first size change there is no baseline, so the parent's spec passes
            // through unchanged.
            lastMeasuredHeight = measuredHeight;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the first size change sets the baseline; after that, onMeasure adjusts it.
        if (originalHeight == 0) {
            originalHeight = h;
        }
    }

    /**
     * Returns true for any window without inspecting it.
     */
    public static boolean supportsTranslucentWindow(Window window) {
        return true;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setInTranslucentMode() {
        // Below API 19 the call leaves the mode unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        translucentMode = true;
    }

    /**
     * Only one listener is held: setting another replaces it, and null stops dispatch.
     */
    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener keyboardStateListener) {
        this.keyboardStateListener = keyboardStateListener;
    }

    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state, int height);
    }
}
