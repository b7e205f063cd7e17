package uflo;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * Stand-in for the uflo floating-window service, which this build does not carry: it grants no
 * overlay permission, so {@link floatwindow.WindowAnchor} falls back to the activity decor or the
 * window manager, and the view calls have no window to act on.
 */
public class UfloHelper {

    public static void init() {
    }

    public static boolean hasOverlayPermission(Context context) {
        return false;
    }

    public static void addView(View view, WindowManager.LayoutParams params) {
    }

    public static void updateViewLayout(View view, WindowManager.LayoutParams params) {
    }

    public static void removeView(View view) {
    }
}
