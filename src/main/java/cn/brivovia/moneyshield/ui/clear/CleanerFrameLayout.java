/*
 * Keeps a list of groups scrolling under a fixed header block. While the list scrolls, that block
 * slides up and a floating header follows the group at the top of the list. onFinishInflate wires
 * up the child views and adds a spacer row to the list. onScroll and onLayout reposition the
 * floating header; onPreDraw moves the head view and runs any one-shot action queued by
 * setPreDrawAction or by the slide animations. The floating header's identity is cached in
 * firstDataVisiblePosition and level0Data, so it is rebound only when its position or item
 * changes.
 */
package cn.brivovia.moneyshield.ui.clear;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.brivovia.moneyshield.R;

import app.junk.CleanEvent;
import app.junk.GroupDataList;
import app.junk.ListDataAdapter;

import clean.ClearListAdapter;

public class CleanerFrameLayout extends FrameLayout implements AbsListView.OnScrollListener, ViewTreeObserver.OnPreDrawListener {

    /** 列表上方的头部消息视图 */
    private View headMsgView;
    /** 列表滚动时悬浮在顶部的分组头 */
    private View floatView;
    /** 悬浮头上方的视图, 其高度为悬浮头的基准位置 */
    private View extraFloatView;
    /**
     * Must be the child with id android.R.id.list; all position math below works in its positions,
     * spacer header included.
     */
    private ListView listView;

    public CleanerFrameLayout(Context context) {
        super(context);
    }

