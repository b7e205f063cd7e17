/*
 * A vertical toolbar that inflates its layout into itself: a spacer for the status bar above a bar
 * holding a close button, a cancel text and a title. Each constructor runs initView, which
 * measures the status-bar height and reads the bar height from a dimension resource.
 * setStatusBarEnabled sizes the spacer to that status-bar height or to zero, and the flag it sets
 * also feeds getToolBarHeight and setHeightFraction. Close and cancel clicks go through onClick to
 * the single listener set with setBarClickListener, and the background setters act on rootView,
 * which is the toolbar itself.
 */
package cn.brivovia.accountsdk.app.uikit.toolbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.brivovia.accountsdk.R;

public class TopToolBar extends LinearLayout implements View.OnClickListener {

    /**
     * Assigned to this in initView, so every background and height change applies to the whole
     * toolbar.
     */
    public View rootView;
    public View spaceView;
    private View closeButton;
    private TextView cancelView;
    private TextView titleView;

    /**
     * Stays false until setStatusBarEnabled gets past its checks; setHeightFraction and
     * getToolBarHeight add statusBarHeight only while it is true.
     */
    public boolean statusBarEnabled = false;

    /**
     * Measured once in initView; it is 0 when the reflective lookup fails.
     */
    public int statusBarHeight;
    public  int toolBarHeight;

    private OnBarClickListener barClickListener;
    @ColorInt
    private int backgroundColor;

    public TopToolBar(Context context) {
        super(context);
        initView(context);
    }

    public TopToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TopToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * 窗口是否带有 FLAG_TRANSLUCENT_STATUS 标记
     *
     * @param rawWindow 要检查的窗口
     * @return 带有该标记时为 true
     */
    private boolean hasTranslucentStatusFlag(Window rawWindow) {
        WindowManager.LayoutParams attr = rawWindow.getAttributes();
        return (attr.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }

    /**
     * 按收起比例设置高度, 0 为完全展开
     *
     * @param offset 收起比例
     */
    public void setHeightFraction(float offset) {
        // The status-bar part never shrinks, only the bar part; e.g. toolBarHeight 144,
        // statusBarHeight 72, enabled: offset 0 gives 216, offset 0.5 gives 72+72=144, offset 1
        // gives 72.
        int totalHeight = statusBarEnabled ? statusBarHeight : 0;
        int targetHeight = (int) ((1.0f - offset) * toolBarHeight + totalHeight);

        // 设置RootView的高度
        rootView.getLayoutParams().height = targetHeight;
        rootView.requestLayout();

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setStatusBarEnabled(boolean isEnabled) {
        // Below KitKat the call returns without touching the flag or the spacer, so
        // statusBarEnabled stays false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = spaceView.getLayoutParams();
        // If the spacer has no layout params yet, the call is ignored and the flag is not updated
        // either.
        if (layoutParams == null) return;
        statusBarEnabled = isEnabled;
        if (isEnabled) {
            layoutParams.height = statusBarHeight;
        } else {
            layoutParams.height = 0;
        }
        // Setting the params again applies the new height and triggers a layout pass.
        spaceView.setLayoutParams(layoutParams);
    }

    public int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads the framework's internal status_bar_height dimension id by reflection, then
            // resolves it to pixels through the context's resources; any exception is printed and
            // 0 is returned.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    /**
     * Called from every constructor and sets all the view fields, so an override must call super
     * before using them.
     */
    @CallSuper
    public void initView(Context context) {
        // Kept in backgroundColor so resetBackgroundColor can restore white after setBgColor or
        // setBgColorRes.
        backgroundColor = ContextCompat.getColor(context, android.R.color.white);
        setOrientation(VERTICAL);
        // With attachToRoot true the inflated children sit directly under this vertical
        // LinearLayout, stacking the spacer above the bar content.
        LayoutInflater.from(context).inflate(R.layout.account_top_toolbar, this, true);

        statusBarHeight = getStatusBarHeight(context);
        toolBarHeight = getResources().getDimensionPixelSize(R.dimen.ac_tool_bar_height);

        // 占位空间
        spaceView = findViewById(R.id.ac_tool_bar_space);
        // The spacer is required because setStatusBarEnabled sizes it; without it construction
        // fails.
        if (spaceView == null) {
            throw new IllegalStateException("need spaceView with id R.id.tool_bar_space");
        }
        rootView = this;

        // 关闭按钮
        closeButton = findViewById(R.id.ac_tool_bar_close);
        // Close and cancel share this as their listener; onClick tells them apart by view id.
        closeButton.setOnClickListener(this);

        cancelView = findViewById(R.id.ac_tool_bar_cancel);
        cancelView.setOnClickListener(this);


        titleView = findViewById(R.id.ac_tool_bar_title);

        rootView.setBackgroundColor(backgroundColor);
    }

    /**
     * Does nothing when no listener has been set.
     */
    public void notifyCancelClick(View view) {
        if (barClickListener != null) {
            barClickListener.onCancelClick(view);
        }
    }

    public void notifyCloseClick(View view) {
        if (barClickListener != null) {
            barClickListener.onCloseClick(view);
        }
    }

    /**
     * E.g. 144 alone, or 144+72=216 while the status-bar spacer is enabled.
     */
    public int getToolBarHeight() {
        return toolBarHeight + (statusBarEnabled ? statusBarHeight : 0);
    }

    public void resetBackgroundColor() {
        rootView.setBackgroundColor(backgroundColor);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        if (v.getId() == R.id.ac_tool_bar_close) {
            notifyCloseClick(v);
        } else if (v.getId() == R.id.ac_tool_bar_cancel) {
            // 取消
            notifyCancelClick(v);
        }
    }

    public interface OnBarClickListener {
        void onCloseClick(View view);

        void onCancelClick(View view);
    }

    /**
     * Empty defaults let a caller override just the callback it needs.
     */
    public abstract static class BarClickAdapter implements OnBarClickListener {

        @Override
        public void onCloseClick(View view) {

        }

        @Override
        public void onCancelClick(View view) {

        }
    }


    /**
     * Only a BarClickAdapter is accepted; passing null turns both notify methods into no-ops.
     */
    public void setBarClickListener(BarClickAdapter listener) {
        this.barClickListener = listener;
    }

    /**
     * 设置背景透明度, 范围 0~1
     *
     * @param alpha 透明度
     */
    public void setBgAlpha(float alpha) {

        // Without a background drawable there is nothing to fade, so the call does nothing.
        if (rootView.getBackground() == null) {
            return;
        }
        // Maps 0..1 to 0..255 with truncation, e.g. 0.5 gives 127.
        rootView.getBackground().setAlpha((int) (255 * alpha));
    }

    public void setBgColor(@ColorInt int color) {
        rootView.setBackgroundColor(color);
    }

    public void setBgColorRes(@ColorRes int color) {
        // Resolves the color resource id to a color value before applying it.
        rootView.setBackgroundColor(getContext().getResources().getColor(color));
    }

    public void setBtnCloseImageSrc(int drawableRes) {
        // The image is changed only when the close view is an ImageView.
        if (closeButton == null || !(closeButton instanceof ImageView)) {
            return;
        }
        ((ImageView) closeButton).setImageResource(drawableRes);
    }

    public void setBtnCloseVisibility(int visible) {
        closeButton.setVisibility(visible);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public void setCancelTextColor(@ColorInt int color) {
        cancelView.setTextColor(color);
    }

    public void setCancelVisibility(int visible) {
        cancelView.setVisibility(visible);
    }

    public void setTitle(CharSequence title) {
        this.titleView.setText(title);
    }
}
