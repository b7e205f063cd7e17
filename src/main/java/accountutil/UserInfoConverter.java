package accountutil;

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryUserBasicInfoRespDTO;
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;

import converter.UserInfoConvertersKt;

/**
 * The passport's answers as the account the login service hands out (see
 * converter/UserInfoConverters.kt).
 */
public final class UserInfoConverter {

    private UserInfoConverter() {
    }

    public static QueryUserInfo fromBasicInfo(QueryUserBasicInfoRespDTO info) {
        return UserInfoConvertersKt.toQueryUserInfo(info);
    }

    public static QueryUserInfo transToQueryUserInfo(LoginRespDTO ticket) {
        return UserInfoConvertersKt.toQueryUserInfo(ticket);
    }
}
