/*
 * An abstract floating panel whose content subclasses supply through getLayoutRes and initView,
 * and which can be detached from its parent for fullscreen and later restored. Showing and hiding
 * share one lazily built ValueAnimator, run forward to show and in reverse to hide, while
 * subclasses draw each frame in updateAnimation. A hideRunnable posted on the main thread
 * auto-hides the panel only in fullscreen, while the control view is not visible and IsAlwaysShow
 * is false. Touches pause that timer and restart it when they end, and applyUiState switches the
 * subclass between its fullscreen and normal UI.
 */
package cn.brivovia.library.videoloader.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.threads2.TaskExecutors;

public abstract class GroupFloatView extends FrameLayout {


    /**
     * Delay before hideRunnable runs after showTemporarily.
     */
    public static final long DEFAULT_TIMEOUT = 7000;

    /**
     * Delay before hideRunnable runs after a touch ends; autoHide also uses it as the retry delay
     * while a touch is in progress.
     */
    public static final long DEFAULT_TOUCH_TIMEOUT = 3000;

    public Context context;

    /**
     * Set by dispatchTouchEvent on DOWN or MOVE and cleared on any other action; autoHide
     * postpones hiding while it is true.
     */
    public boolean touching;

    /**
     * 控制面板是否可显示的状态
     */
    public boolean controlViewVisible;

    /**
     * 是否处于全屏
     */
    public boolean fullScreen;

    /**
     * 用于保存控制条的父容器，在全屏的时候会动态切换到全屏播放器的父容器中
     */
    public ViewGroup parentGroup;

    /**
     * 保存父容器的布局属性
     */
    public ViewGroup.LayoutParams savedLayoutParams;

    /**
     * Created lazily by initAnimator on the first showView or autoHide. It runs forward to show
     * and in reverse to hide, and hiding tells its listeners which direction is playing.
     */
    public ValueAnimator animator;
    /**
     * 默认持续隐藏的动画时长
     */
    private long animDuration = 200;

    /**
     * 是否处于隐藏状态
     */
    public boolean hiding;

    /**
     * Called once the hide animation ends; hideWithListener sets it and autoHide clears it.
     */
    public OnHideListener hideListener;

    public GroupFloatView(@NonNull Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    public GroupFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    public GroupFloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLayout();
    }

    /**
     *  是否一直显示
     */
    public abstract boolean IsAlwaysShow();


    /**
     * Runs from every constructor, so a subclass's getLayoutRes and initView execute before that
     * subclass's own field initializers and constructor body.
     */
    private void initLayout() {


        LayoutInflater.from(context).inflate(getLayoutRes(), this, true);

        initView();
    }

    /**
     * 初始化视图
     */
    public abstract void initView();

    /**
     * 获取控制点布局
     */
    public abstract int getLayoutRes();


