/*
 * A process-wide singleton that picks a vendor-specific StatusBarImpl for an activity and forwards
 * style and visibility calls to it. attach must come first, because it stores the activity and
 * creates the implementation that the other methods use. Before attach they throw
 * NullPointerException.
 */
package statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarHelper {
    private StatusBarImpl statusBarImpl;
    private Activity activity;
    /**
     * Checked in order: no immersive support gives SolidStatusBar. Then MIUI dark-icon support,
     * Meizu, Smartisan, Oppo, and Letv or LeMobile each get their own class. Immersive support is
     * already established at the last test, so only Doov falls through to SolidStatusBar.
     */
    private StatusBarImpl createImpl() {
        if (!StatusBarUtils.isImmersiveSupported()) {
            return new SolidStatusBar();
        }
        if (RomUtils.supportsDarkIcon()) {
            return new MiuiStatusBar();
        } else if (RomUtils.isMeizu()) {
            return new MeizuStatusBar();
        } else if (RomUtils.isSmartisan()) {
            return new BaseStatusBar();
        } else if (RomUtils.isOppo()) {
            return new ColorOsStatusBar();
        } else if (RomUtils.isLetv() || RomUtils.isLeMobile()) {
            return new LetvStatusBar();
        } else if(StatusBarUtils.isImmersiveSupported() && !RomUtils.isDoov()){
            return new MarshmallowStatusBar();
        }
        return new SolidStatusBar();
    }
    public static class SingletonHolder {

        private static final StatusBarHelper instance = new StatusBarHelper();

        public static StatusBarHelper getInstance() {

            return instance;

        }

    }

    public static StatusBarHelper getInstance(){
        return StatusBarHelper.SingletonHolder.getInstance();
    }

    /**
     * Android4.4版本设置透明的Status Bar Flag
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentFlag(boolean flag) {
        // From API 21 the flag argument is ignored and the transparent-colour path is used. Below
        // that, FLAG_TRANSLUCENT_STATUS is set or cleared directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTranslucentLollipop();
        } else {
            Window window = activity.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (flag) {
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            window.setAttributes(layoutParams);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setTranslucentLollipop() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Replaces every system UI visibility bit and lets content lay out beneath the status bar;
        // any light status bar bit set earlier is cleared here.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
    private StatusBarHelper() {
    }
    public void attach(Activity activity){
        this.activity = activity;
        statusBarImpl = createImpl();
    }

    public void init(@StatusBarStyle int style) {
        setTranslucentFlag(true);
        // The style is applied after the translucent setup, because that setup overwrites system
        // UI visibility and would drop a light status bar flag. The implementation's init then
        // adds its view.
        setStatusBarStyle(style);
        statusBarImpl.init(activity);
    }

    public void setStatusBarStyle(@StatusBarStyle int style){
        statusBarImpl.setStatusBarStyle(activity, style);
    }

    public void setVisible(boolean visible){
        statusBarImpl.setVisible(visible);
    }
}
