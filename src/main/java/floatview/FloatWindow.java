package floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * A small window floating above the pages, that the user can drag. On an activity it lives as
 * long as the activity; on the application it floats above other apps (it needs the overlay
 * permission). When dropped, it moves to the nearest of its dock edges.
 *
 * @param <T> the activity or the application it is shown on
 */
public class FloatWindow<T extends Context> {

    private final T mHost;
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
    private View mView;
    private View.OnTouchListener mTouchListener;
    private int mDockGravity;
    private boolean mShowing;

    public FloatWindow(T host) {
        mHost = host;
        mWindowManager = (WindowManager) host.getSystemService(Context.WINDOW_SERVICE);
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        if (host instanceof Activity) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else if (Build.VERSION.SDK_INT >= 26) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
    }

    public FloatWindow<T> setView(View view) {
        mView = view;
        return this;
    }

    /**
     * Gets every touch of the window after the window has followed the finger.
     */
    public FloatWindow<T> setTouchListener(View.OnTouchListener listener) {
        mTouchListener = listener;
        return this;
    }

    /**
     * @param dockGravity the Gravity edges the window may rest against, as Gravity.TOP | Gravity.BOTTOM
     */
    public FloatWindow<T> setDockGravity(int dockGravity) {
        mDockGravity = dockGravity;
        return this;
    }

    public FloatWindow<T> setGravity(int gravity) {
        mParams.gravity = gravity;
        return this;
    }

    public FloatWindow<T> setOffsetY(int y) {
        mParams.y = y;
        return this;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void show() {
        if (mShowing || mView == null) {
            return;
        }
        if (mHost instanceof Activity && ((Activity) mHost).isFinishing()) {
            return;
        }
        mView.setOnTouchListener(new DragListener());
        try {
            mWindowManager.addView(mView, mParams);
            mShowing = true;
        } catch (RuntimeException e) {
            // No window could be had, as without the overlay permission.
            mShowing = false;
        }
    }

    public void dismiss() {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        try {
            mWindowManager.removeViewImmediate(mView);
        } catch (RuntimeException ignored) {
            // The host has already taken the window down.
        }
    }

    private void dock() {
        if (mDockGravity == 0 || mView == null) {
            return;
        }
        int screenWidth = mHost.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = mHost.getResources().getDisplayMetrics().heightPixels;
        boolean top = (mDockGravity & Gravity.TOP) == Gravity.TOP;
        boolean bottom = (mDockGravity & Gravity.BOTTOM) == Gravity.BOTTOM;
        boolean left = (mDockGravity & Gravity.LEFT) == Gravity.LEFT;
        boolean right = (mDockGravity & Gravity.RIGHT) == Gravity.RIGHT;
        if (top || bottom) {
            int maxY = Math.max(0, screenHeight - mView.getHeight());
            mParams.y = top && (!bottom || mParams.y < maxY / 2) ? 0 : maxY;
        }
        if (left || right) {
            int maxX = Math.max(0, screenWidth - mView.getWidth());
            mParams.x = left && (!right || mParams.x < maxX / 2) ? 0 : maxX;
        }
        mWindowManager.updateViewLayout(mView, mParams);
    }

    private class DragListener implements View.OnTouchListener {

        private final int mTouchSlop = ViewConfiguration.get(mHost).getScaledTouchSlop();
        private float mLastX;
        private float mLastY;
        private boolean mMoved;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getRawX();
                    mLastY = event.getRawY();
                    mMoved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - mLastX;
                    float dy = event.getRawY() - mLastY;
                    if (mMoved || Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                        mMoved = true;
                        mParams.x += (int) dx;
                        mParams.y += (int) dy;
                        mLastX = event.getRawX();
                        mLastY = event.getRawY();
                        if (mShowing) {
                            mWindowManager.updateViewLayout(mView, mParams);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mMoved && mShowing) {
                        dock();
                    }
                    break;
                default:
                    break;
            }
            return mTouchListener == null || mTouchListener.onTouch(view, event);
        }
    }
}
