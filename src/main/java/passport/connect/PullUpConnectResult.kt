package passport.connect

import com.r2.diablo.sdk.passport.account.api.dto.response.login.GetLoginCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO

/**
 * Outcome of one pull-up connect: success or not, for which connect request, with the error of a
 * failure, or the login ticket or login code of a success.
 */
class PullUpConnectResult(
    val isSuccess: Boolean,
    val connectInfo: PassportConnectInfo?,
    val connectError: PassportConnectError? = null,
    val loginTicket: LoginRespDTO? = null,
    val loginCode: GetLoginCodeRespDTO? = null,
) {
    constructor(isSuccess: Boolean, connectInfo: PassportConnectInfo?, loginTicket: LoginRespDTO?) :
            this(isSuccess, connectInfo, null, loginTicket, null)

    constructor(isSuccess: Boolean, connectInfo: PassportConnectInfo?, loginCode: GetLoginCodeRespDTO?) :
            this(isSuccess, connectInfo, null, null, loginCode)
}
