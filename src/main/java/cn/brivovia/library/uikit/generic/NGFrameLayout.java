/*
 * Frame layout base class whose own behaviour is limited to backgrounds. Resource ids are turned
 * into Drawables through DrawableUtils.getDrawable and given to DensityUtils.setBackground, while
 * the Drawable setters only pass through.
 */
package cn.brivovia.library.uikit.generic;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;

import cn.brivovia.library.util.DrawableUtils;

import ui2.DensityUtils;

/**
 * 内核版 {@link android.widget.FrameLayout} ，请把 NGFrameLayout 设置为帧布局的基类
 */
public class NGFrameLayout extends FrameLayout {
    public NGFrameLayout(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public NGFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public NGFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    /**
     * FrameLayout has the four-argument constructor only from API 21, so this one can be used only
     * on those versions.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NGFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each constructor passes the arguments it received, with zeros for style values it does not
     * take. The body is empty, so nothing is read from attrs.
     */
    private void initAttributes(final Context context, final AttributeSet attrs,
                                final int defStyleAttr, final int defStyleRes) {
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        // A zero id clears the background with null instead of looking up a resource.
        DensityUtils.setBackground(this, resid != 0 ? DrawableUtils.getDrawable(getContext(), resid) : null);
    }
}
