package floatwindow;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * Puts a view in a window of its own above the pages, and takes it away again.
 */
public final class FloatWindowHelper {

    private FloatWindowHelper() {
    }

    public static void addView(View view, WindowManager.LayoutParams params) {
        windowManager(view).addView(view, params);
    }

    /**
     * Nothing happens for a view that is not in a window.
     */
    public static void removeView(View view) {
        if (view.getParent() != null || view.isAttachedToWindow()) {
            windowManager(view).removeView(view);
        }
    }

    private static WindowManager windowManager(View view) {
        return (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