    public CleanerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CleanerFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public CleanerFrameLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so the view tree never keeps calling
        // onPreDraw on a detached layout.
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnPreDrawListener(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Each of these findViewById results is used later without a null check, so the inflated
        // layout must contain all four ids.
        headMsgView = findViewById(R.id.head_frame);
        headMsgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                /* 消耗所有touch事件, 不向下传递 */
                return true;
            }
        });
        floatView = findViewById(R.id.float_frame);
        extraFloatView = findViewById(R.id.clear_msg_total_size);
        listView = (ListView) findViewById(android.R.id.list);
        // Adding the spacer at inflation makes it list position 0. The HeaderViewListAdapter
        // unwrapping, the -1 position shift and the skipped child 0 in the slide animations all
        // rely on this.
        listView.addHeaderView(new HeaderSpacerView(getContext(), headMsgView));
        listView.setOnScrollListener(this);
        listView.setDividerHeight(0);
        listView.setSelector(android.R.color.transparent);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * 布局后更新悬浮头的位置
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-places the floating header once child tops are final, since onScroll alone does not
        // fire for every layout change.
        updateFloatPosition(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());

        /*
         * 布局完成后执行一次性回调
         */
        if (layoutAction != null) {
            // Cleared after running, so a callback from setLayoutCallback fires after only the
            // next layout pass.
            layoutAction.run();
            layoutAction = null;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Converts the visible count to an inclusive last position; for example, first 3 with 5
        // visible gives last 7.
        updateFloatPosition(firstVisibleItem, firstVisibleItem + visibleItemCount - 1);
    }

    private void updateFloatPosition(int firstVisibleItem, int lastVisibleItem) {
        if (!updateFloatHeader(firstVisibleItem, lastVisibleItem)) {
            // When no following header is pushing it, the floating header rests just below
            // extraFloatView, at a top equal to that view's height.
            setFloatViewTop(getExtraFloatHeight());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Cache of the group position last bound into floatView; -1 means nothing is bound.
     */
    private int firstDataVisiblePosition = -1;
    private CleanEvent level0Data;

    /**
     * Returns true only when the next group's row has moved the floating header up, so the caller
     * must not reset its top.
     */
    private boolean updateFloatHeader(int firstVisibleItem, int lastVisibleItem) {
        ListDataAdapter cleaner = getCleanerAdapter();
        if (cleaner == null) {
            return false;
        }
        GroupDataList dataList = cleaner.getDataList();
        if (dataList == null) {
            return false;
        }

        // 显示浮动头
        int headerPosition = findCurrentHeaderPosition(firstVisibleItem);
        int previousPosition;
        previousPosition = getPreviousGroupPosition(headerPosition);
        bindFloatView(previousPosition);

        // For a group with no children, the float is hidden while the row under it still shows
        // most of itself. With a 200 px bottom, a 60 px header and an 80 px extraFloatView,
        // 200-60-80=60>0 hides it. It returns once that bottom falls to 140 or less.
        if (dataList.getChildCount(previousPosition) == 0) {
            View previeousChildeView = listView.getChildAt(headerPosition - firstVisibleItem);
            if (previeousChildeView != null) {
                int itemHeight = previeousChildeView.getHeight();
                int headerHeight = floatView.getHeight();
                int footerHeight = extraFloatView.getHeight();
                if (itemHeight > headerHeight) {
                    boolean hideFloat = (previeousChildeView.getBottom() - headerHeight - footerHeight) > 0;
                    if (hideFloat) {
                        floatView.setVisibility(INVISIBLE);
                    } else {
                        floatView.setVisibility(VISIBLE);
                    }
                }
            }
        }
        if (!isFloatViewVisible())
            return false;

        // 查找下一个列表头的位置, 可能出现三种情况:
        //   1. 下一个列表头在可见范围外, 返回false
        //   2. 下一个列表头在可见范围内, 但离浮动头底部有一定距离, 返回false
        //   3. 下一个列表头需要推动浮动头, 返回true
        int nextHeaderPosition = findNextHeaderPosition(firstVisibleItem, headerPosition);
        // 1. 如果下一个列表头不在范围内, 则不需改动
        if (nextHeaderPosition == -1 || nextHeaderPosition > lastVisibleItem) {
            return false;
        }
        // 2. 下一项所属的分组与当前浮动头相同时, 不需改动.
        GroupDataList.ChildItem nextData = dataList.getItem(0, getPreviousGroupPosition(nextHeaderPosition));
        // The next row belongs to the item already shown in the float, so nothing pushes it.
        if (level0Data == nextData) {
            return false;
        }
        // 3. 用下一项的顶部推动浮动头
        View nextView = listView.getChildAt(nextHeaderPosition - firstVisibleItem);
        if (nextView == null) {
            return false;
        }
        // Places the float's bottom on the next row's top; a next top of 150 with a 60 px float
        // gives a top of 90.
        setFloatViewTop(nextView.getTop() - floatView.getHeight());
        return true;
    }

    /**
     * Shifts a list position back by one, the slot of the spacer header, giving the index passed
     * to the data list. Negative input, and also 0, ends up as -1, which bindFloatView treats as
     * "no group".
     */
    private int getPreviousGroupPosition(int headerPosition) {
        int previousPosition = headerPosition - 1;
        if (headerPosition < 0)
            previousPosition = -1;
        return previousPosition;
    }

    private void bindFloatView(int position) {
        if (position == -1) {
            resetFloatView();
            return;
        }
        // Two checks avoid rebinding: same position, or same item object at a new position.
        if (firstDataVisiblePosition == position)
            return;
        firstDataVisiblePosition = position;
        ClearListAdapter cleanerAdapter = getCleanerAdapter();
        if (cleanerAdapter == null)
            return;
        GroupDataList dataList = cleanerAdapter.getDataList();
        if (dataList == null)
            return;
        GroupDataList.ChildItem nextData = dataList.getItem(0, position);
        if (level0Data == nextData)
            return;
        level0Data = (CleanEvent) nextData;


        floatView.setVisibility(VISIBLE);
        // The adapter also serves as the click listener for the float's checkbox, so taps there go
        // to the same handler the list rows use.
        floatView.findViewById(R.id.checkbox_container).setOnClickListener(cleanerAdapter);
        cleanerAdapter.bindView(floatView, level0Data, 0);
    }

    /**
     * Clearing both caches forces the next bindFloatView call to rebind even for an unchanged
     * position.
     */
    public void resetFloatView() {
        firstDataVisiblePosition = -1;
        level0Data = null;
        floatView.setVisibility(INVISIBLE);
    }

    private ClearListAdapter getCleanerAdapter() {
        ListAdapter adapter = listView.getAdapter();
        // addHeaderView makes the list wrap its adapter, so the wrapped one has to be pulled out
        // before the type check.
        if (adapter instanceof HeaderViewListAdapter)
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        if (adapter instanceof ClearListAdapter)
            return (ClearListAdapter) adapter;
        return null;
    }

    private int getExtraFloatHeight() {
        return extraFloatView.getHeight();
    }

    /**
     * Finds the child that straddles the line at extraFloatView's height. With baseY 80, a child
     * spanning 60..140 at index 2 and first visible 10, this returns 12. If no child straddles it,
     * it returns the last visible position.
     */
    private int findCurrentHeaderPosition(int firstVisibleItem) {
        int currentHeaderIndex = -1;
        int baseY = getExtraFloatHeight();
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = listView.getChildAt(i);
            int top = child.getTop();
            int bottom = child.getBottom();
            if (top <= baseY && bottom > baseY) {
                // 如果列表的第一个已经滚动到了最顶, 不改动
                if (i == 0 && firstVisibleItem == 0)
                    return -1;
                currentHeaderIndex = i;
                break;
            }
        }
        return currentHeaderIndex == -1 ? listView.getLastVisiblePosition() : firstVisibleItem + currentHeaderIndex;
    }

    private int findNextHeaderPosition(int firstVisibleItem, int headerPosition) {
        // Only the row right after the current one is checked, as a child index; a missing child
        // yields -1.
        int nextIndex = headerPosition + 1 - firstVisibleItem;
        View nextChild = listView.getChildAt(nextIndex);
        if (nextChild == null)
            return -1;
        // 下一个节点离浮动列表头部距离太远, 不显示
        int baseY = getExtraFloatHeight();
        int floatHeaderHeight = floatView.getHeight();
        // With baseY 80 and a 60 px float, a next row whose top is 150 is too far (-1); a top of
        // 120 counts as touching.
        if (nextChild.getTop() > baseY + floatHeaderHeight)
            return -1;
        return headerPosition + 1;
    }

    private boolean isFloatViewVisible() {
        return floatView.getVisibility() == VISIBLE;
    }

    private void setFloatViewTop(int top) {
        if (!isFloatViewVisible())
            return;
        // offsetTopAndBottom moves by a delta, so subtracting the current top turns it into an
        // absolute placement.
        floatView.offsetTopAndBottom(top - floatView.getTop());

    }

    public View getExtraFloatView() {
        return extraFloatView;
    }

    public int getFirstDataVisiblePosition() {
        return firstDataVisiblePosition;
    }

    public View getFloatView() {
        return floatView;
    }

    public View getHeadMsgView() {
        return headMsgView;
    }

    public Object getLevel0Data() {
        return level0Data;
    }

    public ListView getListView() {
        return listView;
    }

    private Runnable layoutAction;
    private Runnable preDrawAction;

    /**
     * Only one callback is held; a second call before the next layout replaces the first.
     */
    public void setLayoutCallback(Runnable layoutAction) {
        this.layoutAction = layoutAction;
        requestLayout();
    }

    public void setPreDrawAction(Runnable preDrawAction) {
        this.preDrawAction = preDrawAction;
        // invalidate schedules a draw, so onPreDraw soon runs and consumes the action; as with
        // layoutAction, a newer action replaces a pending one.
        invalidate();
    }

    @Override
    public boolean onPreDraw() {
        /* 进行滚动状态更新 */
        if (headMsgView.isEnabled() && listView.getChildCount() > 0) {
            int firstVisibleItem = listView.getFirstVisiblePosition();
            // Lowest offset: the head view may rise by its height minus extraFloatView's height,
            // so that much of its bottom stays on screen.
            int topValue = -(headMsgView.getHeight() - extraFloatView.getHeight());
            // 只有在顶端的时候才跟随第一项的位置, 否则保持最小偏移.
            if (firstVisibleItem == 0) {
                topValue = listView.getChildAt(0).getTop();
            }
            // With a 300 px head view and an 80 px extraFloatView, the floor is -220. A first row
            // top of -100 gives -100; after the spacer has scrolled away it stays at -220.
            int translationY = Math.max(-(headMsgView.getHeight() - extraFloatView.getHeight()), topValue);
            headMsgView.setTranslationY(translationY);
        }
        if (preDrawAction != null) {
            preDrawAction.run();
            preDrawAction = null;
        }
        // Returning true lets the pending draw go ahead.
        return true;
    }


    public void resetAndUpdate() {
        // Dropping the cache first makes the float rebind from current data, not from a stale item
        // object.
        resetFloatView();
        updateFloatPosition(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
    }


    public void slideInItems(final Runnable startRunnable, final Runnable endRunnable) {
        setPreDrawAction(new Runnable() {
            @Override
            public void run() {
                if (startRunnable != null) {
                    startRunnable.run();
                }
                int childCount = listView.getChildCount();
                // At the top of the list, child 0 is the spacer and is not animated.
                int childStartIndex = listView.getFirstVisiblePosition() == 0 ? 1 : 0;
                if (childStartIndex < childCount) {
                    for (int i = childStartIndex; i < childCount; i++) {
                        View child = listView.getChildAt(i);
                        // Rows start one width to the right and slide back in. Each one waits 100
                        // ms more than the one before, so with four rows the last starts after 300
                        // ms and ends at 800 ms.
                        child.setTranslationX(child.getWidth());
                        ViewPropertyAnimator animator = child.animate()
                                .setDuration(500)
                                .translationX(0)
                                .setStartDelay((i - childStartIndex) * 100)
                                .setListener(null);
                        // endRunnable is tied only to the last row, the one that starts last, so
                        // it runs once all rows have finished.
                        if (i == childCount - 1 && endRunnable != null) {
                            animator.setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    endRunnable.run();
                                }
                            });
                        }
                        animator.start();
                    }
                } else if (endRunnable != null) {
                    // With no rows besides the spacer, endRunnable still runs right away, so
                    // callers always receive it.
                    endRunnable.run();
                }
            }
        });
    }

    /**
     * Mirror of slideInItems: the same stagger and end callback, moving rows one width to the
     * right. The floating header also slides out with them, with no delay.
     */
    public void slideOutItems(final Runnable startRunnable, final Runnable endRunnable) {
        setPreDrawAction(new Runnable() {
            @Override
            public void run() {
                if (startRunnable != null) {
                    startRunnable.run();
                }
                int childCount = listView.getChildCount();
                int childStartIndex = listView.getFirstVisiblePosition() == 0 ? 1 : 0;
                if (childStartIndex < childCount) {
                    for (int i = childStartIndex; i < childCount; i++) {
                        final View child = listView.getChildAt(i);
                        ViewPropertyAnimator animator = child.animate()
                                .setDuration(500)
                                .translationX(child.getWidth())
                                .setStartDelay((i - childStartIndex) * 100)
                                .setListener(null);
                        if (i == childCount - 1 && endRunnable != null) {
                            animator.setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    endRunnable.run();
                                }
                            });
                        }
                        animator.start();
                    }
                } else if (endRunnable != null) {
                    endRunnable.run();
                }
                floatView.animate()
                        .setDuration(500)
                        .translationX(floatView.getWidth())
                        .setListener(null)
                        .start();
            }
        });
    }


    /**
     * Empty view whose size copies the head view's measured size, so the list's first row reserves
     * the space that the overlaid head view covers.
     */
    public static class HeaderSpacerView extends View {
        private View headerView;

        public HeaderSpacerView(Context context, View headerView) {
            super(context);
            this.headerView = headerView;
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (headerView == null)
                return;
            setMeasuredDimension(headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
        }
    }

}
