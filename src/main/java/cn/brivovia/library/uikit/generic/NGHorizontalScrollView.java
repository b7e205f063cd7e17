/*
 * Horizontal scroll base class that turns off over-scroll during construction. Each of the four
 * addView overloads is wrapped, so an exception thrown while adding a child goes to
 * statAddViewError and does not reach the caller.
 */
package cn.brivovia.library.uikit.generic;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 *
 * 内核版 {@link HorizontalScrollView} ，请把 NGHorizontalScrollView 设置为水平方向滑动布局的基类
 */
public class NGHorizontalScrollView extends HorizontalScrollView {

    public NGHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    public NGHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGHorizontalScrollView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // This check holds on every version from Gingerbread on, the release that added
        // setOverScrollMode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }

    @Override
    public void addView(View child) {
        // HorizontalScrollView throws IllegalStateException when a second child is added. Here
        // that exception is caught, so the child is simply not added.
        try {
            super.addView(child);
        } catch (Exception e) {
            statAddViewError(child, e);
        }
    }

    @Override
    public void addView(View child, int index) {
        try {
            super.addView(child, index);
        } catch (Exception e) {
            statAddViewError(child, e);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        try {
            super.addView(child, index, params);
        } catch (Exception e) {
            statAddViewError(child, e);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        try {
            super.addView(child, params);
        } catch (Exception e) {
            statAddViewError(child, e);
        }
    }

    /**
     * The body is empty, so errors passed here are dropped without being logged.
     */
    private void statAddViewError(View child, Exception e) {
    }
}
