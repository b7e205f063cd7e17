package cn.brivovia.gamemanager.business.common.ui.view.switchlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 右滑返回: 向右拖动内容, 松手时过了三分之一(或快速右滑)就滑出并回调关闭, 否则弹回
 */
public class SwipeBackLayout extends FrameLayout {

    public interface OnScrollFinishedListener {
        /** 内容已完全滑出 */
        void onScrollFinished();
    }

    private static final long ANIM_DURATION = 250;

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private View mContentView;
    private OnScrollFinishedListener mOnScrollFinishedListener;
    private boolean mSwipeBackEnabled = true;
    private boolean mDragging;
    private boolean mClosed;
    private float mDownX;
    private float mDownY;
    private float mOffset;
    private ValueAnimator mAnimator;
    private VelocityTracker mVelocityTracker;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
        mContentView = this;
    }

    /**
     * 跟着手指移动的 View; 传自己时整体移动
     */
    public void setContentView(View contentView) {
        mContentView = contentView != null ? contentView : this;
    }

    public void setOnScrollFinishedListener(OnScrollFinishedListener listener) {
        mOnScrollFinishedListener = listener;
    }

    public void setSwipeBackEnabled(boolean enabled) {
        mSwipeBackEnabled = enabled;
    }

    public boolean isSwipeBackEnabled() {
        return mSwipeBackEnabled;
    }

    public boolean canSwipeBack() {
        return mSwipeBackEnabled && !mClosed;
    }

    /** 正在自动滑动(弹回或滑出) */
    public boolean isScrolling() {
        return mAnimator != null && mAnimator.isRunning();
    }

    /** 手指正在拖 */
    public boolean isSwiping() {
        return mDragging;
    }

    /** 在拖或正在滑出 */
    public boolean isSwipeBacking() {
        return mDragging || isScrolling() || mOffset > 0;
    }

    public boolean isClosed() {
        return mClosed;
    }

    /**
     * 滑出并关闭
     */
    public void scrollBackToClose() {
        animateTo(getWidth(), true);
    }

    private void setOffset(float offset) {
        mOffset = Math.max(0, offset);
        if (mContentView == this) {
            scrollTo(-(int) mOffset, 0);
        } else {
            mContentView.setTranslationX(mOffset);
        }
    }

    private void animateTo(final float target, final boolean close) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                if (close && !mCanceled) {
                    mClosed = true;
                    if (mOnScrollFinishedListener != null) {
                        mOnScrollFinishedListener.onScrollFinished();
                    }
                }
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSwipeBack() || isScrolling()) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = Math.abs(ev.getY() - mDownY);
                if (dx > mTouchSlop && dx > dy * 2) {
                    mDragging = true;
                    mDownX = ev.getX();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setOffset(mOffset + ev.getX() - mDownX);
                mDownX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getXVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDragging = false;
                boolean close = mOffset > getWidth() / 3f || velocity > mMinFlingVelocity;
                animateTo(close ? getWidth() : 0, close);
                break;
            default:
                break;
        }
        return true;
    }
}
