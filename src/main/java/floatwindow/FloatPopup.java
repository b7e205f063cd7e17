/*
 * Wraps a caller's content view in a private FrameLayout root and lets the shared WindowAnchor
 * place that root on whatever host is current: the top activity's decor view or an overlay window.
 * show() attaches the popup and fires onShow, and dismiss() detaches it and fires onDismiss; the
 * mShowing flag keeps these callbacks paired. Before the root is added, the anchor passes its new
 * params through onGenerateLayoutParams, which copies size, margins and gravity from the cached
 * content params and turns MATCH_PARENT into screen pixels. Position is read from and written to
 * the root's own layout params, as margins on a decor view or x/y on a window.
 */
package floatwindow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import cn.brivovia.gamemanager.business.common.livestreaming.floating.FloatView;
import cn.brivovia.library.util.DensityUtil;

/**
 * A Popup window that is anchored on different window as possible.
 */
public class FloatPopup implements FloatPositioner {

    /**
     * 在应用内外均生效
     */
    public static final int TYPE_IN_AND_OUT_APP = 0;

    /**
     * 仅在 APP 内生效
     */
    public static final int TYPE_ONLY_IN_APP = 1;

    public final Context mContext;

    /**
     * The view the anchors add and remove; the content view sits inside it, and its touch dispatch
     * is routed through this popup's overridable hooks.
     */
    private final PopupRootLayout mRoot;

    /**
     * Shared singleton, so every popup is tracked in one list and re-placed together when the top
     * activity changes.
     */
    private final WindowAnchor mWindowAnchor;
    /**
     * 缓存 content view 的 layoutParams
     * 1. setContentView() 时，首次初始化时从 content view 中获取
     * 2. {@link #onGenerateLayoutParams(ViewGroup.LayoutParams)} 时，对新生成的LayoutParams进行初始化
     */
    private ViewGroup.LayoutParams mLayoutParams;
    /**
     * Compared by identity in setContentView to skip re-adding the same view.
     */
    private View mContentView;

    /**
     * TYPE_ONLY_IN_APP limits placement to an activity decor view; any other value also allows
     * overlay windows when no activity is on top.
     */
    private final int mType;

    /**
     * Set by show() even when no anchor can take the root, so it tracks show/dismiss calls rather
     * than whether the root is on screen.
     */
    private boolean mShowing;

    /**
     * Read by onGenerateLayoutParams to set or clear FLAG_NOT_FOCUSABLE on window params, and by
     * show() to request focus.
     */
    private boolean mFocusable;

    public FloatPopup(Context context) {
        this(context, TYPE_IN_AND_OUT_APP);
    }

    /**
     * The root is focusable in touch mode so it can take focus, and clickable so it consumes
     * touches its children leave unhandled.
     */
    public FloatPopup(Context context, int type) {
        mType = type;
        mContext = context;
        mWindowAnchor = WindowAnchor.getInstance();
        mRoot = new PopupRootLayout(context);
        mRoot.setFocusableInTouchMode(true);
        mRoot.setClickable(true);
    }

    public void setContentView(View contentView) {
        // Reuses the view's current params, so a view inflated against a parent keeps its XML
        // size; a view without params fills the root.
        setContentView(contentView, contentView == null ? null : contentView.getLayoutParams());
    }

    public void setContentView(View contentView, ViewGroup.LayoutParams contentViewLayoutParams) {
        // The same instance, including null twice, is a no-op and leaves the cached params
        // untouched.
        if (contentView == mContentView) {
            return;
        }
        mContentView = contentView;
        // With a null view the root is left empty, but mLayoutParams keeps its previous value.
        mRoot.removeAllViews();
        if (contentView != null) {
            // A view can have only one parent, so it is detached first; otherwise addView throws
            // IllegalStateException.
            ViewParent parent = contentView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(contentView);
            }
            mLayoutParams = contentViewLayoutParams;

            // Only width and height reach the inner child, which is always centered: params of 200
            // x WRAP_CONTENT give a 200 x WRAP_CONTENT centered child, while margins and gravity
            // are applied later to the root itself.
            int width = mLayoutParams == null ? FrameLayout.LayoutParams.MATCH_PARENT : mLayoutParams.width;
            int height = mLayoutParams == null ? FrameLayout.LayoutParams.MATCH_PARENT : mLayoutParams.height;
            mRoot.addView(contentView, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        }
    }

