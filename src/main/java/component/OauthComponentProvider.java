package component;

import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface;

/**
 * The passport's oauth component (PassportOauthImp), looked up once.
 */
public final class OauthComponentProvider {

    private static volatile PassportOauthInterface instance;

    private OauthComponentProvider() {
    }

    public static PassportOauthInterface getInstance() {
        if (instance == null) {
            synchronized (OauthComponentProvider.class) {
                if (instance == null) {
                    instance = ComponentLoader.load("com.r2.diablo.sdk.unified_account.export.service.PassportOauthImp", PassportOauthInterface.class);
                }
            }
        }
        return instance;
    }
}
