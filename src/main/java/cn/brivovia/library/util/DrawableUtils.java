package cn.brivovia.library.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Drawable helpers: loading a drawable resource and tinting it.
 */
public class DrawableUtils {

    /** The drawable of the resource, or null for a missing one. */
    public static Drawable getDrawable(Context context, int resId) {
        if (context == null || resId == 0) {
            return null;
        }
        try {
            return context.getDrawable(resId);
        } catch (Exception e) {
            return null;
        }
    }

    /** Tints a mutated copy of the drawable, so other users of the resource keep their colour. */
    public static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable mutated = drawable.mutate();
        mutated.setTint(color);
        return mutated;
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        return tint(drawable, color);
    }
}
