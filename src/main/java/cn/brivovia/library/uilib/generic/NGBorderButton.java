/*
 * A text view that paints a rounded background and a text color which change with pressed and
 * enabled state, from nine colors: solid, stroke and text for each of normal, pressed and
 * disabled. Constructors fill these fields from XML attributes or a style resource, or from a
 * fixed gray-and-white palette when no color is given. refreshBackground then turns the fields
 * into a StateListDrawable and a ColorStateList, and the setters change a field and rebuild.
 * Compound drawables are tinted with the normal or disabled stroke color as the enabled state
 * changes. onMeasure can force a fixed height when a left or right drawable is present.
 */
package cn.brivovia.library.uilib.generic;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.library.uikit.generic.DrawableCenterTextView;

/**
 * 边框按钮
 */
@Deprecated
public class NGBorderButton extends DrawableCenterTextView {
    /**
     * Zero also means "not set": a zero stroke color draws no stroke, and readTypedArray treats
     * all nine colors being zero as no colors given. styleResId holds the last applied style so
     * setStyle can skip a repeat.
     */
    private int normalSolidColor = 0, normalSolidColorEnd = 0, normalStrokeColor = 0, normalTextColor = 0, pressSolidColor = 0, pressSolidColorEnd = 0, pressStrokeColor = 0, pressTextColor = 0,
            disableSolidColor = 0, disableSolidColorEnd = 0, disableStrokeColor = 0, disableTextColor = 0,
            styleResId = 0;
    /**
     * When true, each state is drawn as a left-to-right gradient from its solid color to its
     * matching End color, with no stroke.
     */
    private boolean supportGradient = false;
    private boolean autoFilterDrawable = true;
    private boolean autoAdjustHeight = false;
    private int radius, strokeWidth;
    /**
     * Stays 0 unless the three-argument constructor sets it before initAttributes reads it.
     */
    private int defStyleAttr;

    public NGBorderButton(Context context) {
        super(context);
        // With no attributes, initAttributes falls back to the default palette.
        initAttributes(null);
    }

    /**
     * Every drawable is rebuilt from the current fields, so a field change shows only after this
     * runs.
     */
    private void refreshBackground() {
        StateListDrawable stateDrawable = new StateListDrawable();
        GradientDrawable drawableNormal = new GradientDrawable(), drawablePress = new GradientDrawable(), drawableDisable = new GradientDrawable();
        if (!supportGradient) {
            drawableNormal.setColor(normalSolidColor);
        } else {
            // The gradient constructor replaces the drawable made above, so no setColor is needed
            // here.
            drawableNormal = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{normalSolidColor, normalSolidColorEnd});
        }
        if (normalStrokeColor != 0 && !supportGradient) {
            drawableNormal.setStroke(strokeWidth, normalStrokeColor);
        }
        drawableNormal.setCornerRadius(radius);

