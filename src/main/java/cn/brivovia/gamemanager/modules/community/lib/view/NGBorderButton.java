/*
 * Text view whose background and text color follow three states: pressed, normal (enabled and not
 * pressed) and disabled. Each state has its own solid, stroke and text color. Colors, radius,
 * stroke width and flags come from the ngRoundButton styleable, either XML attributes or a style
 * id, or else from a gray default palette. applyStateBackground turns the fields into a
 * StateListDrawable and a ColorStateList, so any change to shape or color must be followed by a
 * call to it. Compound icons can be tinted with the stroke color, and the height can be pinned to
 * 34dp when a left or right icon is present.
 */
package cn.brivovia.gamemanager.modules.community.lib.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.library.uikit.generic.DrawableCenterTextView;

import ui2.DensityUtils;

/**
 * 旨在提供一种快速使用Button的形式，并设置点击效果及文字颜色变化
 * 使用者必须按照需求使用attribute标签的属性
 * 该属性为非必须，如果没有指定，则使用{@link #getDefaultAttrs() getDefualtAttr}属性
 * <p/>
 * 支持pressed和disable两种状态
 */
public class NGBorderButton extends DrawableCenterTextView {

    //各个状态下的填充色
    private int normalSolidColor = 0, normalSolidColorEnd = 0;
    /**
     * A stroke color of 0 means no stroke is drawn; the normal and disabled stroke colors also act
     * as icon tint colors in applyColorFilter.
     */
    private int normalStrokeColor = 0;
    private int normalTextColor = 0;

    private int pressSolidColor = 0, pressSolidColorEnd = 0;
    private int pressStrokeColor = 0;
    private int pressTextColor = 0;

    private int disableSolidColor = 0, disableSolidColorEnd = 0;
    private int disableStrokeColor = 0;
    private int disableTextColor = 0;

    //style属性
    private int styleAttr = 0;
    //圆角
    private int radius;
    //框线宽度
    private int strokeWidth;
    /**
     * Default style attribute passed to obtainStyledAttributes; only the three-argument
     * constructor sets it, and it stays 0 otherwise.
     */
    private int defStyleAttr;

    //是否支持渐变色
    private boolean supportGradient = false;

    //是否自动对iconDrawable的颜色进行变色
    private boolean autoFilterDrawable = true;

    //是否自动调整高度
    private boolean autoAdjustHeight = false;

    public NGBorderButton(Context context) {
        super(context);
        initAttributes(null);
    }

