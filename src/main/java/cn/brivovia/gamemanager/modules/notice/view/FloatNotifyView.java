/*
 * Shows a notification view as a floating overlay window and removes it again, with the window and
 * view managed through FloatWindowHelper. The constructor builds the window LayoutParams, and the
 * setters only edit that object, so they take effect only on the next show; setContentView must
 * also come before any show because the in and out animations read contentView. showAutoDismiss
 * calls showView, which checks a remote on/off switch, adds the window, slides the content down
 * and schedules an attach check. It then optionally schedules animateOut, which ends in hide. The
 * shown flag, set on show and cleared on hide or failed attach, gates the auto-dismiss timer.
 */
package cn.brivovia.gamemanager.modules.notice.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.FloatRange;
import androidx.annotation.LayoutRes;

import cn.brivovia.library.stat.BizLogBuilder2;

import com.r2.diablo.atlog.BizLogBuilder;

import app.configs.RemoteConfig;
import floatwindow.FloatWindowHelper;
import app.threads2.TaskExecutors;

public class FloatNotifyView extends HorizontalMoveableView {
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private View contentView;
    /**
     * Public and also written by the delayed attach check, so it can be true for up to 200 ms
     * before a failed attach is detected.
     */
    public boolean shown = false;
    /**
     * Only has an effect together with the focusable window that setCanBackDismiss sets up, since
     * a non-focusable window receives no key events.
     */
    private boolean canBackDismiss;

    private FloatNotifyListener listener;
    private FloatNotifyManagerListener managerListener;

    public FloatNotifyView(Context context) {
        this(context, 0, 0);
    }

    public FloatNotifyView(Context context, int width, int height) {
        super(context);
        initWindow(width, height);
    }

    private void initWindow(int width, int height) {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams();
        // A value of 0 means "use the default", so width defaults to MATCH_PARENT and height to
        // WRAP_CONTENT.
        windowParams.width = width != 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = height != 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        // The params passed in are non-null, so the TOP|START default in buildLayoutParams is not
        // applied here; gravity comes only from the copied object or from setWindowGravity.
        windowParams = buildLayoutParams(windowParams);
    }

    /**
     * @see #showAutoDismiss(int)
     */
    private boolean showView() {

        // Resets the offset on every show so each display starts at the gravity anchor.
        windowParams.x = 0;
        windowParams.y = 0;

        // With the remote switch "dn_display_open" off (default on), logs a failed dn_show with
        // reason "close" and returns without adding the window. No listener callback fires, and
        // shown stays false, so the auto-dismiss task scheduled by showAutoDismiss does nothing.
        if (!RemoteConfig.getInstance().getValueOrDefault("dn_display_open", Boolean.TRUE).booleanValue()) {
            trackShow("dn_show", "close");
            return false;
        }
        FloatWindowHelper.addView(this, windowParams);
        shown = true;
        // Requires setContentView to have been called, because animateIn dereferences contentView.
        animateIn();

        if (listener != null) {
            TaskExecutors.postToMainDelayed(200L, new Runnable() {
                @Override
                public void run() {
                    // After 200 ms, a null parent means the add did not attach the view, so shown
                    // is reverted and onShowFail is reported instead of onShow.
                    if (getParent() == null) {
                        shown = false;
                        listener.onShowFail();
                    } else {
                        listener.onShow();
                    }
                }
            });
        }
        // Logs success as soon as the add call returns, before the 200 ms attach check.
        trackShow("dn_show", "");

        return true;
    }

    private void trackShow(String eventName, String reason) {
        BizLogBuilder builder = BizLogBuilder2.makeTech(eventName);
        // An empty reason marks success=1; any reason marks success=0 and adds fail_reason.
        if (!TextUtils.isEmpty(reason)) {
            builder.setArgs("success", 0);
            builder.setArgs("fail_reason", reason);
        } else {
            builder.setArgs("success", 1);
        }
        builder.commit();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes the back key and hides only when back-dismiss is enabled; every other key
        // follows normal dispatch.
        if (canBackDismiss && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            hide();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void dismissOnSlideOut() {
        // The listener hears onSlideOutDismiss before hide() delivers onHide.
        if (listener != null) {
            listener.onSlideOutDismiss();
        }
        hide();
    }

    /**
     * Copies only size, offset and gravity from params into a fresh object and applies fixed
     * format, flags and window type. A null argument yields a WRAP_CONTENT window anchored
     * TOP|START.
     */
    public WindowManager.LayoutParams buildLayoutParams(WindowManager.LayoutParams params) {
        WindowManager.LayoutParams originParams = new WindowManager.LayoutParams();
        if (params != null) {
            originParams.width = params.width;
            originParams.height = params.height;
            originParams.x = params.x;
            originParams.y = params.y;
            originParams.gravity = params.gravity;
        } else {
            originParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            originParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            originParams.x = 0;
            originParams.y = 0;
            originParams.gravity = Gravity.TOP | Gravity.START;
        }
        originParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE and NOT_TOUCH_MODAL let input outside the window reach the app behind it,
        // and LAYOUT_NO_LIMITS lets the window extend past the screen edges.
        originParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 设置window type
        if (Build.VERSION.SDK_INT >= 26) {
            originParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            originParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        return originParams;
    }

    /**
     * 关闭通知弹窗，从窗口中移除视图
     */
    public boolean hide() {
        boolean removeSuccess = false;
        // If removal throws, the exception is swallowed: the method returns false, shown keeps its
        // value and no listener is called.
        try {
            FloatWindowHelper.removeView(this);
            shown = false;
            removeSuccess = true;

            if (listener != null) {
                listener.onHide();
            }
            if (managerListener != null) {
                // The manager listener is notified after the regular listener.
                managerListener.onHide();
            }
        } catch (Exception e) {
        }
        return removeSuccess;
    }

    public void animateOut() {
        // Slides the content from y=0 up by its laid-out height while fading alpha from 1 to 0;
        // for example, a height of 120 animates y from 0 to -120 over 320 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(0, -contentView.getHeight());
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                float alpha = 1 - animation.getAnimatedFraction();
                contentView.setY(v);
                contentView.setAlpha(alpha);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The window is removed only after the exit animation ends.
                hide();
            }
        });
        animator.setDuration(320);
        animator.start();
    }

