package component;

import com.r2.diablo.sdk.unified_account.export.service.PassportMemberInterface;

/**
 * The passport's member component (PassportMemberImp), looked up once.
 */
public final class MemberComponentProvider {

    private static volatile PassportMemberInterface instance;

    private MemberComponentProvider() {
    }

    public static PassportMemberInterface getInstance() {
        if (instance == null) {
            synchronized (MemberComponentProvider.class) {
                if (instance == null) {
                    instance = ComponentLoader.load("com.r2.diablo.sdk.passport.account.member.PassportMemberImp", PassportMemberInterface.class);
                }
            }
        }
        return instance;
    }
}
