package windowparams;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import log.Logger2;
import ui.anchor.PopupAnchor;

/**
 * Shows a floating window over other apps through the WindowManager: wrap-content size at the top
 * left, not touch-modal; subclasses change the size and place.
 */
public class FloatingWindowParams extends PopupAnchor<WindowManager.LayoutParams> {

    private final WindowManager windowManager;

    public FloatingWindowParams(Context context) {
        super(new WindowManager.LayoutParams());
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
    }

    @Override
    public void add(View view) {
        try {
            windowManager.addView(view, layoutParams);
        } catch (Throwable t) {
            Logger2.error(t);
        }
    }

    @Override
    public void remove(View view) {
        try {
            windowManager.removeViewImmediate(view);
        } catch (Throwable t) {
            Logger2.error(t);
        }
    }
}
