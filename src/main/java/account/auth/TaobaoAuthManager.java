/*
 * Process-wide entry point that lazily creates one TaobaoAuthController and reports its readiness.
 * Both init methods act only for the platform string "taobao" and pass the application context to
 * initController, which builds and starts the controller on first use only. isReady then mirrors
 * the controller's initialized flag.
 */
package account.auth;

import android.content.Context;

import com.ali.user.open.core.callback.InitResultCallback;
import com.r2.diablo.base.DiablobaseApp;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 淘宝授权服务的初始化管理。
 */
public class TaobaoAuthManager implements AuthService {

    @Retention(RetentionPolicy.RUNTIME)
    public @interface NonEmpty {
    }

    public static final String TAO_BAO = "taobao";

    private TaobaoAuthController controller = null;

    public static TaobaoAuthManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private TaobaoAuthManager() {
    }

    public static class SingletonHolder {
        private static final TaobaoAuthManager INSTANCE = new TaobaoAuthManager();

        private SingletonHolder() {

        }

        public static TaobaoAuthManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * platform must be non-null, since equals is called on it; any string other than "taobao" is
     * ignored without notice.
     */
    public void initPlatform(@NonEmpty String platform) {
        if (platform.equals(TAO_BAO)) {
            initController(DiablobaseApp.getInstance().getApplicationContext(), null);
        }
    }

    public void initPlatformWithCallback(@NonEmpty String platform, final InitResultCallback initResultCallback) {
        if (platform.equals(TAO_BAO)) {
            initController(DiablobaseApp.getInstance().getApplicationContext(), initResultCallback);
        }
    }

    public boolean isReady(@NonEmpty String platform) {
        if (platform.equals(TAO_BAO) && controller != null) {
            return controller.isInitialized();
        }
        return false;
    }

    /**
     * Once a controller exists, later calls do nothing, so a second callback is never invoked and
     * a failed init is not retried from here.
     */
    private void initController(Context context, InitResultCallback initCallback) {
        if (controller == null) {
            controller = new TaobaoAuthController();
            controller.init(context, initCallback);
        }
    }
}
