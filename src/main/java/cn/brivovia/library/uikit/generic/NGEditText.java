/*
 * Edit box base class that, once construction is done, fills empty left and right compound slots
 * with the start and end drawables. It also loads drawable resource ids through
 * DrawableUtils.getDrawable before applying them. Background resources go to
 * DensityUtils.setBackground, while the Drawable background setters only pass through.
 */
package cn.brivovia.library.uikit.generic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatEditText;

import cn.brivovia.library.util.DrawableUtils;

import ui2.DensityUtils;

/**
 * 内核版 {@link android.widget.EditText} ，请把 NGEditText 设置为编辑框的基类
 */
public class NGEditText extends AppCompatEditText {
    public NGEditText(Context context) {
        super(context);
        init();
    }

    public NGEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor runs this after super has applied the XML attributes. getCompoundDrawables
     * gives left, top, right and bottom, and getCompoundDrawablesRelative gives start, top, end
     * and bottom. So a drawable set only as start fills an empty left slot, and one set only as
     * end fills an empty right slot; top and bottom stay as they are.
     */
    private void init(){
        setCompoundDrawables(
                getCompoundDrawables()[0] == null ? getCompoundDrawablesRelative()[0] : getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                getCompoundDrawables()[2] == null ? getCompoundDrawablesRelative()[2] : getCompoundDrawables()[2],
                getCompoundDrawables()[3]);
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
        // A zero id means no background and is passed on as null instead of being looked up.
        DensityUtils.setBackground(this, resid != 0 ? DrawableUtils.getDrawable(getContext(), resid) : null);
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(@DrawableRes int start, @DrawableRes int top, @DrawableRes int end, @DrawableRes int bottom) {
        // The arguments here are Drawables, so this calls the Drawable overload rather than this
        // method again. A zero id becomes null and clears that side.
        setCompoundDrawablesRelativeWithIntrinsicBounds(start != 0 ? DrawableUtils.getDrawable(getContext(), start) : null,
                top != 0 ? DrawableUtils.getDrawable(getContext(), top) : null,
                end != 0 ? DrawableUtils.getDrawable(getContext(), end) : null,
                bottom != 0 ? DrawableUtils.getDrawable(getContext(), bottom) : null);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@DrawableRes int left, @DrawableRes int top, @DrawableRes int right, @DrawableRes int bottom) {
        setCompoundDrawablesWithIntrinsicBounds(left != 0 ? DrawableUtils.getDrawable(getContext(), left) : null,
                top != 0 ? DrawableUtils.getDrawable(getContext(), top) : null,
                right != 0 ? DrawableUtils.getDrawable(getContext(), right) : null,
                bottom != 0 ? DrawableUtils.getDrawable(getContext(), bottom) : null);
    }

}
