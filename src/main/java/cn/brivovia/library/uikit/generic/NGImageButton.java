/*
 * Image button base class that loads background and image resource ids through
 * DrawableUtils.getDrawable, treating a zero id as null. Backgrounds are then handed to
 * DensityUtils.setBackground, while the Drawable setters only pass through.
 */
package cn.brivovia.library.uikit.generic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import cn.brivovia.library.util.DrawableUtils;

import ui2.DensityUtils;

/**
 * 内核版 {@link android.widget.ImageButton} ，请把 NGImageButton 设置为图片按钮的基类
 *
 * @see android.widget.ImageButton
 */
public class NGImageButton extends AppCompatImageButton {

    public NGImageButton(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public NGImageButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public NGImageButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * Each constructor runs this last, with zeros for style values it does not take. The body is
     * empty, so nothing is read from attrs.
     */
    private void init(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes){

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
        DensityUtils.setBackground(this, resid != 0 ? DrawableUtils.getDrawable(getContext(), resid) : null);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // This goes through setImageDrawable, not the platform resource path, so an override of
        // setImageDrawable also sees images set by resource id. A zero id clears the image.
        setImageDrawable(resId != 0 ? DrawableUtils.getDrawable(getContext(), resId) : null);
    }
}
