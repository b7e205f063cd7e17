package accountutil;

import com.r2.diablo.sdk.passport.account.api.dto.model.SessionInfo;
import com.r2.diablo.sdk.passport.account.api.dto.model.UserBasicInfo;
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryUserBasicInfoRespDTO;
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;

import converter.UserInfoConvertersKt;
import session.ConnectAddressList;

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

    /**
     * An account of the host app's old switch-login list as a login ticket of the switch list.
     */
    public static LoginRespDTO fromConnectAddress(ConnectAddressList.Item item) {
        SessionInfo session = new SessionInfo();
        session.setSessionId(item.getServiceTicket());
        UserBasicInfo user = new UserBasicInfo();
        user.setPassportId(item.getPassportId());
        user.setLocalId(item.getLocalId());
        user.setNickName(item.getNickName());
        user.setAvatar(item.getAvatar());
        LoginRespDTO ticket = new LoginRespDTO();
        ticket.setSessionInfo(session);
        ticket.setUserBasicInfo(user);
        ticket.setLastLoginTime(item.getLastLoginTime());
        return ticket;
    }
}
