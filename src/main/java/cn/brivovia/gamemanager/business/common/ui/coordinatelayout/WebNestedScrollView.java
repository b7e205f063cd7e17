package cn.brivovia.gamemanager.business.common.ui.coordinatelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 装 WebView 的容器: 竖向拖动时, 头部(AppBarLayout)还能收起或展开就先交给外层嵌套滑动,
 * 否则交给网页自己滚
 */
public class WebNestedScrollView extends FrameLayout {

    /**
     * 由页面判断网页和头部现在能否再滚
     */
    public interface NestedScrollHandler {
        /** 网页可以往上滚(头部已收起) */
        boolean canScrollUp();

        /** 网页内容已离开顶部, 还能往下滚 */
        boolean canScrollDown();
    }

    private NestedScrollHandler mNestedScrollHandler;
    private final int mTouchSlop;
    private final int[] mConsumed = new int[2];
    private final int[] mOffset = new int[2];
    private float mLastY;
    private boolean mDragging;

    public WebNestedScrollView(Context context) {
        this(context, null);
    }

    public WebNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setNestedScrollingEnabled(true);
    }

    public void setNestedScrollHandler(NestedScrollHandler handler) {
        mNestedScrollHandler = handler;
    }

    /**
     * 这次拖动(dy > 0 手指上推)是否该交给外层
     */
    private boolean shouldNest(float dy) {
        if (!isNestedScrollingEnabled() || mNestedScrollHandler == null || dy == 0) {
            return false;
        }
        return dy > 0 ? !mNestedScrollHandler.canScrollUp() : !mNestedScrollHandler.canScrollDown();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDragging = false;
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = mLastY - ev.getY();
                if (Math.abs(dy) > mTouchSlop && shouldNest(dy)) {
                    mDragging = true;
                    mLastY = ev.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (mLastY - ev.getY());
                mLastY = ev.getY();
                if (mDragging && shouldNest(dy)) {
                    dispatchNestedPreScroll(0, dy, mConsumed, mOffset);
                } else {
                    // 头部到头了: 这次拖动到此为止, 下次拖动再交给网页
                    mDragging = false;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                stopNestedScroll();
                return true;
            default:
                return mDragging || super.onTouchEvent(ev);
        }
    }
}
