package cn.brivovia.library.uikit.generic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import ui2.DragListener;
import ui2.ScrollListener;

/**
 * Square cells in columnCount columns. A long press picks a cell up (cells tagged "Add" stay
 * put); it follows the finger and, dropped over another cell, takes that place. The rearrange
 * listener then gets the old and new index. While dragging, the scroll handle is told to stop
 * scrolling.
 */
public class DraggableGridView extends ViewGroup {
    public int columnCount = 3;
    private boolean limitHeight = true;
    private int spacing;
    private DragListener scrollHandle;
    private ScrollListener onRearrangeListener;
    private View dragged;
    private int dragIndex = -1;
    private float downX;
    private float downY;
    private final Runnable longPress = this::startDrag;

    public DraggableGridView(Context context) {
        this(context, null);
    }

    public DraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setIsLimitHeight(boolean limitHeight) {
        this.limitHeight = limitHeight;
        requestLayout();
    }

    public void setScrollHandle(DragListener scrollHandle) {
        this.scrollHandle = scrollHandle;
    }

    public void setOnRearrangeListener(ScrollListener listener) {
        this.onRearrangeListener = listener;
    }

    public void insertView(View view, int index) {
        addView(view, Math.max(0, Math.min(index, getChildCount())));
    }

    private int cellSize(int width) {
        int columns = Math.max(1, columnCount);
        return (width - getPaddingLeft() - getPaddingRight() - spacing * (columns - 1)) / columns;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        int rows = (getChildCount() + columnCount - 1) / Math.max(1, columnCount);
        int height = getPaddingTop() + getPaddingBottom() + rows * cell + Math.max(0, rows - 1) * spacing;
        if (limitHeight) {
            height = resolveSize(height, heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == dragged) {
                continue;
            }
            int x = getPaddingLeft() + (i % columnCount) * (cell + spacing);
            int y = getPaddingTop() + (i / columnCount) * (cell + spacing);
            child.layout(x, y, x + cell, y + cell);
        }
    }

    private int indexAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != dragged && x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    private boolean isMovable(View child) {
        return child != null && !"Add".equals(child.getTag());
    }

    private void startDrag() {
        int index = indexAt(downX, downY);
        if (index < 0 || !isMovable(getChildAt(index))) {
            return;
        }
        dragIndex = index;
        dragged = getChildAt(index);
        dragged.setAlpha(0.7f);
        dragged.bringToFront();
        getParent().requestDisallowInterceptTouchEvent(true);
        if (scrollHandle != null) {
            scrollHandle.startDrag();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragged == null
                && Math.hypot(ev.getX() - downX, ev.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            removeCallbacks(longPress);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(longPress);
        }
        return dragged != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragged == null) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragged.setTranslationX(ev.getX() - downX);
                dragged.setTranslationY(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                View view = dragged;
                int from = dragIndex;
                int target = indexAt(ev.getX(), ev.getY());
                dragged = null;
                dragIndex = -1;
                view.setAlpha(1f);
                view.setTranslationX(0);
                view.setTranslationY(0);
                if (target >= 0 && isMovable(getChildAt(target)) && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    removeView(view);
                    addView(view, target);
                    if (onRearrangeListener != null) {
                        onRearrangeListener.onScrolled(from, target);
                    }
                } else {
                    // bringToFront moved it to the end: back to its place
                    removeView(view);
                    addView(view, from);
                }
                if (scrollHandle != null) {
                    scrollHandle.stopDrag();
                }
                requestLayout();
                break;
            default:
                break;
        }
        return true;
    }
}