    public FrameLayout getRootView() {
        return mRoot;
    }


    public void setContentView(@LayoutRes int resource) {
        // attachToRoot is false, so layout_ attributes from the XML produce FrameLayout params
        // without adding the view; setContentView then caches those params.
        setContentView(LayoutInflater.from(mContext).inflate(resource, mRoot, false));
    }


    public ViewGroup.LayoutParams getContentLayoutParams() {
        return mLayoutParams;
    }

    public <T extends View> T findViewById(@IdRes int viewId) {
        // Searches from the root, so it finds ids inside the content view.
        return mRoot.findViewById(viewId);
    }

    public Context getContext() {
        return mContext;
    }

    public View getContentView() {
        return mContentView;
    }

    @Deprecated
    public void hide() {
        dismiss();
    }

    public void dismiss() {
        // Detaches unconditionally, so the anchor drops the root and its tracking even if show()
        // was never called; onDismiss fires only when going from showing to hidden.
        mWindowAnchor.detach(this);
        if (mShowing) {
            mShowing = false;
            dispatchDismiss();
        }
    }

    /**
     * Relative move: the offsets are added to the position read from the root's params. At (100,
     * 40), move(10, -5) asks the anchor for (110, 35).
     */
    public void move(int xOffset, int yOffset) {
        int[] pos = currentPosition();
        int dx = pos[0] + xOffset;
        int dy = pos[1] + yOffset;
        updatePosition(dx, dy);
    }

