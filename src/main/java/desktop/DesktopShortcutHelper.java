package desktop;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import app.prefs2.SdkEnvironment;

/**
 * The app's component on the desktop: one small window floating above other apps (a notice such
 * as the cleaning tip after a game starts). It needs the overlay permission. While it shows, a
 * desktop component counts as deployed.
 */
public class DesktopShortcutHelper {

    private static final DesktopShortcutHelper INSTANCE = new DesktopShortcutHelper();

    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
    private View mView;
    private boolean mShowing;

    public static DesktopShortcutHelper getInstance() {
        return INSTANCE;
    }

    private DesktopShortcutHelper() {
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.gravity = Gravity.TOP | Gravity.START;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mParams.type = Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
    }

    /**
     * Whether a window may float above other apps. A null context means the application.
     */
    public static boolean isAvailable(@Nullable Context context) {
        Context ctx = context != null ? context : SdkEnvironment.getInstance().getApplication();
        if (ctx == null) {
            return false;
        }
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(ctx);
    }

    /**
     * Shows the layout as the desktop window, in place of what it showed before.
     */
    public void setContentView(@LayoutRes int layoutRes) {
        Context context = SdkEnvironment.getInstance().getApplication();
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        dismiss();
        mView = view;
        try {
            getWindowManager().addView(mView, mParams);
            mShowing = true;
        } catch (RuntimeException e) {
            // No window without the overlay permission.
            mShowing = false;
        }
    }

    /** The content set last, or null. */
    public View getView() {
        return mView;
    }

    public void setGravity(int gravity) {
        mParams.gravity = gravity;
        updateLayout();
    }

    /** Offset in pixels from the edges that the gravity names. */
    public void setOffset(int x, int y) {
        mParams.x = x;
        mParams.y = y;
        updateLayout();
    }

    public boolean isShowing() {
        return mShowing;
    }

    public boolean hasShortcut() {
        return mShowing;
    }

    public void dismiss() {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        try {
            getWindowManager().removeViewImmediate(mView);
        } catch (RuntimeException ignored) {
            // Already taken down.
        }
    }

    private void updateLayout() {
        if (mShowing) {
            getWindowManager().updateViewLayout(mView, mParams);
        }
    }

    private WindowManager getWindowManager() {
        return (WindowManager) SdkEnvironment.getInstance().getApplication().getSystemService(Context.WINDOW_SERVICE);
    }
}