    public NGBorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public NGBorderButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Has to be stored before initAttributes, which reads it when resolving the XML
        // attributes.
        this.defStyleAttr = defStyleAttr;
        initAttributes(attributeSet);
    }

    /**
     * Builds one GradientDrawable per state. A StateListDrawable uses the first entry whose state
     * set matches, so pressed+enabled is added before not-pressed+enabled, and disabled comes
     * last. Radius and strokeWidth are read in pixels at call time.
     */
    private void applyStateBackground() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable gradientDrawableNormal = new GradientDrawable();
        GradientDrawable gradientDrawableNormal1 = new GradientDrawable();
        GradientDrawable gradientDrawablePressNormal = new GradientDrawable();
        //normal按钮的状态
        if (!supportGradient) {
            gradientDrawableNormal.setColor(normalSolidColor);
        } else {
            // In gradient mode the plain drawable is replaced by a left-to-right fade from the
            // state's start color to its End color.
            gradientDrawableNormal = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{normalSolidColor, normalSolidColorEnd});
        }
        // No stroke is set when the stroke color is 0, and none in gradient mode either.
        if (normalStrokeColor != 0 && !supportGradient) {
            gradientDrawableNormal.setStroke(strokeWidth, normalStrokeColor);
        }
        gradientDrawableNormal.setCornerRadius(radius);

        //点击按钮的状态
        if (!supportGradient) {
            gradientDrawableNormal1.setColor(pressSolidColor);
        } else {
            gradientDrawableNormal1 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{pressSolidColor, pressSolidColorEnd});
        }
        if (pressStrokeColor != 0 && !supportGradient) {
            gradientDrawableNormal1.setStroke(strokeWidth, pressStrokeColor);
        }
        gradientDrawableNormal1.setCornerRadius(radius);

        //不可用按钮的状态
        if (!supportGradient) {
            gradientDrawablePressNormal.setColor(disableSolidColor);
        } else {
            gradientDrawablePressNormal = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{disableSolidColor, disableSolidColorEnd});
        }
        if (disableStrokeColor != 0 && !supportGradient) {
            gradientDrawablePressNormal.setStroke(strokeWidth, disableStrokeColor);
        }
        gradientDrawablePressNormal.setCornerRadius(radius);

        stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, gradientDrawableNormal1);
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed, android.R.attr.state_enabled}, gradientDrawableNormal);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, gradientDrawablePressNormal);

        DensityUtils.setViewBackground(this, stateListDrawable);
        // colors[i] pairs with states[i], so the normal, pressed and disabled colors must stay in
        // the same order as the state sets.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_pressed, android.R.attr.state_enabled},
                new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled}
        };
        int[] colors = new int[]{normalTextColor, pressTextColor, disableTextColor};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        setTextColor(colorStateList);
    }

    //格式化Drawable内容，true表示操作成功
    private boolean applyColorFilter(boolean enable) {
        // Returns false without changing anything when tinting is off or all four compound
        // drawables (left, top, right, bottom) are null.
        if (!autoFilterDrawable) {
            return false;
        }
        if (getCompoundDrawables().length != 4
                || (getCompoundDrawables()[0] == null
                && getCompoundDrawables()[1] == null
                && getCompoundDrawables()[2] == null
                && getCompoundDrawables()[3] == null)) {
            return false;
        }
        // The tint uses the stroke color, not the text color, and the pressed state has no tint of
        // its own. SRC_IN keeps each icon's alpha shape and fills it with this color, so a stroke
        // color of 0 makes the icons invisible.
        int resultColor = enable ? normalStrokeColor : disableStrokeColor;
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(resultColor, PorterDuff.Mode.SRC_IN);
        if (getCompoundDrawables()[0] != null) {
            getCompoundDrawables()[0].setColorFilter(colorFilter);
        }
        if (getCompoundDrawables()[1] != null) {
            getCompoundDrawables()[1].setColorFilter(colorFilter);
        }

        if (getCompoundDrawables()[2] != null) {
            getCompoundDrawables()[2].setColorFilter(colorFilter);
        }
        if (getCompoundDrawables()[3] != null) {
            getCompoundDrawables()[3].setColorFilter(colorFilter);
        }
        return true;
    }

    /**
     * Only the left (index 0) and right (index 2) icons count; top or bottom icons alone do not
     * change the height in onMeasure.
     */
    private boolean hasIconDrawables(Drawable[] drawables) {
        return drawables.length == 4
                && (drawables[0] != null || drawables[2] != null);
    }

    /**
     * Radius and stroke width start at 4dp and 1dp, and readStyleAttributes uses these as
     * fallbacks when the attributes are absent. The background is built on both branches.
     */
    private void initAttributes(AttributeSet attrs) {
        radius = DensityUtils.dp2px(getContext(), 4f);
        strokeWidth = DensityUtils.dp2px(getContext(), 1f);
        if (attrs != null) {
            // Keeps the XML style id so that a later setStyle call with the same id is skipped.
            styleAttr = attrs.getStyleAttribute();
            TypedArray tarray = getContext().obtainStyledAttributes(attrs, R.styleable.ngRoundButton, defStyleAttr, 0);
            readStyleAttributes(tarray);
        } else {
            getDefaultAttrs();
        }
        applyStateBackground();
    }

    /**
     * A color given as 0 counts as missing. End colors are read only when supportGradient is true;
     * otherwise their earlier values stay in the fields unused. The array is recycled at the end.
     */
    private void readStyleAttributes(TypedArray tarray) {
        normalSolidColor = tarray.getColor(R.styleable.ngRoundButton_normalSolidColor, 0);
        normalStrokeColor = tarray.getColor(R.styleable.ngRoundButton_normalStrokeColor, 0);
        normalTextColor = tarray.getColor(R.styleable.ngRoundButton_normalTextColor, 0);

        pressSolidColor = tarray.getColor(R.styleable.ngRoundButton_pressSolidColor, 0);
        pressStrokeColor = tarray.getColor(R.styleable.ngRoundButton_pressStrokeColor, 0);
        pressTextColor = tarray.getColor(R.styleable.ngRoundButton_pressTextColor, 0);

        disableSolidColor = tarray.getColor(R.styleable.ngRoundButton_disableSolidColor, 0);
        disableStrokeColor = tarray.getColor(R.styleable.ngRoundButton_disableStrokeColor, 0);
        disableTextColor = tarray.getColor(R.styleable.ngRoundButton_disableTextColor, 0);

        // Defaults load only when all nine are 0. For example, a style that sets only
        // normalTextColor leaves the other eight at 0, which gives no fill, no stroke and
        // transparent pressed and disabled text.
        if (normalSolidColor == 0 && normalStrokeColor == 0 && normalTextColor == 0
                && pressSolidColor == 0 && pressStrokeColor == 0 && pressTextColor == 0
                && disableSolidColor == 0 && disableStrokeColor == 0 && disableTextColor == 0) {
            getDefaultAttrs();
        }
        autoFilterDrawable = tarray.getBoolean(R.styleable.ngRoundButton_autoFilterDrawable, true);
        autoAdjustHeight = tarray.getBoolean(R.styleable.ngRoundButton_autoAdjustHeight, false);
        supportGradient = tarray.getBoolean(R.styleable.ngRoundButton_supportGradient, false);
        if (supportGradient) {
            normalSolidColorEnd = tarray.getColor(R.styleable.ngRoundButton_normalSolidColorEnd, 0);
            pressSolidColorEnd = tarray.getColor(R.styleable.ngRoundButton_pressSolidColorEnd, 0);
            disableSolidColorEnd = tarray.getColor(R.styleable.ngRoundButton_disableSolidColorEnd, 0);
        }
        applyColorFilter(isEnabled());
        // getDimension returns pixels as a float, and the cast truncates it, so 4.5px becomes 4.
        radius = (int) tarray.getDimension(R.styleable.ngRoundButton_radius, radius);
        strokeWidth = (int) tarray.getDimension(R.styleable.ngRoundButton_strokeWidth, strokeWidth);
        tarray.recycle();
    }

    /**
     * Sets only the nine state colors; the End colors, radius and stroke width are left untouched.
     */
    private void getDefaultAttrs() {
        normalSolidColor = getContext().getResources().getColor(R.color.white);
        normalStrokeColor = getContext().getResources().getColor(R.color.color_666666);
        normalTextColor = getContext().getResources().getColor(R.color.color_666666);

        pressSolidColor = getContext().getResources().getColor(R.color.color_eeeeee);
        pressStrokeColor = getContext().getResources().getColor(R.color.color_8c8c8c);
        pressTextColor = getContext().getResources().getColor(R.color.color_8c8c8c);

        disableSolidColor = getContext().getResources().getColor(R.color.white);
        disableStrokeColor = getContext().getResources().getColor(R.color.color_b2b2b2);
        disableTextColor = getContext().getResources().getColor(R.color.color_b2b2b2);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec becomes 34dp with the parent's mode kept: under EXACTLY the height is
        // exactly 34dp, and under AT_MOST 34dp becomes the limit.
        final Drawable[] drawables = getCompoundDrawables();
        if (autoAdjustHeight && hasIconDrawables(drawables)) {
            int modeY = MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(DensityUtils.dp2px(getContext(), 34f), modeY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 是否自动调整高度
     * 有Icon图标的情况下，建议为true
     */
    public void setAutoAdjustHeight(boolean autoAdjustHeight) {
        this.autoAdjustHeight = autoAdjustHeight;
        requestLayout();
    }

    /**
     * 是否根据state状态，自动对iconDrawable进行变色，默认true
     */
    public void setAutoFilterDrawable(boolean autoFilterDrawable) {
        // Switching to false stops future tinting and clears filters already applied.
        if (this.autoFilterDrawable == autoFilterDrawable) {
            return;
        }
        this.autoFilterDrawable = autoFilterDrawable;
        if (!autoFilterDrawable) {
            for (Drawable d : getCompoundDrawables()) {
                if (d != null) {
                    d.clearColorFilter();
                }
            }
            invalidate();
            return;
        }
        // Turning tinting back on reapplies the tint for the current enabled state; invalidate
        // runs only if there were icons to tint.
        if (applyColorFilter(isEnabled())) {
            invalidate();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The tint is applied before super.setEnabled, which refreshes the drawable state and
        // redraws, so that redraw already shows the new tint.
        applyColorFilter(enabled);
        super.setEnabled(enabled);
    }

    /**
     * 设置圆角的弧度，单位像素
     */
    public void setRadius(int radiusPixel) {
        if (this.radius != radiusPixel) {
            this.radius = radiusPixel;
            applyStateBackground();
        }
    }

    /**
     * 设置边框宽度，单位像素
     */
    public void setStrokeWidth(int strokeWidth) {
        if (this.strokeWidth != strokeWidth) {
            this.strokeWidth = strokeWidth;
            applyStateBackground();
        }
    }

    /**
     * 通过styleId来重置属性
     */
    public void setStyle(int styleId) {
        // Returns early when the id equals the last one seen, including a style taken from XML in
        // initAttributes.
        if (styleId == styleAttr) {
            return;
        }
        this.styleAttr = styleId;
        // readStyleAttributes recycles the array but does not rebuild the drawables, so the
        // background is rebuilt here.
        TypedArray tarray = getContext().obtainStyledAttributes(styleId, R.styleable.ngRoundButton);
        readStyleAttributes(tarray);
        applyStateBackground();
    }

    public NGBorderButton(Context context, int styleId) {
        super(context);
        // Defaults are set first because readStyleAttributes uses the current values as fallbacks.
        // A styleId of 0 equals the initial styleAttr, so setStyle returns at once and nothing is
        // built.
        radius = DensityUtils.dp2px(getContext(), 4f);
        strokeWidth = DensityUtils.dp2px(getContext(), 1f);
        setStyle(styleId);
    }
}