    public boolean isShowing() {
        return shown;
    }

    /**
     * 显示通知弹窗
     *
     * @param delaySeconds 自动关闭时间，单位为秒(s)　
     */
    public boolean showAutoDismiss(int delaySeconds) {
        boolean result = showView();
        // Non-positive delays mean no auto-dismiss; otherwise seconds are converted to
        // milliseconds, so 5 becomes 5000 ms. The task is scheduled even if showView returned
        // false, and the isShowing check then skips it.
        if (delaySeconds > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) {
                        animateOut();
                        if (listener != null) {
                            // onAutoDismiss fires when the exit animation starts, about 320 ms
                            // before onHide.
                            listener.onAutoDismiss();
                        }
                    }
                }
            }, delaySeconds * 1000);
        }
        return result;
    }

    public void animateIn() {
        // The view may not be laid out yet right after the add, so an unspecified measure supplies
        // the height used as the start offset. For example, a height of 120 slides y from -120 to
        // 0 while alpha goes from 0 to 1.
        contentView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        ValueAnimator animator = ValueAnimator.ofFloat(-contentView.getMeasuredHeight(), 0);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                float alpha = animation.getAnimatedFraction();
                contentView.setY(v);
                contentView.setAlpha(alpha);
            }
        });
        animator.setDuration(320);
        animator.start();
    }

    /**
     * 设置窗口是否能够被返回键取消
     */
    public void setCanBackDismiss(boolean canBackDismiss) {
        // Clearing NOT_FOCUSABLE lets the window receive key events, which is what makes
        // back-dismiss work. Like the other setters, this only edits windowParams, so it must be
        // called before showing.
        if (canBackDismiss) {
            windowParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            this.canBackDismiss = true;
        } else {
            windowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            this.canBackDismiss = false;
        }
    }

    public void setContentView(@LayoutRes int layoutId) {
        // Inflating against this view with attach set to false gives the child LinearLayout params
        // from its XML. The child is then added explicitly, and the base class drags child 0.
        contentView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        if (contentView != null) {
            addView(contentView);
        }
    }

    public void setFloatNotifyListener(FloatNotifyListener listener) {
        this.listener = listener;
    }

    public void setFloatNotifyManagerListener(FloatNotifyManagerListener managerListener) {
        this.managerListener = managerListener;
    }

    public void setWindowGravity(int gravity) {
        windowParams.gravity = gravity;
    }

    /**
     * 设置窗体是否透明
     *
     * @param translucent true透明，false不透明
     */
    public void setWindowTranslucentStatus(boolean translucent) {

        // The flag is available only from KITKAT, so on older versions the call changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (translucent) {
                windowParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                windowParams.flags &= ~(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    public void setWindowVerticalMargin(@FloatRange(from = 0, to = 1) float verticalMargin) {
        // The window manager treats this as a fraction of the container height, offset from the
        // gravity edge.
        windowParams.verticalMargin = verticalMargin;
    }

    public void setWindowWidthAndHeight(int width, int height) {
        windowParams.width = width;
        windowParams.height = height;
    }

    /**
     * For a slide-out, onSlideOutDismiss comes before onHide; for an auto-dismiss, onAutoDismiss
     * comes first and onHide follows when the animation ends.
     */
    public interface FloatNotifyListener {
        void onShow();

        void onShowFail();

        void onHide();

        void onAutoDismiss();

        void onSlideOutDismiss();
    }

    public interface FloatNotifyManagerListener {
        void onHide();
    }

}
