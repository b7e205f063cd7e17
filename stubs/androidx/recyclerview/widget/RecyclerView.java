// Stand-in for androidx.recyclerview.widget.RecyclerView: shows its adapter's items through view holders, placed by
// its LayoutManager; scrolls by touch (sharing a finger's scroll with a nested scrolling parent), fling and code;
// realizes only the items in view and reuses the holders of the others; rebinds on the adapter's change notices. Item
// animations are not played.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int INVALID_TYPE = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    Adapter mAdapter;
    LayoutManager mLayout;
    final Recycler mRecycler = new Recycler();
    final State mState = new State();
    private final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<>();
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final ArrayList<OnItemTouchListener> mOnItemTouchListeners = new ArrayList<>();
    private OnItemTouchListener mInterceptingTouchListener;
    private ItemAnimator mItemAnimator = new DefaultItemAnimator();
    private final RecyclerViewDataObserver mObserver = new RecyclerViewDataObserver();
    private final Rect mTempRect = new Rect();
    private boolean mInLayout;
    private boolean mDataSetChanged;
    private int[] mRangeBeforeLayout;

    private int mScrollState = SCROLL_STATE_IDLE;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mLastTouchX;
    private float mLastTouchY;
    private float mDownX;
    private float mDownY;
    private final ViewFlinger mViewFlinger = new ViewFlinger();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
        setClipToPadding(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setNestedScrollingEnabled(true);
        if (attrs != null) {
            String manager = null;
            int orientation = VERTICAL;
            int spanCount = 1;
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("layoutManager".equals(name)) {
                    manager = attrs.getAttributeValue(i);
                } else if ("orientation".equals(name)) {
                    orientation = attrs.getAttributeIntValue(i, VERTICAL);
                } else if ("spanCount".equals(name)) {
                    spanCount = attrs.getAttributeIntValue(i, 1);
                }
            }
            if (manager != null) {
                setLayoutManager(createLayoutManager(context, manager, orientation, spanCount));
            }
        }
    }

    /**
     * The layout manager a layout names (app:layoutManager: a full class name, one starting with
     * '.' in the app's package, or a simple name in this package), with its orientation and span.
     */
    private static LayoutManager createLayoutManager(Context context, String name, int orientation, int spanCount) {
        String className = name.startsWith(".") ? context.getPackageName() + name
                : name.contains(".") ? name : RecyclerView.class.getPackage().getName() + "." + name;
        try {
            Class<? extends LayoutManager> type = Class.forName(className, false, context.getClassLoader()).asSubclass(LayoutManager.class);
            if (GridLayoutManager.class.isAssignableFrom(type)) {
                return type.getConstructor(Context.class, int.class, int.class, boolean.class).newInstance(context, spanCount, orientation, false);
            }
            if (LinearLayoutManager.class.isAssignableFrom(type)) {
                return type.getConstructor(Context.class, int.class, boolean.class).newInstance(context, orientation, false);
            }
            return type.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not make the layout manager " + className, e);
        }
    }

    // ---- adapter and layout manager ----

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
            mAdapter.onDetachedFromRecyclerView(this);
        }
        removeAllHolders();
        mRecycler.mPool.clear();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
            adapter.onAttachedToRecyclerView(this);
        }
        if (mLayout != null) {
            mLayout.onAdapterChanged();
        }
        requestLayout();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layout == mLayout) {
            return;
        }
        stopScroll();
        removeAllHolders();
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            if (layout.mRecyclerView != null) {
                throw new IllegalArgumentException("LayoutManager " + layout + " is already attached to a RecyclerView");
            }
            layout.mRecyclerView = this;
            layout.onAttachedToWindow(this);
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setItemAnimator(ItemAnimator animator) {
        mItemAnimator = animator;
    }

    public ItemAnimator getItemAnimator() {
        return mItemAnimator;
    }

    private void removeAllHolders() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            ViewHolder holder = getChildViewHolderInt(child);
            removeViewInLayout(child);
            if (holder != null) {
                dispatchChildDetached(holder);
                mRecycler.recycleViewHolder(holder);
            }
        }
    }

    // ---- decorations and listeners ----

    public void addItemDecoration(ItemDecoration decor) {
        mItemDecorations.add(decor);
        requestLayout();
        invalidate();
    }

    public void addItemDecoration(ItemDecoration decor, int index) {
        mItemDecorations.add(index < 0 ? mItemDecorations.size() : index, decor);
        requestLayout();
        invalidate();
    }

    public int getItemDecorationCount() {
        return mItemDecorations.size();
    }

    public void removeItemDecorationAt(int index) {
        if (index < 0 || index >= mItemDecorations.size()) {
            throw new IndexOutOfBoundsException(index + " is an invalid index for size " + mItemDecorations.size());
        }
        mItemDecorations.remove(index);
        requestLayout();
        invalidate();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        mScrollListeners.remove(listener);
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        mOnItemTouchListeners.add(listener);
    }

    /** The space the decorations ask around a child. */
    Rect getItemDecorInsetsForChild(View child) {
        Rect insets = new Rect();
        for (ItemDecoration decor : mItemDecorations) {
            mTempRect.set(0, 0, 0, 0);
            decor.getItemOffsets(mTempRect, child, this, mState);
            insets.left += mTempRect.left;
            insets.top += mTempRect.top;
            insets.right += mTempRect.right;
            insets.bottom += mTempRect.bottom;
        }
        ((LayoutParams) child.getLayoutParams()).mDecorInsets.set(insets);
        return insets;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : mItemDecorations) {
            decor.onDraw(c, this, mState);
        }
    }

    // ---- holders and positions ----

    static ViewHolder getChildViewHolderInt(View child) {
        if (child == null || !(child.getLayoutParams() instanceof LayoutParams)) {
            return null;
        }
        return ((LayoutParams) child.getLayoutParams()).mViewHolder;
    }

    public ViewHolder getChildViewHolder(View child) {
        if (child.getParent() != this) {
            throw new IllegalArgumentException("View " + child + " is not a direct child of " + this);
        }
        return getChildViewHolderInt(child);
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolderInt(child);
        return holder != null ? holder.getAdapterPosition() : NO_POSITION;
    }

    public int getChildLayoutPosition(View child) {
        ViewHolder holder = getChildViewHolderInt(child);
        return holder != null ? holder.getLayoutPosition() : NO_POSITION;
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolderInt(getChildAt(i));
            if (holder != null && !holder.isRemoved() && holder.mPosition == position) {
                return holder;
            }
        }
        return null;
    }

    public ViewHolder findViewHolderForLayoutPosition(int position) {
        return findViewHolderForAdapterPosition(position);
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            if (x >= child.getLeft() + tx && x <= child.getRight() + tx
                    && y >= child.getTop() + ty && y <= child.getBottom() + ty) {
                return child;
            }
        }
        return null;
    }

    void dispatchChildAttached(ViewHolder holder) {
        if (mAdapter != null) {
            mAdapter.onViewAttachedToWindow(holder);
        }
    }

    void dispatchChildDetached(ViewHolder holder) {
        if (mAdapter != null) {
            mAdapter.onViewDetachedFromWindow(holder);
        }
    }

    // ---- measure and layout ----

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        int wMode = MeasureSpec.getMode(widthSpec);
        int hMode = MeasureSpec.getMode(heightSpec);
        int w = MeasureSpec.getSize(widthSpec);
        int h = MeasureSpec.getSize(heightSpec);
        if (wMode == MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(w, h);
            return;
        }
        // wrap content: lay the items out in the space offered and take the room they use
        mLayout.mMeasureWidth = wMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 4 : w;
        mLayout.mMeasureHeight = hMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 4 : h;
        mLayout.mMeasuring = true;
        dispatchLayout();
        mLayout.mMeasuring = false;
        int right = 0;
        int bottom = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            right = Math.max(right, child.getRight() + lp.rightMargin + lp.mDecorInsets.right);
            bottom = Math.max(bottom, child.getBottom() + lp.bottomMargin + lp.mDecorInsets.bottom);
        }
        int width = wMode == MeasureSpec.EXACTLY ? w : right + getPaddingRight();
        int height = hMode == MeasureSpec.EXACTLY ? h : bottom + getPaddingBottom();
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        if (wMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, w);
        }
        if (hMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, h);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        dispatchLayout();
    }

    void dispatchLayout() {
        if (mLayout == null || mInLayout) {
            return;
        }
        // the range of items in view before this layout, kept from a measuring pass to the layout after it
        if (mRangeBeforeLayout == null) {
            mRangeBeforeLayout = findMinMaxChildLayoutPositions();
        }
        mInLayout = true;
        try {
            mState.mItemCount = mAdapter != null ? mAdapter.getItemCount() : 0;
            if (mAdapter == null) {
                removeAllHolders();
            } else {
                mLayout.onLayoutChildren(mRecycler, mState);
            }
            mRecycler.clearScrap();
            mDataSetChanged = false;
        } finally {
            mInLayout = false;
        }
        if (!mLayout.mMeasuring) {
            int[] before = mRangeBeforeLayout;
            mRangeBeforeLayout = null;
            // as the library does: a layout that changes the range of items in view reports a scroll of (0, 0)
            if (mAdapter != null && !Arrays.equals(before, findMinMaxChildLayoutPositions())) {
                dispatchOnScrolled(0, 0);
            }
        }
    }

    private int[] findMinMaxChildLayoutPositions() {
        int[] range = {NO_POSITION, NO_POSITION};
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolderInt(getChildAt(i));
            if (holder == null) {
                continue;
            }
            int p = holder.getLayoutPosition();
            range[0] = range[0] == NO_POSITION ? p : Math.min(range[0], p);
            range[1] = Math.max(range[1], p);
        }
        return range;
    }

    // ---- scrolling ----

    public int getScrollState() {
        return mScrollState;
    }

    void setScrollState(int state) {
        if (state == mScrollState) {
            return;
        }
        mScrollState = state;
        if (state != SCROLL_STATE_SETTLING) {
            mViewFlinger.stop();
        }
        onScrollStateChanged(state);
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) {
            l.onScrollStateChanged(this, state);
        }
    }

    public void onScrollStateChanged(int state) {
    }

    public void onScrolled(int dx, int dy) {
    }

    void dispatchOnScrolled(int dx, int dy) {
        onScrollChanged(getScrollX(), getScrollY(), getScrollX() - dx, getScrollY() - dy);
        onScrolled(dx, dy);
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) {
            l.onScrolled(this, dx, dy);
        }
        invalidate();
    }

    /** Scrolls the content; returns what was consumed in x and y. */
    int[] scrollByInternal(int dx, int dy) {
        int[] consumed = new int[2];
        if (mLayout == null || mAdapter == null || mInLayout) {
            return consumed;
        }
        mInLayout = true;
        try {
            mState.mItemCount = mAdapter.getItemCount();
            if (dx != 0 && mLayout.canScrollHorizontally()) {
                consumed[0] = mLayout.scrollHorizontallyBy(dx, mRecycler, mState);
            }
            if (dy != 0 && mLayout.canScrollVertically()) {
                consumed[1] = mLayout.scrollVerticallyBy(dy, mRecycler, mState);
            }
            mRecycler.clearScrap();
        } finally {
            mInLayout = false;
        }
        if (consumed[0] != 0 || consumed[1] != 0) {
            dispatchOnScrolled(consumed[0], consumed[1]);
        }
        return consumed;
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollByInternal(x, y);
    }

    @Override
    public void scrollTo(int x, int y) {
        // the content has no single scroll offset; use scrollBy or scrollToPosition
    }

    public void scrollToPosition(int position) {
        stopScroll();
        if (mLayout != null) {
            mLayout.scrollToPosition(position);
            awakenScrollBars();
        }
    }

    public void smoothScrollToPosition(int position) {
        if (mLayout != null) {
            mLayout.smoothScrollToPosition(this, mState, position);
        }
    }

    public void smoothScrollBy(int dx, int dy) {
        if (mLayout == null) {
            return;
        }
        if (!mLayout.canScrollHorizontally()) {
            dx = 0;
        }
        if (!mLayout.canScrollVertically()) {
            dy = 0;
        }
        if (dx != 0 || dy != 0) {
            mViewFlinger.smoothScrollBy(dx, dy);
        }
    }

    public boolean fling(int velocityX, int velocityY) {
        if (mLayout == null) {
            return false;
        }
        if (!mLayout.canScrollHorizontally() || Math.abs(velocityX) < mMinFlingVelocity) {
            velocityX = 0;
        }
        if (!mLayout.canScrollVertically() || Math.abs(velocityY) < mMinFlingVelocity) {
            velocityY = 0;
        }
        if (velocityX == 0 && velocityY == 0) {
            return false;
        }
        if (mOnFlingListener != null && mOnFlingListener.onFling(velocityX, velocityY)) {
            return true;
        }
        velocityX = Math.max(-mMaxFlingVelocity, Math.min(velocityX, mMaxFlingVelocity));
        velocityY = Math.max(-mMaxFlingVelocity, Math.min(velocityY, mMaxFlingVelocity));
        mViewFlinger.fling(velocityX, velocityY);
        return true;
    }

    public void stopScroll() {
        setScrollState(SCROLL_STATE_IDLE);
        mViewFlinger.stop();
    }

    private OnFlingListener mOnFlingListener;

    public void setOnFlingListener(OnFlingListener listener) {
        mOnFlingListener = listener;
    }

    public OnFlingListener getOnFlingListener() {
        return mOnFlingListener;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return mLayout != null && mLayout.canScrollVertically() && mLayout.canScrollFurther(direction);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return mLayout != null && mLayout.canScrollHorizontally() && mLayout.canScrollFurther(direction);
    }

    @Override
    public int computeVerticalScrollOffset() {
        return mLayout != null && mLayout.canScrollVertically() ? mLayout.computeScrollOffset(mState) : 0;
    }

    @Override
    public int computeVerticalScrollExtent() {
        return mLayout != null && mLayout.canScrollVertically() ? mLayout.computeScrollExtent(mState) : 0;
    }

    @Override
    public int computeVerticalScrollRange() {
        return mLayout != null && mLayout.canScrollVertically() ? mLayout.computeScrollRange(mState) : 0;
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return mLayout != null && mLayout.canScrollHorizontally() ? mLayout.computeScrollOffset(mState) : 0;
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return mLayout != null && mLayout.canScrollHorizontally() ? mLayout.computeScrollExtent(mState) : 0;
    }

    @Override
    public int computeHorizontalScrollRange() {
        return mLayout != null && mLayout.canScrollHorizontally() ? mLayout.computeScrollRange(mState) : 0;
    }

    // ---- touch ----

    private boolean dispatchToItemTouchListeners(MotionEvent e, boolean intercepting) {
        if (mInterceptingTouchListener != null) {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                mInterceptingTouchListener = null;
            } else {
                mInterceptingTouchListener.onTouchEvent(this, e);
                int action = e.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    mInterceptingTouchListener = null;
                }
                return true;
            }
        }
        if (intercepting || e.getAction() != MotionEvent.ACTION_DOWN) {
            for (OnItemTouchListener listener : new ArrayList<>(mOnItemTouchListeners)) {
                if (listener.onInterceptTouchEvent(this, e)) {
                    mInterceptingTouchListener = listener;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        for (OnItemTouchListener listener : mOnItemTouchListeners) {
            listener.onRequestDisallowInterceptTouchEvent(disallowIntercept);
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (dispatchToItemTouchListeners(e, true)) {
            return true;
        }
        if (mLayout == null) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastTouchX = e.getX();
                mDownY = mLastTouchY = e.getY();
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                mVelocityTracker.clear();
                mVelocityTracker.addMovement(e);
                startNestedScroll(nestedAxes());
                if (mScrollState == SCROLL_STATE_SETTLING) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(e);
                }
                if (mScrollState != SCROLL_STATE_DRAGGING && startDragIfMoved(e)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                break;
            default:
                break;
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    private boolean startDragIfMoved(MotionEvent e) {
        float dx = e.getX() - mDownX;
        float dy = e.getY() - mDownY;
        boolean start = false;
        if (mLayout.canScrollHorizontally() && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            start = true;
        }
        if (mLayout.canScrollVertically() && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
            start = true;
        }
        if (start) {
            mLastTouchX = e.getX();
            mLastTouchY = e.getY();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            setScrollState(SCROLL_STATE_DRAGGING);
        }
        return start;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (dispatchToItemTouchListeners(e, false)) {
            return true;
        }
        if (mLayout == null) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastTouchX = e.getX();
                mDownY = mLastTouchY = e.getY();
                startNestedScroll(nestedAxes());
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING) {
                    startDragIfMoved(e);
                }
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    int dx = (int) (mLastTouchX - e.getX());
                    int dy = (int) (mLastTouchY - e.getY());
                    mLastTouchX = e.getX();
                    mLastTouchY = e.getY();
                    scrollByNested(mLayout.canScrollHorizontally() ? dx : 0, mLayout.canScrollVertically() ? dy : 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                stopNestedScroll();
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int vx = (int) -mVelocityTracker.getXVelocity();
                int vy = (int) -mVelocityTracker.getYVelocity();
                mVelocityTracker.clear();
                if (mScrollState != SCROLL_STATE_DRAGGING || !fling(vx, vy)) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                mVelocityTracker.clear();
                setScrollState(SCROLL_STATE_IDLE);
                break;
            default:
                break;
        }
        return true;
    }

    private int nestedAxes() {
        return mLayout.canScrollVertically() ? SCROLL_AXIS_VERTICAL : SCROLL_AXIS_HORIZONTAL;
    }

    /**
     * A finger's scroll: a nested scrolling parent (an app bar's CoordinatorLayout) may take part
     * of it before the list and what the list leaves after it; as the list moves on screen with
     * it, the last touch is moved by as much.
     */
    private void scrollByNested(int dx, int dy) {
        int[] consumed = new int[2];
        int[] offset = new int[2];
        if (dispatchNestedPreScroll(dx, dy, consumed, offset)) {
            dx -= consumed[0];
            dy -= consumed[1];
            mLastTouchX -= offset[0];
            mLastTouchY -= offset[1];
        }
        consumed = scrollByInternal(dx, dy);
        if (dispatchNestedScroll(consumed[0], consumed[1], dx - consumed[0], dy - consumed[1], offset)) {
            mLastTouchX -= offset[0];
            mLastTouchY -= offset[1];
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroll();
    }

    /** Runs flings and smooth scrolls frame by frame. */
    private class ViewFlinger implements Runnable {
        private final OverScroller mScroller = new OverScroller(getContext());
        private int mLastX;
        private int mLastY;
        private boolean mRunning;

        void fling(int vx, int vy) {
            mLastX = mLastY = 0;
            mScroller.fling(0, 0, vx, vy, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
            start();
        }

        void smoothScrollBy(int dx, int dy) {
            mLastX = mLastY = 0;
            mScroller.startScroll(0, 0, dx, dy, 250);
            start();
        }

        private void start() {
            setScrollState(SCROLL_STATE_SETTLING);
            mRunning = true;
            removeCallbacks(this);
            postOnAnimation(this);
        }

        void stop() {
            if (mRunning) {
                mRunning = false;
                removeCallbacks(this);
                mScroller.abortAnimation();
            }
        }

        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            if (!mScroller.computeScrollOffset()) {
                mRunning = false;
                setScrollState(SCROLL_STATE_IDLE);
                return;
            }
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();
            int dx = x - mLastX;
            int dy = y - mLastY;
            mLastX = x;
            mLastY = y;
            int[] consumed = scrollByInternal(dx, dy);
            boolean blocked = (dx != 0 && consumed[0] == 0) || (dy != 0 && consumed[1] == 0);
            if (mScroller.isFinished() || blocked) {
                mRunning = false;
                mScroller.abortAnimation();
                setScrollState(SCROLL_STATE_IDLE);
            } else {
                postOnAnimation(this);
            }
        }
    }

    // ---- layout params ----

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams && (mLayout == null || mLayout.checkLayoutParams((LayoutParams) p));
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        if (mLayout == null) {
            return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return mLayout.generateDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        if (mLayout != null) {
            return mLayout.generateLayoutParams(getContext(), attrs);
        }
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (mLayout != null) {
            return mLayout.generateLayoutParams(p);
        }
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    // ---- change notices ----

    private class RecyclerViewDataObserver extends AdapterDataObserver {
        /**
         * After a whole-set change every holder is bound again at the next layout, so range notices
         * before it move or mark none, whatever their positions (the library drops them then too).
         */
        private boolean dropped() {
            if (mDataSetChanged) {
                requestLayout();
            }
            return mDataSetChanged;
        }

        @Override
        public void onChanged() {
            mDataSetChanged = true;
            for (int i = 0; i < getChildCount(); i++) {
                ViewHolder holder = getChildViewHolderInt(getChildAt(i));
                if (holder != null) {
                    holder.mFlags |= ViewHolder.FLAG_INVALID;
                }
            }
            requestLayout();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            if (dropped()) {
                return;
            }
            for (int i = 0; i < getChildCount(); i++) {
                ViewHolder holder = getChildViewHolderInt(getChildAt(i));
                if (holder != null && holder.mPosition >= positionStart && holder.mPosition < positionStart + itemCount) {
                    holder.mFlags |= ViewHolder.FLAG_UPDATE;
                    holder.addPayload(payload);
                }
            }
            requestLayout();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (dropped()) {
                return;
            }
            for (int i = 0; i < getChildCount(); i++) {
                ViewHolder holder = getChildViewHolderInt(getChildAt(i));
                if (holder != null && holder.mPosition >= positionStart) {
                    holder.mPosition += itemCount;
                }
            }
            if (mLayout != null) {
                mLayout.onItemsInserted(positionStart, itemCount);
            }
            requestLayout();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (dropped()) {
                return;
            }
            for (int i = 0; i < getChildCount(); i++) {
                ViewHolder holder = getChildViewHolderInt(getChildAt(i));
                if (holder == null) {
                    continue;
                }
                if (holder.mPosition >= positionStart + itemCount) {
                    holder.mPosition -= itemCount;
                } else if (holder.mPosition >= positionStart) {
                    holder.mFlags |= ViewHolder.FLAG_REMOVED;
                }
            }
            if (mLayout != null) {
                mLayout.onItemsRemoved(positionStart, itemCount);
            }
            requestLayout();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (dropped()) {
                return;
            }
            for (int i = 0; i < getChildCount(); i++) {
                ViewHolder holder = getChildViewHolderInt(getChildAt(i));
                if (holder == null) {
                    continue;
                }
                int p = holder.mPosition;
                if (p >= fromPosition && p < fromPosition + itemCount) {
                    holder.mPosition = toPosition + (p - fromPosition);
                } else if (fromPosition < toPosition && p >= fromPosition + itemCount && p < toPosition + itemCount) {
                    holder.mPosition -= itemCount;
                } else if (toPosition < fromPosition && p >= toPosition && p < fromPosition) {
                    holder.mPosition += itemCount;
                }
            }
            requestLayout();
        }
    }

    // ==== nested types ====

    public abstract static class Adapter<VH extends ViewHolder> {
        private final AdapterDataObservable mObservable = new AdapterDataObservable();
        private boolean mHasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public void setHasStableIds(boolean hasStableIds) {
            mHasStableIds = hasStableIds;
        }

        public final boolean hasStableIds() {
            return mHasStableIds;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            if (holder.itemView.getParent() != null) {
                throw new IllegalStateException("ViewHolder views must not be attached when created.");
            }
            holder.mItemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.mPosition = position;
            if (mHasStableIds) {
                holder.mItemId = getItemId(position);
            }
            List<Object> payloads = holder.getUnmodifiedPayloads();
            holder.mFlags &= ~(ViewHolder.FLAG_UPDATE | ViewHolder.FLAG_INVALID | ViewHolder.FLAG_REMOVED);
            holder.mFlags |= ViewHolder.FLAG_BOUND;
            onBindViewHolder(holder, position, payloads);
            holder.clearPayload();
        }

        public void onViewRecycled(VH holder) {
        }

        public boolean onFailedToRecycleView(VH holder) {
            return false;
        }

        public void onViewAttachedToWindow(VH holder) {
        }

        public void onViewDetachedFromWindow(VH holder) {
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public final boolean hasObservers() {
            return !mObservable.mObservers.isEmpty();
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            mObservable.mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservable.mObservers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : mObservable.copy()) {
                o.onChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1, null);
        }

        public final void notifyItemChanged(int position, Object payload) {
            notifyItemRangeChanged(position, 1, payload);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount, null);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (AdapterDataObserver o : mObservable.copy()) {
                o.onItemRangeChanged(positionStart, itemCount, payload);
            }
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (AdapterDataObserver o : mObservable.copy()) {
                o.onItemRangeInserted(positionStart, itemCount);
            }
        }

        public final void notifyItemRemoved(int position) {
            notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (AdapterDataObserver o : mObservable.copy()) {
                o.onItemRangeRemoved(positionStart, itemCount);
            }
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (AdapterDataObserver o : mObservable.copy()) {
                o.onItemRangeMoved(fromPosition, toPosition, 1);
            }
        }
    }

    static class AdapterDataObservable {
        final ArrayList<AdapterDataObserver> mObservers = new ArrayList<>();

        List<AdapterDataObserver> copy() {
            return new ArrayList<>(mObservers);
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onItemRangeChanged(positionStart, itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }
    }

    public abstract static class ViewHolder {
        static final int FLAG_BOUND = 1;
        static final int FLAG_UPDATE = 1 << 1;
        static final int FLAG_INVALID = 1 << 2;
        static final int FLAG_REMOVED = 1 << 3;

        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType = INVALID_TYPE;
        long mItemId = NO_ID;
        int mFlags;
        private List<Object> mPayloads;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return isRemoved() ? NO_POSITION : mPosition;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }

        @Deprecated
        public final int getPosition() {
            return mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }

        public final long getItemId() {
            return mItemId;
        }

        boolean isRemoved() {
            return (mFlags & FLAG_REMOVED) != 0;
        }

        boolean needsBind() {
            return (mFlags & FLAG_BOUND) == 0 || (mFlags & (FLAG_UPDATE | FLAG_INVALID)) != 0;
        }

        void addPayload(Object payload) {
            if (payload == null) {
                // a full rebind
                mFlags |= FLAG_INVALID;
                mPayloads = null;
            } else if ((mFlags & FLAG_INVALID) == 0) {
                if (mPayloads == null) {
                    mPayloads = new ArrayList<>();
                }
                mPayloads.add(payload);
            }
        }

        List<Object> getUnmodifiedPayloads() {
            if ((mFlags & FLAG_INVALID) == 0 && mPayloads != null) {
                return Collections.unmodifiableList(new ArrayList<>(mPayloads));
            }
            return Collections.emptyList();
        }

        void clearPayload() {
            mPayloads = null;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{" + Integer.toHexString(hashCode()) + " position=" + mPosition
                    + " type=" + mItemViewType + "}";
        }
    }

    public static class LayoutParams extends MarginLayoutParams {
        ViewHolder mViewHolder;
        final Rect mDecorInsets = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super((MarginLayoutParams) source);
        }

        public int getViewAdapterPosition() {
            return mViewHolder != null ? mViewHolder.getAdapterPosition() : NO_POSITION;
        }

        public int getViewLayoutPosition() {
            return mViewHolder != null ? mViewHolder.getLayoutPosition() : NO_POSITION;
        }
    }

    /** Keeps holders out of view by type for reuse. */
    public static class RecycledViewPool {
        private static final int DEFAULT_MAX_SCRAP = 5;
        private final SparseArray<ArrayList<ViewHolder>> mScrap = new SparseArray<>();
        private final SparseArray<Integer> mMax = new SparseArray<>();

        public ViewHolder getRecycledView(int viewType) {
            ArrayList<ViewHolder> list = mScrap.get(viewType);
            if (list == null || list.isEmpty()) {
                return null;
            }
            return list.remove(list.size() - 1);
        }

        public void putRecycledView(ViewHolder holder) {
            int type = holder.getItemViewType();
            ArrayList<ViewHolder> list = mScrap.get(type);
            if (list == null) {
                list = new ArrayList<>();
                mScrap.put(type, list);
            }
            if (list.size() >= mMax.get(type, DEFAULT_MAX_SCRAP) || list.contains(holder)) {
                return;
            }
            holder.mPosition = NO_POSITION;
            holder.mItemId = NO_ID;
            holder.mFlags = 0;
            holder.clearPayload();
            list.add(holder);
        }

        public void clear() {
            mScrap.clear();
        }
    }

    /** Hands views for positions to the layout manager: the holder that showed it, a pooled one, or a new one. */
    public final class Recycler {
        RecycledViewPool mPool = new RecycledViewPool();
        private final ArrayList<ViewHolder> mAttachedScrap = new ArrayList<>();

        public View getViewForPosition(int position) {
            if (position < 0 || position >= mState.getItemCount()) {
                throw new IndexOutOfBoundsException("Invalid item position " + position + ". Item count:" + mState.getItemCount());
            }
            int type = mAdapter.getItemViewType(position);
            ViewHolder holder = null;
            for (int i = 0; i < mAttachedScrap.size(); i++) {
                ViewHolder h = mAttachedScrap.get(i);
                if (h.mPosition == position && !h.isRemoved() && h.getItemViewType() == type) {
                    holder = mAttachedScrap.remove(i);
                    break;
                }
            }
            if (holder == null) {
                holder = mPool.getRecycledView(type);
            }
            if (holder == null) {
                holder = mAdapter.createViewHolder(RecyclerView.this, type);
            }
            if (holder.needsBind() || holder.mPosition != position) {
                mAdapter.bindViewHolder(holder, position);
            }
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            LayoutParams rvLp;
            if (lp == null) {
                rvLp = (LayoutParams) generateDefaultLayoutParams();
                holder.itemView.setLayoutParams(rvLp);
            } else if (!checkLayoutParams(lp)) {
                rvLp = (LayoutParams) generateLayoutParams(lp);
                holder.itemView.setLayoutParams(rvLp);
            } else {
                rvLp = (LayoutParams) lp;
            }
            rvLp.mViewHolder = holder;
            return holder.itemView;
        }

        public void recycleView(View view) {
            ViewHolder holder = getChildViewHolderInt(view);
            if (holder != null) {
                recycleViewHolder(holder);
            }
        }

        void recycleViewHolder(ViewHolder holder) {
            if (mAdapter != null) {
                mAdapter.onViewRecycled(holder);
            }
            mPool.putRecycledView(holder);
        }

        void scrapView(View view) {
            ViewHolder holder = getChildViewHolderInt(view);
            if (holder != null) {
                mAttachedScrap.add(holder);
            }
        }

        boolean isScrapped(View view) {
            ViewHolder holder = getChildViewHolderInt(view);
            return holder != null && mAttachedScrap.contains(holder);
        }

        /** Holders not used again in a layout pass leave the view. */
        void clearScrap() {
            for (ViewHolder holder : mAttachedScrap) {
                if (holder.itemView.getParent() == RecyclerView.this) {
                    removeViewInLayout(holder.itemView);
                    dispatchChildDetached(holder);
                }
                recycleViewHolder(holder);
            }
            mAttachedScrap.clear();
        }
    }

    public static class State {
        int mItemCount;

        public int getItemCount() {
            return mItemCount;
        }
    }

    /** Places the items. Subclasses lay out in onLayoutChildren and scroll in scroll*By. */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;
        int mMeasureWidth;
        int mMeasureHeight;
        boolean mMeasuring;

        public abstract LayoutParams generateDefaultLayoutParams();

        public LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
            if (lp instanceof LayoutParams) {
                return new LayoutParams((LayoutParams) lp);
            } else if (lp instanceof MarginLayoutParams) {
                return new LayoutParams((MarginLayoutParams) lp);
            }
            return new LayoutParams(lp);
        }

        public LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
            return new LayoutParams(c, attrs);
        }

        public boolean checkLayoutParams(LayoutParams lp) {
            return lp != null;
        }

        public void onLayoutChildren(Recycler recycler, State state) {
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        public int scrollHorizontallyBy(int dx, Recycler recycler, State state) {
            return 0;
        }

        public int scrollVerticallyBy(int dy, Recycler recycler, State state) {
            return 0;
        }

        public void scrollToPosition(int position) {
        }

        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            scrollToPosition(position);
        }

        public boolean isAutoMeasureEnabled() {
            return false;
        }

        public void onAttachedToWindow(RecyclerView view) {
        }

        void onAdapterChanged() {
        }

        void onItemsInserted(int positionStart, int itemCount) {
        }

        void onItemsRemoved(int positionStart, int itemCount) {
        }

        /** Whether content lies further in the given direction (negative: toward the start). */
        boolean canScrollFurther(int direction) {
            return false;
        }

        int computeScrollOffset(State state) {
            return 0;
        }

        int computeScrollExtent(State state) {
            return 0;
        }

        int computeScrollRange(State state) {
            return 0;
        }

        public boolean getClipToPadding() {
            return mRecyclerView != null && mRecyclerView.getClipToPadding();
        }

        public void requestLayout() {
            if (mRecyclerView != null) {
                mRecyclerView.requestLayout();
            }
        }

        public int getWidth() {
            if (mMeasuring) {
                return mMeasureWidth;
            }
            return mRecyclerView != null ? mRecyclerView.getWidth() : 0;
        }

        public int getHeight() {
            if (mMeasuring) {
                return mMeasureHeight;
            }
            return mRecyclerView != null ? mRecyclerView.getHeight() : 0;
        }

        public int getPaddingLeft() {
            return mRecyclerView != null ? mRecyclerView.getPaddingLeft() : 0;
        }

        public int getPaddingTop() {
            return mRecyclerView != null ? mRecyclerView.getPaddingTop() : 0;
        }

        public int getPaddingRight() {
            return mRecyclerView != null ? mRecyclerView.getPaddingRight() : 0;
        }

        public int getPaddingBottom() {
            return mRecyclerView != null ? mRecyclerView.getPaddingBottom() : 0;
        }

        public int getChildCount() {
            return mRecyclerView != null ? mRecyclerView.getChildCount() : 0;
        }

        public View getChildAt(int index) {
            return mRecyclerView != null ? mRecyclerView.getChildAt(index) : null;
        }

        public int getItemCount() {
            Adapter a = mRecyclerView != null ? mRecyclerView.getAdapter() : null;
            return a != null ? a.getItemCount() : 0;
        }

        public int getPosition(View view) {
            return ((LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        }

        public View findViewByPosition(int position) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                ViewHolder holder = getChildViewHolderInt(child);
                if (holder != null && holder.mPosition == position && !holder.isRemoved()) {
                    return child;
                }
            }
            return null;
        }

        /** Adds a view handed out by the recycler, at the end or at the given index. */
        public void addView(View child) {
            addView(child, -1);
        }

        public void addView(View child, int index) {
            RecyclerView rv = mRecyclerView;
            if (child.getParent() == rv) {
                return;
            }
            rv.addViewInLayout(child, index, child.getLayoutParams(), true);
            ViewHolder holder = getChildViewHolderInt(child);
            if (holder != null) {
                rv.dispatchChildAttached(holder);
            }
        }

        /**
         * Puts all children aside; the ones not asked for again are recycled after the layout. A
         * child whose data set changed (invalid, no stable ids) has no position to be found by, so
         * it leaves the view and goes to the pool at once, to be bound again for any position.
         */
        public void detachAndScrapAttachedViews(Recycler recycler) {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                ViewHolder holder = getChildViewHolderInt(child);
                if (holder != null && (holder.mFlags & ViewHolder.FLAG_INVALID) != 0 && !holder.isRemoved()
                        && mRecyclerView.mAdapter != null && !mRecyclerView.mAdapter.hasStableIds()) {
                    removeAndRecycleView(child, recycler);
                } else {
                    recycler.scrapView(child);
                }
            }
        }

        public void removeAndRecycleView(View child, Recycler recycler) {
            mRecyclerView.removeViewInLayout(child);
            ViewHolder holder = getChildViewHolderInt(child);
            if (holder != null) {
                mRecyclerView.dispatchChildDetached(holder);
            }
            recycler.recycleView(child);
        }

        public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = mRecyclerView.getItemDecorInsetsForChild(child);
            widthUsed += insets.left + insets.right;
            heightUsed += insets.top + insets.bottom;
            int widthSpec = getChildMeasureSpec(getWidth(), getPaddingLeft() + getPaddingRight()
                    + lp.leftMargin + lp.rightMargin + widthUsed, lp.width, canScrollHorizontally());
            int heightSpec = getChildMeasureSpec(getHeight(), getPaddingTop() + getPaddingBottom()
                    + lp.topMargin + lp.bottomMargin + heightUsed, lp.height, canScrollVertically());
            child.measure(widthSpec, heightSpec);
        }

        public static int getChildMeasureSpec(int parentSize, int padding, int childDimension, boolean canScroll) {
            int size = Math.max(0, parentSize - padding);
            if (childDimension >= 0) {
                return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
            }
            if (canScroll) {
                if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
                    return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
                }
                return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
                return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            }
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
        }

        public int getDecoratedMeasuredWidth(View child) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            return child.getMeasuredWidth() + lp.mDecorInsets.left + lp.mDecorInsets.right;
        }

        public int getDecoratedMeasuredHeight(View child) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            return child.getMeasuredHeight() + lp.mDecorInsets.top + lp.mDecorInsets.bottom;
        }

        /** Lays the child out inside the given box, which includes its margins and decoration insets. */
        public void layoutDecoratedWithMargins(View child, int left, int top, int right, int bottom) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = lp.mDecorInsets;
            child.layout(left + insets.left + lp.leftMargin, top + insets.top + lp.topMargin,
                    right - insets.right - lp.rightMargin, bottom - insets.bottom - lp.bottomMargin);
        }

        public int getDecoratedLeft(View child) {
            return child.getLeft() - ((LayoutParams) child.getLayoutParams()).mDecorInsets.left;
        }

        public int getDecoratedTop(View child) {
            return child.getTop() - ((LayoutParams) child.getLayoutParams()).mDecorInsets.top;
        }

        public int getDecoratedRight(View child) {
            return child.getRight() + ((LayoutParams) child.getLayoutParams()).mDecorInsets.right;
        }

        public int getDecoratedBottom(View child) {
            return child.getBottom() + ((LayoutParams) child.getLayoutParams()).mDecorInsets.bottom;
        }

        public void offsetChildrenHorizontal(int dx) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(dx);
            }
        }

        public void offsetChildrenVertical(int dy) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetTopAndBottom(dy);
            }
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            getItemOffsets(outRect, ((LayoutParams) view.getLayoutParams()).getViewLayoutPosition(), parent);
        }

        /** the older form, by the item's layout position; the form above calls it */
        @Deprecated
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    public abstract static class OnFlingListener {
        public abstract boolean onFling(int velocityX, int velocityY);
    }

    /** Item animations are not played by the stand-in; this keeps the settings callers make. */
    public abstract static class ItemAnimator {
        private long mAddDuration = 120;

        public void setAddDuration(long addDuration) {
            mAddDuration = addDuration;
        }
    }
}