    private void initAnimator() {
        // Values rise from 1 to 100 on a decelerating curve, and reverse() plays them from 100
        // back to 1. animDuration is read only here, so calling setAnimDuration after the animator
        // exists has no effect.
        animator = ValueAnimator.ofFloat(1, 100);
        animator.setInterpolator(new DecelerateInterpolator(1.6f));
        animator.setDuration(animDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateAnimation(animation);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel always leaves the view fully shown and in place, whether it was showing
                // or hiding.
                setVisibility(VISIBLE);
                setAlpha(1);
                setTranslationX(0);
                hiding = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Only the show direction makes the view visible at the start.
                if (!hiding) {
                    setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set only at the end of a hide, and the hide listener runs after it;
                // onAnimationFinished is called in both directions.
                if (hiding) {
                    setVisibility(View.GONE);
                    if (hideListener != null) {
                        hideListener.onHide();
                    }
                }
                onAnimationFinished(hiding, fullScreen);
            }

        });
    }

    /**
     *  动画的进行时回调
     */
    public abstract void updateAnimation(ValueAnimator animation);


    /**
     * 显示或隐藏动画结束时回调
     */
    public abstract void onAnimationFinished(boolean hiding,  boolean fullScreen);


    /**
     * 进入全屏
     */
    public void enterFullScreen() {
        // Only detaches the view and records where it came from; adding it to the fullscreen
        // container is left to the caller. With no parent, savedLayoutParams is cleared and
        // fullScreen stays unchanged, so a later exitFullScreen will not reattach the view.
        parentGroup = (ViewGroup) this.getParent();
        if (parentGroup != null) {
            savedLayoutParams = this.getLayoutParams();
            parentGroup.removeView(this);
            fullScreen = true;
            applyUiState();
        } else {
            savedLayoutParams = null;
        }
    }

    /**
     * 退出全屏
     */
    public void exitFullScreen() {
        ViewGroup fullParent = (ViewGroup) this.getParent();
        if (fullParent != null) {
            fullParent.removeView(this);
        }
        // Reattaching needs both the old parent and the params saved by enterFullScreen. Both are
        // cleared afterwards, so a second call only removes the view from any current parent.
        if (parentGroup != null && savedLayoutParams != null) {
            fullScreen = false;
            applyUiState();
            // In a LinearLayout the view goes back at index 0 as the first child; other containers
            // get it appended.
            if (parentGroup instanceof LinearLayout) {
                parentGroup.addView(this, 0, savedLayoutParams);
            } else {
                parentGroup.addView(this, savedLayoutParams);
            }
            parentGroup = null;
            savedLayoutParams = null;
        }

    }

    /**
     *  应用控件的全屏和非全屏状态ui
     */
    public void applyUiState() {
        if (fullScreen) {
            setFullScreenUI();
        } else {
            setNormalUI();
        }
        // Cancelling fires onAnimationCancel, which forces VISIBLE, so the visibility line below
        // must come after it to take effect.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        // A view that is not always shown starts hidden in fullscreen and visible otherwise.
        if (!IsAlwaysShow()) {
            setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 全屏状态的ui变更
     */
    public abstract void setFullScreenUI();


    /**
     * 非全屏状态的UI变更
     */
    public abstract void setNormalUI();

    /**
     * 获取播放器在全屏情况下布局属性
     */
    public abstract FrameLayout.LayoutParams getFullScreenLayoutParams();


    /**
     * 释放控件
     */
    public void releaseView() {
        ViewGroup parent = (ViewGroup) this.getParent();
        // Children are cleared only when the view had a parent; a detached view keeps its
        // children.
        if (parent != null) {
            parent.removeView(this);
            this.removeAllViews();
        }
    }


    /**
     * 显示控件
     */
    public void showView() {
        if (animator == null) {
            initAnimator();
        }
        // Nothing happens while any animation is running, including a hide in progress, or when
        // the view is already visible.
        if (animator.isRunning()) {
            return;
        }

        if (isViewVisible()) {
            return;
        }
        TaskExecutors.removeMainCallbacks(hideRunnable);
        hiding = false;

        animator.start();
    }

    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Auto-hide happens only in fullscreen, while the control view is not visible and the
            // subclass does not ask to stay shown.
            if (fullScreen && !controlViewVisible && !IsAlwaysShow()) {
                autoHide();
            }
        }
    };

    /**
     * 显示视图
     */
    public void showTemporarily() {
        showView();
        // Restarts the timer so the view hides DEFAULT_TIMEOUT after the latest call.
        TaskExecutors.removeMainCallbacks(hideRunnable);
        TaskExecutors.postToMainDelayed(DEFAULT_TIMEOUT, hideRunnable);
    }

    /**
     * 定时隐藏控制条
     */
    public void autoHide() {
        if (animator == null) {
            initAnimator();
        }

        if (animator.isRunning()) {
            return;
        }
        if (!isViewVisible()) {
            return;
        }
        // While the view is touched, the hide is retried after DEFAULT_TOUCH_TIMEOUT instead of
        // happening now. Clearing hideListener stops a listener left over from hideWithListener
        // from firing on an automatic hide.
        if (touching) {
            TaskExecutors.postToMainDelayed(DEFAULT_TOUCH_TIMEOUT, hideRunnable);
        } else {
            TaskExecutors.removeMainCallbacks(hideRunnable);
            hideListener = null;
            hiding = true;
            animator.reverse();
        }

    }

    public void hideWithListener(OnHideListener listener) {
        hideListener = listener;
        TaskExecutors.removeMainCallbacks(hideRunnable);
        hiding = true;
        // There is no visibility or running check here. If the animator was never created, only
        // hiding is set and the listener is never called.
        if (animator != null) {
            animator.reverse();
        }
    }

    /**
     * 取消释放自动隐藏
     */
    public void cancelHide() {
        // Cancelling a running animation also triggers onAnimationCancel, which resets the view to
        // fully shown.
        if (animator != null) {
            animator.cancel();
        }
        TaskExecutors.removeMainCallbacks(hideRunnable);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isViewVisible() {
        return (getVisibility() == View.VISIBLE);
    }

    public void setAnimDuration(long duration) {
        animDuration = duration;
    }

    public void setControlViewVisible(boolean visible) {
        controlViewVisible = visible;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                // Down and move pause the timer, and any other action, such as up or cancel,
                // restarts it at DEFAULT_TOUCH_TIMEOUT. The event is passed on to the children in
                // every case.
                touching = true;
                TaskExecutors.removeMainCallbacks(hideRunnable);
                break;
            default:
                touching = false;
                TaskExecutors.removeMainCallbacks(hideRunnable);
                TaskExecutors.postToMainDelayed(DEFAULT_TOUCH_TIMEOUT, hideRunnable);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnHideListener {
        void onHide();
    }
}
