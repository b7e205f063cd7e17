package accountutil;

import android.text.TextUtils;

import com.r2.diablo.sdk.passport.account.api.dto.model.SessionInfo;
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO;

/**
 * Whether a stored login ticket still signs the user in: it has a session and a passport id, and
 * its client expiry (0 = none) has not passed.
 */
public final class LoginTicketChecker {

    private LoginTicketChecker() {
    }

    public static boolean isValid(LoginRespDTO ticket) {
        SessionInfo session = ticket == null ? null : ticket.getSessionInfo();
        if (session == null || TextUtils.isEmpty(session.getSessionId()) || ticket.getUserBasicInfo() == null
                || TextUtils.isEmpty(ticket.getUserBasicInfo().getPassportId())) {
            return false;
        }
        long expireTime = session.getClientExpireTime();
        return expireTime <= 0 || expireTime > System.currentTimeMillis();
    }

    /** No ticket is not signed in; a ticket that is no longer valid runs onInvalid (a logout) first. */
    public static boolean check(LoginRespDTO ticket, Runnable onInvalid) {
        if (ticket == null) {
            return false;
        }
        if (!isValid(ticket)) {
            if (onInvalid != null) {
                onInvalid.run();
            }
            return false;
        }
        return true;
    }
}
