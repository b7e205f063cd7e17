// Stand-in for androidx.viewpager.widget.ViewPager: shows its adapter's pages side by side, one screen wide each,
// keeping the pages within the offscreen limit of the current one; swipes and setCurrentItem move between them.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    static class ItemInfo {
        Object object;
        int position;
    }

    private final ArrayList<ItemInfo> mItems = new ArrayList<>();
    private PagerAdapter mAdapter;
    private int mCurItem;
    /** Until the first layout with an adapter, which reports the current page's place to the listeners. */
    private boolean mFirstLayout = true;
    private int mRestoredCurItem = -1;
    private int mOffscreenPageLimit = 1;
    private PagerObserver mObserver;
    private OnPageChangeListener mOnPageChangeListener;
    private final List<OnPageChangeListener> mOnPageChangeListeners = new ArrayList<>();
    private PageTransformer mPageTransformer;
    private int mScrollState = SCROLL_STATE_IDLE;
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;
    private boolean mIsBeingDragged;
    private boolean mIsUnableToDrag;
    private float mInitialMotionX;
    private float mInitialMotionY;
    private float mLastMotionX;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledPagingTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    // ---- adapter ----

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.setViewPagerObserver(null);
            mAdapter.startUpdate(this);
            for (ItemInfo ii : mItems) {
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
            mAdapter.finishUpdate(this);
            mItems.clear();
            removeAllViews();
            mCurItem = 0;
            scrollTo(0, 0);
        }
        mAdapter = adapter;
        mFirstLayout = true;
        if (adapter != null) {
            if (mObserver == null) {
                mObserver = new PagerObserver();
            }
            adapter.setViewPagerObserver(mObserver);
            int count = adapter.getCount();
            if (mRestoredCurItem >= 0) {
                mCurItem = Math.max(0, Math.min(mRestoredCurItem, count - 1));
                mRestoredCurItem = -1;
            }
            populate();
            if (count > 0) {
                dispatchOnPageSelected(mCurItem);
            }
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    private class PagerObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            dataSetChanged();
        }

        @Override
        public void onInvalidated() {
            dataSetChanged();
        }
    }

    void dataSetChanged() {
        int count = mAdapter.getCount();
        int newCurrItem = mCurItem;
        boolean needPopulate = false;
        mAdapter.startUpdate(this);
        for (int i = 0; i < mItems.size(); i++) {
            ItemInfo ii = mItems.get(i);
            int newPos = mAdapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (newPos == PagerAdapter.POSITION_NONE) {
                mItems.remove(i--);
                mAdapter.destroyItem(this, ii.position, ii.object);
                needPopulate = true;
                if (mCurItem == ii.position) {
                    newCurrItem = Math.max(0, Math.min(mCurItem, count - 1));
                }
                continue;
            }
            if (ii.position != newPos) {
                if (ii.position == mCurItem) {
                    newCurrItem = newPos;
                }
                ii.position = newPos;
                needPopulate = true;
            }
        }
        mAdapter.finishUpdate(this);
        if (count > 0 && newCurrItem >= count) {
            newCurrItem = count - 1;
            needPopulate = true;
        }
        if (needPopulate || mItems.size() < Math.min(count, 2 * mOffscreenPageLimit + 1)) {
            boolean selected = newCurrItem != mCurItem;
            mCurItem = newCurrItem;
            populate();
            scrollToItem(mCurItem);
            if (selected) {
                dispatchOnPageSelected(mCurItem);
            }
        }
        requestLayout();
    }

    /** Makes the pages in reach of the current one and drops the others. */
    void populate() {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        int start = Math.max(0, mCurItem - mOffscreenPageLimit);
        int end = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
        mAdapter.startUpdate(this);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            if (ii.position < start || ii.position > end) {
                mItems.remove(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        ItemInfo current = null;
        for (int p = start; p <= end; p++) {
            ItemInfo ii = infoForPosition(p);
            if (ii == null) {
                ii = new ItemInfo();
                ii.position = p;
                ii.object = mAdapter.instantiateItem(this, p);
                int index = 0;
                while (index < mItems.size() && mItems.get(index).position < p) {
                    index++;
                }
                mItems.add(index, ii);
            }
            if (p == mCurItem) {
                current = ii;
            }
        }
        mAdapter.setPrimaryItem(this, mCurItem, current != null ? current.object : null);
        mAdapter.finishUpdate(this);
        requestLayout();
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    // ---- current item ----

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItemInternal(item, smoothScroll, false);
    }

    private void setCurrentItemInternal(int item, boolean smoothScroll, boolean always) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        if (!always && mCurItem == item && !mItems.isEmpty()) {
            return;
        }
        boolean dispatchSelected = mCurItem != item;
        mCurItem = item;
        populate();
        int destX = item * pageWidth();
        if (smoothScroll && getWidth() > 0 && destX != getScrollX()) {
            int sx = getScrollX();
            mScroller.startScroll(sx, 0, destX - sx, 0, Math.min(600, Math.max(200, Math.abs(destX - sx) / 3)));
            setScrollState(SCROLL_STATE_SETTLING);
            postInvalidateOnAnimation();
        } else {
            mScroller.abortAnimation();
            scrollTo(destX, 0);
            pageScrolled(destX);
            setScrollState(SCROLL_STATE_IDLE);
        }
        if (dispatchSelected) {
            dispatchOnPageSelected(item);
        }
    }

    public void setOffscreenPageLimit(int limit) {
        limit = Math.max(1, limit);
        if (limit != mOffscreenPageLimit) {
            mOffscreenPageLimit = limit;
            populate();
        }
    }

    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        mPageTransformer = transformer;
    }

    // ---- listeners ----

    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListeners.remove(listener);
    }

    public void clearOnPageChangeListeners() {
        mOnPageChangeListeners.clear();
    }

    private List<OnPageChangeListener> listeners() {
        List<OnPageChangeListener> all = new ArrayList<>();
        if (mOnPageChangeListener != null) {
            all.add(mOnPageChangeListener);
        }
        all.addAll(mOnPageChangeListeners);
        return all;
    }

    private void dispatchOnPageSelected(int position) {
        for (OnPageChangeListener l : listeners()) {
            l.onPageSelected(position);
        }
    }

    private void setScrollState(int newState) {
        if (mScrollState == newState) {
            return;
        }
        mScrollState = newState;
        for (OnPageChangeListener l : listeners()) {
            l.onPageScrollStateChanged(newState);
        }
    }

    private int pageWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void pageScrolled(int xpos) {
        int width = pageWidth();
        if (width <= 0) {
            return;
        }
        int position = Math.max(0, xpos / width);
        int offsetPixels = xpos - position * width;
        float offset = offsetPixels / (float) width;
        for (OnPageChangeListener l : listeners()) {
            l.onPageScrolled(position, offset, offsetPixels);
        }
        if (mPageTransformer != null) {
            int childWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float transformPos = (float) (child.getLeft() - xpos - getPaddingLeft()) / childWidth;
                mPageTransformer.transformPage(child, transformPos);
            }
        }
    }

    private void scrollToItem(int item) {
        int destX = item * pageWidth();
        if (destX != getScrollX()) {
            scrollTo(destX, 0);
            pageScrolled(destX);
        }
    }

    @Override
    public void computeScroll() {
        if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            pageScrolled(mScroller.getCurrX());
            postInvalidateOnAnimation();
            return;
        }
        if (mScrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    // ---- measure and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int childHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int ws = MeasureSpec.makeMeasureSpec(Math.max(0, childWidth), MeasureSpec.EXACTLY);
        int hs = MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(ws, hs);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            mScroller.abortAnimation();
            scrollTo(mCurItem * (w - getPaddingLeft() - getPaddingRight()), 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = pageWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || mAdapter == null) {
                continue;
            }
            ItemInfo ii = infoForChild(child);
            if (ii == null) {
                continue;
            }
            int left = getPaddingLeft() + ii.position * width;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        if (mFirstLayout && width > 0 && mAdapter != null && mAdapter.getCount() > 0) {
            mFirstLayout = false;
            scrollTo(mCurItem * width, 0);
            pageScrolled(mCurItem * width);
        } else if (mScroller.isFinished() && !mIsBeingDragged) {
            scrollToItem(mCurItem);
        }
    }

    // ---- touch ----

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mAdapter == null) {
            return false;
        }
        int width = pageWidth();
        int scrollX = getScrollX();
        if (direction < 0) {
            return scrollX > 0;
        }
        return scrollX < (mAdapter.getCount() - 1) * width;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            mIsUnableToDrag = false;
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            mLastMotionX = mInitialMotionX = ev.getX();
            mInitialMotionY = ev.getY();
            mIsUnableToDrag = false;
            if (mScrollState == SCROLL_STATE_SETTLING && Math.abs(mScroller.getFinalX() - mScroller.getCurrX()) > mTouchSlop) {
                mScroller.abortAnimation();
                mIsBeingDragged = true;
                requestParentDisallowInterceptTouchEvent();
                setScrollState(SCROLL_STATE_DRAGGING);
            } else {
                mIsBeingDragged = false;
            }
        } else if (action == MotionEvent.ACTION_MOVE && !mIsBeingDragged && !mIsUnableToDrag) {
            float dx = ev.getX() - mInitialMotionX;
            float dy = Math.abs(ev.getY() - mInitialMotionY);
            if (Math.abs(dx) > mTouchSlop && Math.abs(dx) * 0.5f > dy) {
                mIsBeingDragged = true;
                requestParentDisallowInterceptTouchEvent();
                setScrollState(SCROLL_STATE_DRAGGING);
                mLastMotionX = ev.getX();
            } else if (dy > mTouchSlop) {
                mIsUnableToDrag = true;
            }
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        return mIsBeingDragged;
    }

    private void requestParentDisallowInterceptTouchEvent() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.abortAnimation();
                mLastMotionX = mInitialMotionX = ev.getX();
                mInitialMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    float dx = Math.abs(ev.getX() - mLastMotionX);
                    if (dx > mTouchSlop) {
                        mIsBeingDragged = true;
                        requestParentDisallowInterceptTouchEvent();
                        setScrollState(SCROLL_STATE_DRAGGING);
                        mLastMotionX = ev.getX();
                    }
                }
                if (mIsBeingDragged) {
                    float delta = mLastMotionX - ev.getX();
                    mLastMotionX = ev.getX();
                    int maxX = (mAdapter.getCount() - 1) * pageWidth();
                    int x = (int) Math.max(0, Math.min(maxX, getScrollX() + delta));
                    scrollTo(x, 0);
                    pageScrolled(x);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocity = (int) mVelocityTracker.getXVelocity();
                    int width = pageWidth();
                    int current = width > 0 ? getScrollX() / width : mCurItem;
                    float offset = width > 0 ? (getScrollX() - current * width) / (float) width : 0;
                    int target;
                    if (Math.abs(velocity) > mMinimumVelocity && Math.abs(ev.getX() - mInitialMotionX) > mTouchSlop) {
                        target = velocity > 0 ? current : current + 1;
                    } else {
                        target = Math.round(current + offset);
                    }
                    mIsBeingDragged = false;
                    setCurrentItemInternal(target, true, true);
                }
                mVelocityTracker.clear();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    setCurrentItemInternal(mCurItem, true, true);
                }
                mVelocityTracker.clear();
                break;
            default:
                break;
        }
        return true;
    }

    // ---- saved state ----

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState ss = new SavedState(super.onSaveInstanceState());
        ss.position = mCurItem;
        if (mAdapter != null) {
            ss.adapterState = mAdapter.saveState();
        }
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        if (mAdapter != null) {
            mAdapter.restoreState(ss.adapterState, ss.loader);
            setCurrentItemInternal(ss.position, false, true);
        } else {
            mRestoredCurItem = ss.position;
        }
    }

    /** The pager's saved state: the current page and the adapter's own state. */
    public static class SavedState extends AbsSavedState {
        int position;
        Parcelable adapterState;
        ClassLoader loader;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
            if (loader == null) {
                loader = getClass().getClassLoader();
            }
            position = in.readInt();
            adapterState = in.readParcelable(loader);
            this.loader = loader;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
            out.writeParcelable(adapterState, flags);
        }

        public static final Creator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedState(in, loader);
            }

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in, null);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
