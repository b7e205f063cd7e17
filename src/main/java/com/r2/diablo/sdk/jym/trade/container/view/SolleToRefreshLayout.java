/*
 * A pull-to-refresh container that takes child 0 as a header placed just above its top edge and
 * child 1 as the content, and lays any further children over the content. A downward drag that the
 * content cannot absorb is intercepted, and the layout scrolls itself to a negative scrollY to
 * reveal the header, moving 1/2.5 of the finger distance. On release an OverScroller either
 * settles it at minus the header height, after which computeScroll calls the listener, or returns
 * it to zero; cancelRefresh scrolls it back after a refresh. While refreshing or animating, the
 * layout intercepts every touch and handles none.
 */
package com.r2.diablo.sdk.jym.trade.container.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.OverScroller;
import android.widget.TextView;

import com.r2.diablo.sdk.jym.trade.R;

import app.device.DensityUtils;

/**
 * 支持子视图滚动的下拉刷新
 */
public class SolleToRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private View contentView;

    // 内容视图是否可垂直滚动
    public boolean canContentScrollUp() {
        // A WebView always counts as unable to scroll up, so a downward drag over one can start a
        // pull; other content is asked whether it can scroll towards its top. contentView is only
        // set in onLayout, so this needs a layout pass first.
        if (this.contentView instanceof WebView) {
            return false;
        }

        return this.contentView.canScrollVertically(-1);
    }

    // 是否正在进行下拉刷新事件
    private boolean isDragging;
    // 是否已使能下拉刷新
    private boolean enabled;
    // 是否已处于刷新状态
    private boolean isRefreshing;
    // 是否正在进行动画
    private boolean isScrolling;
    // 下拉刷新控件
    private TextView refreshTipsView;
    private OnRefreshListener refreshListener;
    // 下拉刷新高度
    private int refreshHeight;
    // 头部视图回滚动画
    private OverScroller scroller;
    // 是否有待运行下拉刷新
    private boolean pendingRefresh;

    private ViewConfiguration viewConfig;

    // 按下时坐标
    private float downX;
    private float downY;
    /**
     * scrollY at the start of a gesture, added to the finger offset in onTouchEvent.
     */
    private int scrollStartY;

    /**
     * Divides the finger travel, so a 250 px pull moves the layout 100 px.
     */
    private final float dragRatio = 2.5f;

    public SolleToRefreshLayout(Context context) {
        super(context);
        // Default of 40dp until the first onLayout replaces it with the header's measured height.
        refreshHeight = DensityUtils.dpToPx(this.getContext(), 40.0f);
        this.enabled = true;
        this.pendingRefresh = false;

        viewConfig = ViewConfiguration.get(getContext());
        scroller = new OverScroller(getContext());
    }

    public SolleToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = DensityUtils.dpToPx(this.getContext(), 40.0f);
        this.enabled = true;
        this.pendingRefresh = false;

        viewConfig = ViewConfiguration.get(getContext());
        scroller = new OverScroller(getContext());
    }

    public SolleToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshHeight = DensityUtils.dpToPx(this.getContext(), 40.0f);
        this.enabled = true;
        this.pendingRefresh = false;

        viewConfig = ViewConfiguration.get(getContext());
        scroller = new OverScroller(getContext());
    }

    public boolean isPullEnabled() {
        return this.enabled;
    }

    public boolean isRefreshing() {
        return this.isRefreshing;
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame scrolls and schedules the next; the first call after
        // it finishes fires a pending refresh once, so onRefresh runs only after the header has
        // settled.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        } else {
            if (pendingRefresh) {
                pendingRefresh = false;

                refreshListener.onRefresh();
            }
        }

        // Clearing isScrolling here lets both touch methods handle events again once the animation
        // is over.
        if (isScrolling && scroller.isFinished()) {
            isScrolling = false;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        refreshTipsView = (TextView) findViewById(R.id.jym_trade_tv_refresh_tips);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!this.enabled) {
            return false;
        }
        // Claiming every event while refreshing or animating keeps children from receiving touches
        // mid-animation.
        if (isRefreshing || isScrolling) {
            return true;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // 初始化数据
                this.isDragging = false;

                this.downX = event.getX();
                this.downY = event.getY();
                this.scrollStartY = this.getScrollY();

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (this.isDragging) {
                    return false;
                }

                boolean isVerDrag = false;
                float diffY = downY - event.getY();
                float diffX = downX - event.getX();
                // Only a downward move (negative diffY) past the touch slop counts, and it must be
                // more than 50 px more vertical than horizontal with the content already at its
                // top; 80 px down and 20 across passes that test (60), 60 down and 20 across fails
                // it (40).
                if (diffY < 0 && Math.abs(diffY) > viewConfig.getScaledTouchSlop()) {
                    if (((Math.abs(diffY) - Math.abs(diffX)) > 50f) && !canContentScrollUp()) {
                        isVerDrag = true;
                    }
                }

                if (isVerDrag) {
                    this.isDragging = true;
                    // The parent is kept from stealing the drag, and the start point is reset so
                    // the pull is measured from here rather than from the original down point.
                    this.getParent().requestDisallowInterceptTouchEvent(true);

                    this.downX = event.getX();
                    this.downY = event.getY();
                    this.scrollStartY = this.getScrollY();

                    return true;
                }

                break;
            }
            // 下拉偏移均以垂直方向为准
        }

        return false;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Expects at least two children. The header is centered horizontally with its bottom at
        // y=0, so it shows only at negative scrollY, and its height becomes the refresh threshold.
        View headerView = getChildAt(0);
        int headerHeight = headerView.getMeasuredHeight();
        int headerWidth = headerView.getMeasuredWidth();
        headerView.layout((getWidth() - headerWidth) / 2, -headerHeight, (getWidth() - headerWidth) / 2 + headerWidth, 0);
        refreshHeight = headerHeight;

        contentView = getChildAt(1);
        contentView.layout(0, 0, getWidth(), getHeight());

        for (int i = 2; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured against this layout's own specs; super then sets this view's size
        // from those specs.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.enabled || isRefreshing() || isScrolling) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                this.downX = event.getX();
                this.downY = event.getY();

                this.scrollStartY = this.getScrollY();

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // From scrollStartY 0, a 250 px downward move gives moveY -250, which the clamp
                // keeps (upward results are cut to 0 so the layout never scrolls past its top),
                // then -100 after dragRatio.
                float moveY = this.downY - event.getY();
                float scrollToY = moveY + this.scrollStartY;
                scrollToY = scrollToY > 0 ? 0 : scrollToY;

                float dragY = scrollToY / this.dragRatio;
                int newScrollY = (int) dragY;

                scrollTo(0, newScrollY);

                break;
            }
            case MotionEvent.ACTION_UP: {
                int currentOffset = this.getScrollY();

                // Past the threshold the scroller ends at -refreshHeight, otherwise at 0: with
                // refreshHeight 40, an offset of -100 scrolls by 60 to -40, while -30 scrolls by
                // 30 back to 0.
                boolean needRefresh = Math.abs(currentOffset) > refreshHeight;

                int destOffset = needRefresh ? -(currentOffset + refreshHeight) : -currentOffset;
                this.scroller.startScroll(0, currentOffset, 0, destOffset);
                this.isScrolling = true;
                postInvalidateOnAnimation();

                // Refresh state is set only when a listener exists; pendingRefresh defers
                // onRefresh to computeScroll, after the animation ends.
                if (refreshListener != null && needRefresh) {
                    if (refreshTipsView != null) {
                        refreshTipsView.setText("刷新中");
                    }
                    this.isRefreshing = true;
                    this.pendingRefresh = true;
                }

                break;
            }
        }

        // 以下拉事件为准, 总是认为已消费
        return true;
    }

    /**
     * Scrolls by +refreshHeight from wherever the layout is, so it returns to 0 only when it rests
     * at -refreshHeight, as a refresh leaves it.
     */
    public void cancelRefresh() {
        this.isRefreshing = false;
        if (refreshTipsView != null) {
            refreshTipsView.setText("松开刷新");
        }

        int startOffset = this.getScrollY();
        int destOffset = refreshHeight;
        this.scroller.startScroll(0, startOffset, 0, destOffset);
        this.isScrolling = true;
        postInvalidateOnAnimation();
    }

    /**
     * When disabled, both touch methods return false straight away, so events pass on to the
     * children.
     */
    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }
}
