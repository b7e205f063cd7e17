package cn.brivovia.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Colours of the message styles the server names: 0 plain (grey), 1 highlighted (orange),
 * 2 official (blue).
 */
public class MessageStyleHelper {
    private static final int[] COLORS = {Color.parseColor("#333333"), Color.parseColor("#FF7F00"), Color.parseColor("#1C78DF")};

    private static int colorOf(int style) {
        return style >= 0 && style < COLORS.length ? COLORS[style] : COLORS[0];
    }

    public static int getSubjectNameColor(Context context, int style) {
        return colorOf(style);
    }

    /** A rounded label in the style's colour. */
    public static Drawable getTagBackground(Context context, int style) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(colorOf(style));
        d.setCornerRadius(2 * context.getResources().getDisplayMetrics().density);
        return d;
    }
}