        if (!supportGradient) {
            drawablePress.setColor(pressSolidColor);
        } else {
            drawablePress = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{pressSolidColor, pressSolidColorEnd});
        }
        if (pressStrokeColor != 0 && !supportGradient) {
            drawablePress.setStroke(strokeWidth, pressStrokeColor);
        }
        drawablePress.setCornerRadius(radius);

        if (!supportGradient) {
            drawableDisable.setColor(disableSolidColor);
        } else {
            drawableDisable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{disableSolidColor, disableSolidColorEnd});
        }
        if (disableStrokeColor != 0 && !supportGradient) {
            drawableDisable.setStroke(strokeWidth, disableStrokeColor);
        }
        drawableDisable.setCornerRadius(radius);


        // StateListDrawable uses the first entry that matches, so pressed-and-enabled comes first.
        // The disabled entry matches any state without enabled, including pressed while disabled.
        stateDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, drawablePress);
        stateDrawable.addState(new int[]{-android.R.attr.state_pressed, android.R.attr.state_enabled}, drawableNormal);
        stateDrawable.addState(new int[]{-android.R.attr.state_enabled}, drawableDisable);

        setBackgroundDrawable(stateDrawable);

        // The same three state sets are used as for the background, so the text color follows the
        // background's state.
        ColorStateList colorTextStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_pressed, android.R.attr.state_enabled},
                        new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                        new int[]{-android.R.attr.state_enabled},
                },
                new int[]{
                        normalTextColor,
                        pressTextColor,
                        disableTextColor,
                });

        setTextColor(colorTextStateList);
    }

    /**
     * Tints each non-null compound drawable with SRC_IN, which keeps its shape and replaces its
     * color. The color is the normal stroke color when enabled and the disabled stroke color
     * otherwise; the pressed state does not change the tint. Returns true only when at least one
     * drawable was tinted, and false when filtering is off.
     */
    private boolean applyColorFilter(boolean enabled) {
        if (!autoFilterDrawable) {
            return false;
        }

        boolean succ = false;
        if (getCompoundDrawables().length == 4 && (getCompoundDrawables()[0] != null
                || getCompoundDrawables()[1] != null
                || getCompoundDrawables()[2] != null
                || getCompoundDrawables()[3] != null)) {
            PorterDuffColorFilter filter = new PorterDuffColorFilter(enabled ? normalStrokeColor : disableStrokeColor, PorterDuff.Mode.SRC_IN);
            if (getCompoundDrawables()[0] != null) {
                getCompoundDrawables()[0].setColorFilter(filter);
            }
            if (getCompoundDrawables()[1] != null) {
                getCompoundDrawables()[1].setColorFilter(filter);
            }
            if (getCompoundDrawables()[2] != null) {
                getCompoundDrawables()[2].setColorFilter(filter);
            }
            if (getCompoundDrawables()[3] != null) {
                getCompoundDrawables()[3].setColorFilter(filter);
            }
            succ = true;
        }
        return succ;
    }

    /**
     * Only the left (0) and right (2) drawables count; top and bottom ones do not trigger the
     * height adjustment.
     */
    private boolean hasCompoundDrawables(Drawable[] drawables) {
        return (drawables.length == 4) && ((drawables[0] != null) || (drawables[2] != null));
    }

    private void initAttributes(AttributeSet attrs) {
        // These defaults are set first because readTypedArray uses them as fallbacks for the
        // radius and strokeWidth attributes.
        radius = getContext().getResources().getDimensionPixelSize(R.dimen.margin_4dp);
        strokeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.size_1);

        if (attrs != null) {
            styleResId = attrs.getStyleAttribute();
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ngRoundButton, defStyleAttr, 0);
            readTypedArray(a);
        } else {
            getDefaultAttrs();
        }
        // Runs last, once every field has been filled from attributes or defaults.
        refreshBackground();

    }

    /**
     * Recycles the TypedArray at the end, so the caller must not use it afterwards. The palette
     * fallback applies only when all nine colors are zero. For example, a style that sets only
     * normalTextColor leaves the other eight at zero, which gives transparent fills and no
     * strokes.
     */
    private void readTypedArray(TypedArray a) {
        normalSolidColor = a.getColor(R.styleable.ngRoundButton_normalSolidColor, 0);
        normalStrokeColor = a.getColor(R.styleable.ngRoundButton_normalStrokeColor, 0);
        normalTextColor = a.getColor(R.styleable.ngRoundButton_normalTextColor, 0);

        pressSolidColor = a.getColor(R.styleable.ngRoundButton_pressSolidColor, 0);
        pressStrokeColor = a.getColor(R.styleable.ngRoundButton_pressStrokeColor, 0);
        pressTextColor = a.getColor(R.styleable.ngRoundButton_pressTextColor, 0);

        disableSolidColor = a.getColor(R.styleable.ngRoundButton_disableSolidColor, 0);
        disableStrokeColor = a.getColor(R.styleable.ngRoundButton_disableStrokeColor, 0);
        disableTextColor = a.getColor(R.styleable.ngRoundButton_disableTextColor, 0);

        if (normalSolidColor == 0
                && normalStrokeColor == 0
                && normalTextColor == 0
                && pressSolidColor == 0
                && pressStrokeColor == 0
                && pressTextColor == 0
                && disableSolidColor == 0
                && disableStrokeColor == 0
                && disableTextColor == 0) {
            getDefaultAttrs();
        }

        // These flags are read whether or not the palette fallback ran.
        autoFilterDrawable = a.getBoolean(R.styleable.ngRoundButton_autoFilterDrawable, true);
        autoAdjustHeight = a.getBoolean(R.styleable.ngRoundButton_autoAdjustHeight, false);

        supportGradient = a.getBoolean(R.styleable.ngRoundButton_supportGradient, false);
        // End colors are read only in gradient mode; otherwise they keep their earlier values.
        if (supportGradient) {
            normalSolidColorEnd = a.getColor(R.styleable.ngRoundButton_normalSolidColorEnd, 0);
            pressSolidColorEnd = a.getColor(R.styleable.ngRoundButton_pressSolidColorEnd, 0);
            disableSolidColorEnd = a.getColor(R.styleable.ngRoundButton_disableSolidColorEnd, 0);
        }

        // The filter uses only the stroke colors and autoFilterDrawable, which are all set by this
        // point.
        applyColorFilter(isEnabled());


        // getDimension returns float pixels, and the cast truncates them; for example, 4.5 becomes
        // 4.
        radius = (int) a.getDimension(R.styleable.ngRoundButton_radius, radius);
        strokeWidth = (int) a.getDimension(R.styleable.ngRoundButton_strokeWidth, strokeWidth);
        a.recycle();
    }

    /**
     * Overwrites all nine state colors but leaves the gradient End colors unchanged.
     */
    private void getDefaultAttrs() {
        this.normalSolidColor = getContext().getResources().getColor(R.color.white);
        this.normalStrokeColor = getContext().getResources().getColor(R.color.color_666666);
        this.normalTextColor = getContext().getResources().getColor(R.color.color_666666);

        this.pressSolidColor = getContext().getResources().getColor(R.color.color_eeeeee);
        this.pressStrokeColor = getContext().getResources().getColor(R.color.color_8c8c8c);
        this.pressTextColor = getContext().getResources().getColor(R.color.color_8c8c8c);

        this.disableSolidColor = getContext().getResources().getColor(R.color.white);
        this.disableStrokeColor = getContext().getResources().getColor(R.color.color_b2b2b2);
        this.disableTextColor = getContext().getResources().getColor(R.color.color_b2b2b2);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable[] drawables = getCompoundDrawables();
        // The height is replaced by the size_34 dimension while the parent's mode is kept. For
        // example, an AT_MOST spec stays AT_MOST, with the new size as its limit.
        if (autoAdjustHeight && hasCompoundDrawables(drawables)) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            int size = getContext().getResources().getDimensionPixelSize(R.dimen.size_34);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, mode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAutoAdjustHeight(boolean autoAdjustHeight) {
        this.autoAdjustHeight = autoAdjustHeight;
        // requestLayout makes onMeasure run again with the new flag.
        requestLayout();
    }

    public void setAutoFilterDrawable(boolean autoFilterDrawable) {
        if (this.autoFilterDrawable == autoFilterDrawable) {
            return;
        }
        this.autoFilterDrawable = autoFilterDrawable;
        // Turning filtering off removes the tint from every compound drawable, including ones
        // tinted earlier.
        if (!autoFilterDrawable) {
            for (Drawable d : getCompoundDrawables()) {
                if (d != null) {
                    d.clearColorFilter();
                }
            }
            invalidate();
            return;
        }
        // Turning filtering on reapplies the tint for the current enabled state, and redraws only
        // if something was tinted.
        if (applyColorFilter(isEnabled())) {
            invalidate();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The tint uses the incoming value because isEnabled() still returns the old state until
        // super runs.
        applyColorFilter(enabled);
        super.setEnabled(enabled);
    }

    public void setRadius(int radius) {
        if (this.radius != radius) {
            this.radius = radius;
            refreshBackground();
        }
    }

    public void setStrokeWidth(int strokeWidth) {
        if (this.strokeWidth != strokeWidth) {
            this.strokeWidth = strokeWidth;
            refreshBackground();
        }
    }

    public void setStyle(int styleResId) {
        if (styleResId != this.styleResId) {
            this.styleResId = styleResId;
            // This overload reads attribute values from the style resource alone, not from any XML
            // attributes.
            TypedArray a = getContext().obtainStyledAttributes(styleResId, R.styleable.ngRoundButton);
            readTypedArray(a);
            refreshBackground();
        }
    }

    public NGBorderButton(Context context, int styleResId) {
        super(context);
        // Seeded here because setStyle reaches readTypedArray, which uses these values as
        // fallbacks, and this constructor does not call initAttributes.
        radius = getContext().getResources().getDimensionPixelSize(R.dimen.margin_4dp);
        strokeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.size_1);
        setStyle(styleResId);
    }

    public NGBorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public NGBorderButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before initAttributes so obtainStyledAttributes can resolve defaults through it.
        this.defStyleAttr = defStyleAttr;
        initAttributes(attrs);
    }
}
