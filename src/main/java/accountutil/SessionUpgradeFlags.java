package accountutil;

import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppInitConfigRespDTO;
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService;

/**
 * Whether an old session is upgraded by the passport's code login rather than the old-session
 * login: only for clients the server's login config puts in the passport gray release.
 */
public final class SessionUpgradeFlags {

    private SessionUpgradeFlags() {
    }

    public static boolean isUpgradeEnabled() {
        AppInitConfigRespDTO config = MainLoginService.Companion.getInstance().appInitConfig();
        return config != null && Boolean.TRUE.equals(config.getInPassportGray());
    }
}