    /**
     * @return 找到第一个 LayoutParams 实例，返回所在的 x, y 的值
     */
    public int[] currentPosition() {
        // Margin params come from a decor view; window params are not MarginLayoutParams and
        // supply x/y. Null or any other params give {0, 0}.
        int[] pos = new int[2];
        ViewGroup.LayoutParams params = mRoot.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) params;
            pos[0] = layoutParams.leftMargin;
            pos[1] = layoutParams.topMargin;
        } else if (params instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) params;
            pos[0] = layoutParams.x;
            pos[1] = layoutParams.y;
        }
        return pos;
    }

    /**
     * 更新当前 overlay window 的位置
     *
     * @param x x 轴坐标
     * @param y y 轴坐标
     */
    public void updatePosition(int x, int y) {
        // Has no effect while the anchor holds no record of this popup.
        mWindowAnchor.updatePosition(this, x, y);
    }

    public boolean isShowing() {
        return mShowing;
    }

    public int getType() {
        return mType;
    }

    public void setFocusable(boolean focusable) {
        mFocusable = focusable;
        mRoot.setFocusable(focusable);
    }


    /**
     * @return 能否在指定页面（activity or fragment）上展示这个 Popup
     */
    public boolean canShowOverActivity(Activity fragmentActivity) {
        // The base returns true; an override returning false keeps WindowAnchor from placing this
        // popup while that activity is on top.
        return true;
    }

    /**
     * 展示这个 Popup
     */
    public void show() {
        // Attaches only on the first show; a repeated call just raises the root and may refocus
        // it.
        if (!mShowing) {
            mWindowAnchor.attach(this);
            mShowing = true;
            dispatchShow();
        }
        // Runs on every call, so a repeated show() raises an existing popup above views added to
        // its parent later.
        mRoot.bringToFront();

        if (mFocusable) {
            mRoot.requestFocus();
        }
    }


    @Override
    public float[] getPosition(FloatView view) {
        int[] pos = currentPosition();
        return new float[]{
                pos[0], pos[1]
        };
    }

    @Override
    public void changePosition(FloatView view, int x, int y) {
        updatePosition(x, y);
    }

    private void dispatchShow() {
        onShow();
    }

    private void dispatchDismiss() {
        onDismiss();
    }

    /**
     * You must override this method if you want to custom the layoutParams.
     * Usually, there are some layoutParams share in different anchor.
     */
    public ViewGroup.LayoutParams onGenerateLayoutParams(ViewGroup.LayoutParams originParams) {
        // WindowAnchor calls this with params that the chosen anchor has just built, already
        // holding the root's last position. Cached size, all four margins and gravity override
        // them here, so when both are margin params the cached left/top margins replace the
        // carried-over position.
        if (mLayoutParams != null) {
            originParams.width = mLayoutParams.width;
            originParams.height = mLayoutParams.height;
            if (mLayoutParams instanceof ViewGroup.MarginLayoutParams && originParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) mLayoutParams;
                ViewGroup.MarginLayoutParams originMargin = (ViewGroup.MarginLayoutParams) originParams;
                originMargin.leftMargin = margin.leftMargin;
                originMargin.rightMargin = margin.rightMargin;
                originMargin.topMargin = margin.topMargin;
                originMargin.bottomMargin = margin.bottomMargin;
            }
            // Gravity is copied only from FrameLayout params; on window params it replaces the
            // START|TOP gravity set by AnchorBase.
            if (mLayoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams gravity = (FrameLayout.LayoutParams) mLayoutParams;
                if (originParams instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams originGravity = (FrameLayout.LayoutParams) originParams;
                    originGravity.gravity = gravity.gravity;
                } else if (originParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams originGravity = (WindowManager.LayoutParams) originParams;
                    originGravity.gravity = gravity.gravity;
                }
            }
        }

        // MATCH_PARENT becomes screen width minus horizontal margins: a 1080 px screen with 20 px
        // margins on each side gives 1040. Window params have no margins, so an overlay takes the
        // full width.
        if (originParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            int width = DensityUtil.getScreenWidth();
            if (originParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) originParams;
                width -= margin.leftMargin;
                width -= margin.rightMargin;
            }
            originParams.width = width;
        }
        // Same rule vertically: screen height minus the top and bottom margins.
        if (originParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            int height = DensityUtil.getScreenHeight();
            if (originParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) originParams;
                height -= margin.topMargin;
                height -= margin.bottomMargin;
            }
            originParams.height = height;
        }
        // Only window params carry flags; when not focusable, FLAG_NOT_FOCUSABLE keeps the overlay
        // from taking key focus from the window behind it.
        if (originParams instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams managerParams = (WindowManager.LayoutParams) originParams;
            if (mFocusable) {
                managerParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            } else {
                managerParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }
        }
        return originParams;
    }

    /**
     * Called once per transition to showing, after attach.
     */
    public void onShow() {
        // override this method
    }

    /**
     * Called once per transition to hidden, after detach.
     */
    public void onDismiss() {
        // override this method
    }

    /**
     * The root's dispatchTouchEvent lands here; an override can intercept events and call super to
     * keep FrameLayout's default handling.
     */
    public boolean dispatchRootTouchEvent(MotionEvent ev) {
        return mRoot.superDispatchTouchEvent(ev);
    }

    public boolean onInterceptRootTouchEvent(MotionEvent ev) {
        return mRoot.superOnInterceptTouchEvent(ev);
    }

    public boolean onRootTouchEvent(MotionEvent ev) {
        return mRoot.superOnTouchEvent(ev);
    }

    @Override
    public int getWidth() {
        return DensityUtil.getScreenWidth();
    }

    @Override
    public int getHeight() {
        return DensityUtil.getScreenHeight();
    }

    /**
     * A non-static inner class, so its overrides can reach the outer popup's hooks. The super*
     * methods expose FrameLayout's own handling, which the default hooks call; this keeps root and
     * hooks from calling each other endlessly.
     */
    public class PopupRootLayout extends FrameLayout {

        public PopupRootLayout(@NonNull Context context) {
            super(context);
        }

        public boolean superDispatchTouchEvent(MotionEvent ev) {
            return super.dispatchTouchEvent(ev);
        }

        public boolean superOnInterceptTouchEvent(MotionEvent ev) {
            return super.onInterceptTouchEvent(ev);
        }

        public boolean superOnTouchEvent(MotionEvent ev) {
            return super.onTouchEvent(ev);
        }

        public boolean dispatchTouchEvent(MotionEvent ev) {
            return dispatchRootTouchEvent(ev);
        }

        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return onInterceptRootTouchEvent(ev);
        }

        public boolean onTouchEvent(MotionEvent ev) {
            return onRootTouchEvent(ev);
        }
    }
}
