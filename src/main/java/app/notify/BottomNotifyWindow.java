/*
 * Shows a title-and-content notice as a full-width, non-focusable overlay placed 60dp above the
 * bottom of the activity window. The view and the layout params are each created once and cached,
 * so repeated createView or createLayoutParams calls return the same objects. A tap, a vertical
 * fling or the close button removes the window, and it also removes itself five seconds after
 * being displayed; the close listener is notified from windowRemoved.
 */
package app.notify;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import activitycallback.ActivityWindowOverlay;
import cn.brivovia.gamemanager.modules.notification.R;
import cn.brivovia.gamemanager.modules.notification.inner.BottomNotifyView;
import cn.brivovia.library.util.DensityUtil;

/**
 * 窗口样式：底部消息通知
 */
public class BottomNotifyWindow extends ActivityWindowOverlay {

    /**
     * Built by the first createView call and reused afterwards; it is also the view passed to both
     * listeners.
     */
    private BottomNotifyView notifyView;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Created lazily on the first touch, because it needs the Context handed to createView.
     */
    private GestureDetector gestureDetector;
    private String title;
    private String content;
    /**
     * Both listeners are read from these fields when an event fires, so they may be set before or
     * after createView.
     */
    private View.OnClickListener clickListener, closeClickListener;
    @DrawableRes
    private int iconRes;

    public BottomNotifyWindow(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @SuppressLint("ClickableViewAccessibility")
    @NonNull
    @Override
    public View createView(final Context context) {
        // Title and content are copied into the view only on this first creation; later changes
        // are not picked up.
        if (notifyView == null) {
            notifyView = new BottomNotifyView(context);
            notifyView.setTitleText(title);
            notifyView.setContentText(content);
            notifyView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (gestureDetector == null) {
                        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                                // Absolute vertical travel over 30 pixels in either direction
                                // dismisses. A fling from y=100 to y=140 moves 40 and closes the
                                // window; one ending at y=120 moves 20 and is reported unhandled.
                                if (Math.abs(e2.getY() - e1.getY()) > 30) {
                                    removeWindow();
                                    return true;
                                }
                                return false;
                            }

                            @Override
                            public boolean onSingleTapUp(MotionEvent e) {
                                // The click listener is notified first, with the notify view, and
                                // the window is removed whether or not a listener is set.
                                if (clickListener != null) {
                                    clickListener.onClick(notifyView);
                                }
                                removeWindow();
                                return true;
                            }
                        });
                    }
                    // Every touch, including the first down event, goes to the detector, which
                    // needs the whole sequence to recognise taps and flings.
                    return gestureDetector.onTouchEvent(event);
                }
            });
            notifyView.setCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeWindow();
                }
            });
        }
        return notifyView;
    }

    @NonNull
    @Override
    public WindowManager.LayoutParams createLayoutParams(Context context) {
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // Because gravity is BOTTOM, y lifts the window off the bottom edge; 60dp is 180px at
            // a density of 3.
            layoutParams.y = DensityUtil.dip2px(context, 60f);
            // Not focusable, so key input and focus stay with the activity underneath.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.windowAnimations = R.style.InnerNotify_Anim;
        }
        return layoutParams;
    }

    public void setCloseClickListener(View.OnClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }

    public void setIconRes(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
    }

    public void setBackgroundColor(@ColorInt int color) {

    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void windowDisplayed() {
        // Auto-dismiss after a fixed 5 * 1000 = 5000 ms, counted from when the window is
        // displayed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeWindow();
            }
        }, 5 * 1000);
    }

    @Override
    public void windowRemoved() {
        // Parent cleanup runs before the close listener is notified.
        super.windowRemoved();
        // closeClickListener is invoked here rather than from the close button; the close button
        // itself only removes the window.
        if (closeClickListener != null) {
            closeClickListener.onClick(notifyView);
        }
    }
}
