/*
 * Pull-to-refresh container in which child 0 is a header placed just above the top edge, child 1
 * is the content and any further children overlay the content. A downward drag that starts while
 * the content is at its top is intercepted. The layout then scrolls itself to negative Y to reveal
 * the header, moving at 1/2.5 of the finger travel. On release an OverScroller either settles at
 * the header height, with computeScroll calling the listener once the animation ends, or returns
 * to zero. The settling flag keeps touch handling blocked until the animation ends, and
 * showReleaseHint scrolls the header away again.
 */
package com.r2.diablo.framework.windvane.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.OverScroller;
import android.widget.TextView;

import com.r2.diablo.framework.windvane.R;

import app.device.DensityUtils;

public class WVDiabloRefreshLayout extends ViewGroup {
    private OnRefreshListener refreshListener;
    private boolean refreshing;
    private View contentView;
    private ViewConfiguration viewConfig;
    private float touchDownX;
    private float touchDownY;
    private int downScrollY;
    private boolean dragging;
    private OverScroller scroller;
    /**
     * Finger travel is divided by this, so a 100 px drag moves the layout 40 px.
     */
    private final float DRAG_RATIO = 2.5f;
    /**
     * Initial value only; onLayout replaces it with the header's measured height.
     */
    private int refreshHeight = DensityUtils.dpToPx(getContext(), 40.0F);
    private TextView tipsView;
    private boolean enabled = true;
    /**
     * True while the scroller animates; both touch handlers stand aside until computeScroll clears
     * it.
     */
    private boolean settling;
    /**
     * Set on a release past the threshold so onRefresh fires after the settle animation ends, not
     * at the moment of release.
     */
    private boolean refreshPending = false;

    public WVDiabloRefreshLayout(Context context) {
        super(context);
        viewConfig = ViewConfiguration.get(getContext());
        scroller = new OverScroller(getContext());
    }

    public WVDiabloRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewConfig = ViewConfiguration.get(getContext());
        scroller = new OverScroller(getContext());
    }

    public WVDiabloRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewConfig = ViewConfiguration.get(getContext());
        scroller = new OverScroller(getContext());
    }

    public boolean canChildScrollUp() {
        // A web view child is treated as scrolled to the top only when its page scroll is 0. The
        // UC web view is a wrapper whose page scrolls inside its core view.
        if (contentView instanceof WVDiabloUCWebView) {
            return ((WVDiabloUCWebView) contentView).getCoreView().getScrollY() > 0;
        }
        if (contentView instanceof WebView) {
            return contentView.getScrollY() > 0;
        }
        return contentView.canScrollVertically(-1);
    }

    public boolean isRefreshEnabled() {
        return enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public void computeScroll() {
        // Drives the scroller one frame at a time; the else branch runs on the first call after
        // the animation ends, firing onRefresh once and clearing the flag.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (refreshPending) {
            refreshPending = false;
            refreshListener.onRefresh();
        }
        if (settling && scroller.isFinished()) {
            settling = false;
        }
    }

    /**
     * 设置刷新Header显示松手刷新
     */
    public void showReleaseHint() {
        this.refreshing = false;
        if (tipsView != null) {
            tipsView.setText("松开刷新");
        }
        // Scrolls down by refreshHeight, so from the held position -refreshHeight it ends at 0 and
        // hides the header; settling blocks touches until then.
        scroller.startScroll(0, getScrollY(),
                0, refreshHeight);
        settling = true;
        postInvalidateOnAnimation();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        tipsView = (TextView) findViewById(R.id.wv_diablo_tv_refresh_tips);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        }
        // While refreshing or animating, every event is taken away from the content.
        if (refreshing || settling) {
            return true;
        } else {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Records the start of a possible drag; returning false lets the content
                    // receive the gesture until a drag is detected.
                    dragging = false;
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    downScrollY = getScrollY();
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging) {
                        float dy = touchDownY - event.getY();
                        float dx = touchDownX - event.getX();
                        //上拉动作且向上滑动距离大于TouchSlop以及水平方向位移大于向下位移,且内容无法向上滑动
                        if (dy < 0 && Math.abs(dy) > viewConfig.getScaledTouchSlop()
                                && Math.abs(dy) - Math.abs(dx) > 50
                                && !canChildScrollUp()) {
                            // dy < 0 means the finger moved down; the 50 px margin requires a
                            // clearly vertical gesture, e.g. dy -80 with dx 20 passes but dx 40
                            // does not. Start points are reset here so the layout scrolls from
                            // this point without a jump.
                            dragging = true;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            touchDownX = event.getX();
                            touchDownY = event.getY();
                            downScrollY = getScrollY();
                            return true;
                        }
                    }
                // A move that does not start a drag falls through here and leaves the event to the
                // content.
                default:
                    return false;
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        int h = child.getMeasuredHeight();
        int w = child.getMeasuredWidth();


        int left = (getWidth() - w) / 2;


        // The header sits entirely above the visible area with its bottom edge at 0, so only a
        // negative scroll shows it.
        int top = -h;
        int right = left + w;
        int bottom = 0;

        child.layout(left, top, right, bottom);

        refreshHeight = h;
        // Needs at least two children; with fewer, getChildAt returns null and the layout call
        // throws.
        contentView = getChildAt(1);
        contentView.layout(0, 0, getWidth(), getHeight());
        for (int i = 2; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled || refreshing || settling) {
            return false;
        } else {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    downScrollY = getScrollY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Offset is measured from the scroll at touch-down and clamped to at most 0 so
                    // the layout never scrolls into positive Y; e.g. a 200 px downward drag from 0
                    // gives scrollY -80.
                    float dy = touchDownY - event.getY() + downScrollY;
                    if (dy > 0) {
                        dy = 0;
                    }
                    scrollTo(0, (int) (dy / DRAG_RATIO));
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel always animates back to 0 without refreshing.
                    scroller.startScroll(0, getScrollY(), 0, -getScrollY());
                    settling = true;
                    postInvalidateOnAnimation();
                    return true;
                case MotionEvent.ACTION_UP:
                    int scrollY = getScrollY();
                    boolean refresh = false;
                    if (Math.abs(scrollY) > refreshHeight) {
                        refresh = true;
                    }
                    // Past the threshold the animation ends at -refreshHeight, otherwise at 0;
                    // e.g. refreshHeight 120 and scrollY -150 give dstY 30, ending at -120.
                    int dstY = refresh ? -(refreshHeight + scrollY) : -scrollY;
                    scroller.startScroll(0, scrollY,
                            0, dstY);
                    settling = true;
                    postInvalidateOnAnimation();
                    // Without a listener the refresh flags are not set.
                    if (this.refreshListener != null && refresh) {
                        if (tipsView != null) {
                            tipsView.setText("刷新中");
                        }
                        refreshing = true;
                        refreshPending = true;
                    }
                // ACTION_UP falls through to here; consuming the event keeps the rest of the
                // gesture coming to this view.
                default:
                    return true;
            }
        }

        return true;
    }

    public void setEnable(boolean enable) {
        enabled = enable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
