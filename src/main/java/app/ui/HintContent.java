/*
 * Describes a hint's text, drawable, pixel size and color. These are filled in through a chained
 * Builder whose setters accept raw values or resource, attribute and dp inputs, converting them
 * with the builder's Context. build wraps the builder itself, so each getter reads the builder's
 * field directly.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import theme.ThemeUtils;

public class HintContent {

    /**
     * The builder is kept by reference, not copied, so changing the builder after build also
     * changes what this object returns.
     */
    private final Builder params;

    @ColorInt
    public int getColor() {
        return params.color;
    }

    public CharSequence getText() {
        return params.text;
    }

    public Drawable getDrawable() {
        return params.drawable;
    }

    public int getSize() {
        return params.size;
    }

    @Override
    public String toString() {
        // Falls back to "(no content)" when no text was set.
        return getText() != null
            ? getText().toString()
            : "(no content)";
    }

    private HintContent(Builder builder) {
        params = builder;
    }

    public static class Builder {
        private final Context context;
        public CharSequence text;
        public Drawable drawable;
        /**
         * Stored in pixels; it stays 0 unless one of the size setters is called.
         */
        public int size;
        public int color;

        public Builder(Context context) {
            this.context = context;
            // Default color
            color = Color.parseColor("#BCBCBC");
        }

        public Builder setColor(@ColorInt int color) {
            this.color = color;
            return this;
        }

        public Builder setColorAttr(@AttrRes int attr) {
            // The attribute id is resolved to a color int by ThemeUtils against the builder's
            // Context before being stored.
            return setColor(ThemeUtils.getAttrColor(context, attr));
        }

        public Builder setColorRes(@ColorRes int color) {
            return setColor(ThemeUtils.getColor(context, color));
        }

        public HintContent build() {
            return new HintContent(this);
        }

        public Builder setTextRes(@StringRes int text) {
            return setText(context.getString(text));
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setDrawableRes(@DrawableRes int drawable) {
            return setDrawable(ContextCompat.getDrawable(context, drawable));
        }

        public Builder setDrawable(Drawable drawable) {
            this.drawable = drawable;
            return this;
        }

        public Builder setSize(@IntRange(from = 0, to = Integer.MAX_VALUE) int size) {
            this.size = size;
            return this;
        }

        public Builder setSizeDp(@IntRange(from = 0, to = Integer.MAX_VALUE) int dp) {
            // Converts dp to pixels with the display density and truncates the result: at density
            // 1.5, 3 dp gives 4.5, which is stored as 4.
            this.size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
            return this;
        }

        public Builder setSizeRes(@DimenRes int dp) {
            // getDimensionPixelSize already returns whole pixels, so the value passes through
            // setSize without further conversion.
            return setSize(context.getResources().getDimensionPixelSize(dp));
        }
    }
}
