/*
 * Stands in for the pull-to-refresh layout of android-Ultra-Pull-To-Refresh (in.srain.cube.views.ptr),
 * which no registry here serves. It lives beside the project's own ptr.PtrHandler / PtrUIHandler /
 * PtrIndicator, which it drives, and keeps the short member names the app's pages call.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import ptr.PtrHandler;
import ptr.PtrIndicator;
import ptr.PtrUIHandler;

/**
 * A header above one content view: pulling the content down past the refresh offset and letting go
 * starts a refresh through the {@link PtrHandler}; the page ends it with {@link #C(boolean, boolean)}.
 */
public class PtrFrameLayout extends ViewGroup {

    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    private final PtrIndicator mIndicator = new PtrIndicator();
    private final int mTouchSlop;
    private View mHeaderView;
    private View mContent;
    private PtrHandler mPtrHandler;
    private byte mStatus = PTR_STATUS_INIT;
    private boolean mKeepHeaderWhenRefresh = true;
    private int mOffsetToKeepHeaderWhileLoading = -1;
    private int mOffsetToRefresh = -1;
    private boolean mPinContent;
    private boolean mDisableWhenHorizontalMove;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mPulling;
    private boolean mHorizontalMove;
    private int mScrollTarget;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null && header != null && mHeaderView != header) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        if (header != null && header.getParent() == null) {
            LayoutParams lp = header.getLayoutParams();
            addView(header, lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public PtrIndicator getPtrIndicator() {
        return mIndicator;
    }

    public boolean isKeepHeaderWhenRefresh() {
        return mKeepHeaderWhenRefresh;
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
        mKeepHeaderWhenRefresh = keep;
    }

    public int getOffsetToKeepHeaderWhileLoading() {
        return mOffsetToKeepHeaderWhileLoading >= 0 ? mOffsetToKeepHeaderWhileLoading : mIndicator.getOffsetToKeepHeaderWhileLoading();
    }

    public void setOffsetToKeepHeaderWhileLoading(int offset) {
        mOffsetToKeepHeaderWhileLoading = offset;
    }

    public void setOffsetToRefresh(int offset) {
        mOffsetToRefresh = offset;
    }

    public void setPinContent(boolean pinContent) {
        mPinContent = pinContent;
    }

    /** Ignore the pull once the finger first moves sideways (a horizontal pager inside). */
    public void i(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    /** Whether a refresh is running. */
    public boolean p() {
        return mStatus == PTR_STATUS_LOADING;
    }

    /** Starts a refresh as if pulled. */
    public void e() {
        f(true);
    }

    /** Starts a refresh as if pulled; the header shows at once. */
    public void f(boolean atOnce) {
        if (mStatus != PTR_STATUS_INIT) {
            return;
        }
        mStatus = PTR_STATUS_PREPARE;
        for (PtrUIHandler h : uiHandlers()) {
            h.onPrepare(this);
        }
        startRefresh();
    }

    /** Ends the refresh with its outcome; the header goes back. */
    public void B() {
        C(false, true);
    }

    /** Ends the refresh with its outcome ({@code success}); the header goes back. */
    public void C(boolean atOnce, boolean success) {
        if (mStatus != PTR_STATUS_LOADING && mStatus != PTR_STATUS_PREPARE) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        notifyState();
        for (PtrUIHandler h : uiHandlers()) {
            h.onRefreshComplete(this, success);
        }
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshComplete();
        }
        scrollTo(0);
        mStatus = PTR_STATUS_INIT;
        notifyState();
        for (PtrUIHandler h : uiHandlers()) {
            h.onReset(this);
        }
    }

    private void startRefresh() {
        mStatus = PTR_STATUS_LOADING;
        notifyState();
        scrollTo(mKeepHeaderWhenRefresh ? getOffsetToKeepHeaderWhileLoading() : 0);
        for (PtrUIHandler h : uiHandlers()) {
            h.onRefreshBegin(this, mIndicator);
        }
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    private void notifyState() {
        if (mPtrHandler != null) {
            mPtrHandler.onStateChanged(mStatus);
        }
    }

    private java.util.List<PtrUIHandler> uiHandlers() {
        java.util.List<PtrUIHandler> list = new java.util.ArrayList<>();
        if (mHeaderView instanceof PtrUIHandler) {
            list.add((PtrUIHandler) mHeaderView);
        }
        if (mPtrHandler instanceof PtrUIHandler) {
            list.add((PtrUIHandler) mPtrHandler);
        }
        return list;
    }

    private void moveTo(int pos) {
        mIndicator.setCurrentPos(Math.max(0, pos));
        int current = mIndicator.getCurrentPosY();
        for (PtrUIHandler h : uiHandlers()) {
            h.onPositionChange(this, mIndicator.isUnderTouch(), mStatus, mIndicator);
        }
        if (mPtrHandler != null) {
            mPtrHandler.onPositionChanged(current);
            int height = mIndicator.getHeaderHeight();
            mPtrHandler.onPercentChange(height == 0 ? 0 : current * 100 / height);
        }
        requestLayout();
    }

    /** Moves the header to pos over a few frames, a third of the way each frame, as it goes back once let go. */
    private void scrollTo(int pos) {
        mScrollTarget = Math.max(0, pos);
        removeCallbacks(mScroller);
        mScroller.run();
    }

    private final Runnable mScroller = new Runnable() {
        @Override
        public void run() {
            int diff = mScrollTarget - mIndicator.getCurrentPosY();
            if (diff != 0) {
                moveTo(mIndicator.getCurrentPosY() + (Math.abs(diff) >= 3 ? diff / 3 : Integer.signum(diff)));
                postOnAnimation(this);
            }
        }
    };

    private int refreshOffset() {
        return mOffsetToRefresh >= 0 ? mOffsetToRefresh : mIndicator.getOffsetToRefresh();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() >= 2) {
            mHeaderView = getChildAt(0);
            mContent = getChildAt(1);
        } else if (getChildCount() == 1) {
            mContent = getChildAt(0);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child != mHeaderView && mContent == null) {
            mContent = child;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView) {
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int old = mIndicator.getHeaderHeight();
                mIndicator.setHeaderHeight(child.getMeasuredHeight());
                if (old != child.getMeasuredHeight() && mPtrHandler != null) {
                    mPtrHandler.onHeaderHeightChanged(child.getMeasuredHeight());
                }
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = mIndicator.getCurrentPosY();
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView) {
                int top = offset - child.getMeasuredHeight();
                child.layout(0, top, width, top + child.getMeasuredHeight());
            } else {
                int top = mPinContent ? 0 : offset;
                child.layout(0, top, width, top + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mPulling = false;
                mHorizontalMove = false;
                removeCallbacks(mScroller);
                mIndicator.setUnderTouch(true);
                // the whole gesture comes here, so a pull may start where no child takes touches
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (mDisableWhenHorizontalMove && !mPulling && !mHorizontalMove
                        && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mHorizontalMove = true;
                }
                if (mHorizontalMove || mStatus == PTR_STATUS_LOADING) {
                    break;
                }
                float moved = ev.getY() - mLastY;
                mLastY = ev.getY();
                boolean canPull = mPtrHandler != null && mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView);
                if (!mPulling && dy > mTouchSlop && canPull) {
                    mPulling = true;
                    if (mStatus == PTR_STATUS_INIT) {
                        mStatus = PTR_STATUS_PREPARE;
                        for (PtrUIHandler h : uiHandlers()) {
                            h.onPrepare(this);
                        }
                    }
                }
                if (mPulling) {
                    moveTo((int) (mIndicator.getCurrentPosY() + moved / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIndicator.setUnderTouch(false);
                if (mPulling) {
                    mPulling = false;
                    if (mIndicator.getCurrentPosY() >= refreshOffset()) {
                        startRefresh();
                    } else {
                        scrollTo(0);
                        mStatus = PTR_STATUS_INIT;
                        for (PtrUIHandler h : uiHandlers()) {
                            h.onReset(this);
                        }
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
