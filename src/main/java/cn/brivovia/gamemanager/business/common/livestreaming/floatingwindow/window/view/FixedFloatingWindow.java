/*
 * Shows a fixed-size floating window whose size, gravity and position come from a FixedViewType
 * and optional x/y offsets. The constructors build FixedWindowParams from the type and set a click
 * listener on the inherited container. onCreate then fills in content by type, but only when
 * bundle arguments are present. find looks up an open window of a given type through
 * FloatingWindowManager, and the covered and uncovered callbacks are passed on to mMainView when
 * it is set.
 */
package cn.brivovia.gamemanager.business.common.livestreaming.floatingwindow.window.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import java.util.List;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.livestreaming.floatingwindow.window.Btn;
import cn.brivovia.gamemanager.business.common.livestreaming.floatingwindow.window.FloatingWindow;

import display.dimens.PopupWindowCallback;

import app.floatwindow.FloatingWindowManager;

import windowparams.FloatingWindowParams;

/**
 * 固定悬浮窗口，用于显示固定大小的悬浮内容
 */
public class FixedFloatingWindow extends FloatingWindow implements PopupWindowCallback {

    private PopupWindowCallback mMainView;
    private FixedViewType mViewType;
    private ValueCallback<Btn> mCallback;

    public FixedFloatingWindow(Context context, ValueCallback<Btn> callback, FixedViewType viewType, int x, int y) {
        super(context, new FixedWindowParams(context, viewType.width, viewType.height, viewType.gravity, viewType.catchKeyEvent, x, y));
        mViewType = viewType;
        mCallback = callback;
        // Positioned variant: clicks on the container are consumed, but nothing is reported.
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 仅拦截点击，不回调
            }
        });
    }

    public FixedFloatingWindow(Context context, ValueCallback<Btn> callback, FixedViewType viewType) {
        super(context, new FixedWindowParams(context, viewType.width, viewType.height, viewType.gravity, viewType.catchKeyEvent));
        mViewType = viewType;
        mCallback = callback;
        // Unpositioned variant: a container click reports Btn.EMPTY to the callback, if one was
        // given.
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onReceiveValue(Btn.EMPTY);
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public static FixedFloatingWindow find(Context context, FixedViewType viewType) {
        // Looks up windows by this class's name, then returns the first with the same type, or
        // null if none matches. If two windows of one type are open, whichever the manager lists
        // first wins.
        List<FixedFloatingWindow> windows = FloatingWindowManager.getInstance(context).findAllWindows(FixedFloatingWindow.class.getName());
        for (FixedFloatingWindow fixedFloatingWindow : windows) {
            if (fixedFloatingWindow.getViewType() == viewType) {
                return fixedFloatingWindow;
            }
        }
        return null;
    }

    public FixedViewType getViewType() {
        return mViewType;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Without bundle arguments, this method adds no content.
        if (getBundleArguments() == null) {
            return;
        }
        // TEST gets an ImageView showing an app icon drawable as its content.
        switch (mViewType) {
            case TEST:
                ImageView imageView = new ImageView(getContext());
                imageView.setImageDrawable(getContext().getDrawable(R.mipmap.ninge_game_ic_app));
                setContentView(imageView);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPopupWindowCovered() {
        // Forwarded only when mMainView is non-null, and likewise for the uncovered callback
        // below.
        if (mMainView != null) {
            mMainView.onPopupWindowCovered();
        }
    }

    @Override
    public void onPopupWindowUncovered() {
        if (mMainView != null) {
            mMainView.onPopupWindowUncovered();
        }
    }

    /**
     * 窗口类型
     */
    public enum FixedViewType {
        /**
         * TEST fills the window in both directions and anchors it to the top start corner.
         */
        TEST(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.START, true);

        // 面板宽度
        private int width;
        // 面板高度
        private int height;
        // 面板弹出方向
        private int gravity;
        // 是否捕获按键事件
        private boolean catchKeyEvent;

        FixedViewType(int width, int height, int gravity, boolean catchKeyEvent) {
            this.width = width;
            this.height = height;
            this.gravity = gravity;
            this.catchKeyEvent = catchKeyEvent;
        }
    }

    /**
     * 固定窗口参数，修改默认WindowManager.LayoutParams的位置与大小
     */
    public static class FixedWindowParams extends FloatingWindowParams {

        public FixedWindowParams(Context context, int width, int height, int gravity, boolean catchKeyEvent) {
            super(context);
            // layoutParams is inherited from FloatingWindowParams; only gravity and size are
            // replaced, and the rest stays as the base built it.
            layoutParams.gravity = gravity;
            layoutParams.width = width;
            layoutParams.height = height;
        }

        public FixedWindowParams(Context context, int width, int height, int gravity, boolean catchKeyEvent, int x, int y) {
            super(context);
            layoutParams.gravity = gravity;
            layoutParams.width = width;
            layoutParams.height = height;
            // WindowManager applies x and y as offsets relative to the gravity, so with TOP |
            // START they count from the top start corner.
            layoutParams.x = x;
            layoutParams.y = y;
        }
    }
}
