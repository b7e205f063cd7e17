/*
 * Lazily builds one process-wide OneKeyLogin: the SDK-backed controller when the SDK class loads
 * and passes its own check, otherwise the no-op version. Double-checked locking on a volatile
 * field builds it only once.
 */
package app.mobileauth;

public class OneKeyLoginFactory {
    private static volatile OneKeyLogin instance;

    public static OneKeyLogin getInstance() {
        if (instance == null) {
            synchronized (OneKeyLoginFactory.class) {
                if (instance == null) {
                    instance = isAuthSdkAvailable() ? new MobileAuthController() : new NoOpOneKeyLogin();
                }
            }
        }
        return instance;
    }

    private static boolean isAuthSdkAvailable() {
        boolean loadNormalClass = false;
        try {
            Class.forName("com.mobile.auth.gatewayauth.PhoneNumberAuthHelper");
            loadNormalClass = true;
            return MobileAuthController.isAuthSdkAvailable();
        } catch (Exception ignored) {
            // True only when the class loaded but the controller's check then threw an Exception.
            return loadNormalClass;
        }
    }
}
