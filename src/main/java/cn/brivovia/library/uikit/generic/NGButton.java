/*
 * An AppCompatButton whose constructors normalize compound drawables and whose resource-id setters
 * resolve drawables through DrawableUtils. Each constructor calls init after the superclass has
 * applied its attributes, folding any relative start or end drawable into the left or right slot.
 * Background resources go to DensityUtils.setBackground, while direct Drawable backgrounds still
 * reach the platform setters.
 */
package cn.brivovia.library.uikit.generic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatButton;

import cn.brivovia.library.util.DrawableUtils;

import ui2.DensityUtils;

public class NGButton extends AppCompatButton {

    public NGButton(Context context) {
        super(context);
        init();
    }

    public NGButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * getCompoundDrawables lists left, top, right and bottom, and an empty left or right slot
     * takes the relative start or end drawable. setCompoundDrawables keeps each drawable's
     * existing bounds rather than applying its intrinsic size.
     */
    private void init() {
        Drawable[] dr = getCompoundDrawables();
        Drawable start = dr[0] == null ? getCompoundDrawablesRelative()[0] : getCompoundDrawables()[0];
        Drawable top = dr[1];
        Drawable end = dr[2] == null ? getCompoundDrawablesRelative()[2] : getCompoundDrawables()[2];
        Drawable bottom = dr[3];
        Drawable[] newDr = new Drawable[]{start, top, end, bottom};
        setCompoundDrawables(newDr[0], newDr[1], newDr[2], newDr[3]);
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
        Drawable drawable = null;
        // A zero id leaves the drawable null, and that null is passed on without any resource
        // being resolved.
        if (resid != 0) drawable = DrawableUtils.getDrawable(getContext(), resid);
        DensityUtils.setBackground(this, drawable);
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(@DrawableRes int start,
                                                                @DrawableRes int top,
                                                                @DrawableRes int end,
                                                                @DrawableRes int bottom) {
        // Each nonzero id is resolved through DrawableUtils and a zero id leaves that slot null.
        // The final call selects the Drawable overload, so it does not recurse into this method.
        Drawable drawableStart = null;
        Drawable drawableTop = null;
        Drawable drawableEnd = null;
        Drawable drawableBottom = null;

        if (start != 0) drawableStart = DrawableUtils.getDrawable(getContext(), start);
        if (top != 0) drawableTop = DrawableUtils.getDrawable(getContext(), top);
        if (end != 0) drawableEnd = DrawableUtils.getDrawable(getContext(), end);
        if (bottom != 0) drawableBottom = DrawableUtils.getDrawable(getContext(), bottom);

        setCompoundDrawablesRelativeWithIntrinsicBounds(drawableStart, drawableTop, drawableEnd, drawableBottom);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@DrawableRes int left,
                                                        @DrawableRes int top,
                                                        @DrawableRes int right,
                                                        @DrawableRes int bottom) {
        // Uses the same resolution as the relative variant; here the start and end locals hold the
        // left and right drawables.
        Drawable drawableStart = null;
        Drawable drawableTop = null;
        Drawable drawableEnd = null;
        Drawable drawableBottom = null;

        if (left != 0) drawableStart = DrawableUtils.getDrawable(getContext(), left);
        if (top != 0) drawableTop = DrawableUtils.getDrawable(getContext(), top);
        if (right != 0) drawableEnd = DrawableUtils.getDrawable(getContext(), right);
        if (bottom != 0) drawableBottom = DrawableUtils.getDrawable(getContext(), bottom);

        setCompoundDrawablesWithIntrinsicBounds(drawableStart, drawableTop, drawableEnd, drawableBottom);
    }
}
