/*
 * Process-wide singleton that picks a StatusBarImpl for the current ROM and Android version and
 * drives it for one activity at a time. init must run before enable, setIconMode or setVisible,
 * since they use the stored activity and implementation. Calling init again switches to a new
 * activity and a newly chosen implementation. enable makes the status bar transparent, applies the
 * icon mode, then attaches the implementation's view.
 */
package ui.systembar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarHelper {

    /**
     * The nested holder creates the instance on first use through class initialization, which the
     * JVM runs only once.
     */
    private static class SingletonHolder {
        private final static StatusBarHelper instance = new StatusBarHelper();

        public static StatusBarHelper getInstance() {
            return instance;
        }
    }

    public static StatusBarHelper getInstance() {
        return SingletonHolder.getInstance();
    }

    private StatusBarHelper() {
    }

    private Activity activity;
    private StatusBarImpl impl;

    /**
     * The first matching check wins, so a MIUI device with dark-mode support gets MiuiStatusBar
     * before any manufacturer test runs.
     */
    private StatusBarImpl createImplementation() {
        if (!OsVersion.isImmersiveSupported()) {
            return new PlainStatusBar();
        }
        if (RomUtils.isMiuiDarkModeSupported()) {
            return new MiuiStatusBar();
        } else if (RomUtils.isMeizu()) {
            return new MeizuStatusBar();
        } else if (RomUtils.isSmartisan()) {
            return new TranslucentStatusBar();
        } else if (RomUtils.isOppo()) {
            return new ColorOsStatusBar();
        } else if (RomUtils.isLetv() || RomUtils.isLeMobile()) {
            return new ReflectIconColorBar();
        } else if(OsVersion.isImmersiveSupported() && !RomUtils.isDoov()){
            return new MarshmallowStatusBar();
        } else {
            return new PlainStatusBar();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTransparentFlag(boolean on) {
        // On Lollipop and above the argument is ignored and the window is always made transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTransparentLollipop();
        } else {
            Window window = this.activity.getWindow();
            WindowManager.LayoutParams l = window.getAttributes();
            if (on) {
                l.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                l.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            window.setAttributes(l);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setTransparentLollipop() {
        Window window = this.activity.getWindow();
        // Translucent flags are cleared because, with them set, the window would not draw the
        // transparent status bar color set below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // This replaces all visibility bits, which lets content lay out behind the status bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Initialize the StatusBar object for the given activity.
     */
    public void init(Activity aty) {
        activity = aty;
        impl = createImplementation();
    }

    /**
     * Enable translucent mode.
     */
    public void enable(@StatusBarMode int mode) {
        // The transparency step runs first because it overwrites the system UI visibility; icon
        // mode bits set earlier would be lost.
        setTransparentFlag(true);
        setIconMode(mode);
        // The implementation's view is attached last, after the window flags are in place.
        impl.attach(activity);
    }

    /**
     * Set status bar icon mode.
     */
    public void setIconMode(@StatusBarMode int mode) {
        impl.setIconMode(activity, mode);
    }

    /**
     * Set status-bar overlay layout visible.
     */
    public void setVisible(boolean visibility) {
        impl.setVisible(visibility);
    }
}
