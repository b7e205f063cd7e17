package component;

import com.r2.diablo.sdk.unified_account.export.service.PassportSecurityInterface;

/**
 * The passport's security component (PassportSecurityImp), looked up once.
 */
public final class SecurityComponentProvider {

    private static volatile PassportSecurityInterface instance;

    private SecurityComponentProvider() {
    }

    public static PassportSecurityInterface getInstance() {
        if (instance == null) {
            synchronized (SecurityComponentProvider.class) {
                if (instance == null) {
                    instance = ComponentLoader.load("com.r2.diablo.sdk.passport.account.rnrp.PassportSecurityImp", PassportSecurityInterface.class);
                }
            }
        }
        return instance;
    }
}
