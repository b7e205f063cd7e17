package config;

import com.r2.diablo.sdk.passport.account.base.utils.LoginSwitch;

/**
 * Passport switch: whether the old login sid is read from the ieu member session instead of the
 * stored "sid" entry.
 */
public class PassportSwitch {
    private static final String SWITCH_USE_IEU_MEMBER_SID = "useIeuMemberSid";

    public static boolean useIeuMemberSid() {
        return LoginSwitch.INSTANCE.getSwitch(SWITCH_USE_IEU_MEMBER_SID, LoginSwitch.SWITCH_VALUE_FALSE);
    }
}
