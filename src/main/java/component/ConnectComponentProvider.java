package component;

import com.r2.diablo.sdk.unified_account.export.service.PassportConnectInterface;

/**
 * The passport's connect component (PassportConnectImpl), looked up once.
 */
public final class ConnectComponentProvider {

    private static volatile PassportConnectInterface instance;

    private ConnectComponentProvider() {
    }

    public static PassportConnectInterface getInstance() {
        if (instance == null) {
            synchronized (ConnectComponentProvider.class) {
                if (instance == null) {
                    instance = ComponentLoader.load("com.r2.diablo.sdk.passport.account.connect.entry.PassportConnectImpl", PassportConnectInterface.class);
                }
            }
        }
        return instance;
    }
}
