package viewutil;

import android.graphics.Rect;
import android.view.View;

/**
 * Whether a view can be seen on screen.
 */
public final class ViewVisibilityUtils {

    private ViewVisibilityUtils() {
    }

    /**
     * True when the view is attached, shown and at least part of it lies inside the window.
     */
    public static boolean isViewVisible(View view) {
        if (view == null || !view.isShown() || view.getWindowToken() == null) {
            return false;
        }
        Rect rect = new Rect();
        return view.getGlobalVisibleRect(rect) && rect.width() > 0 && rect.height() > 0;
    }
}
