package converter

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryUserBasicInfoRespDTO
import com.r2.diablo.sdk.unified_account.export.entity.LoginType
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo

/*
 * The passport's answers turned into the account the rest of the app knows (QueryUserInfo). The
 * passport's local id is also the account's uid.
 */

fun LoginRespDTO.toQueryUserInfo(): QueryUserInfo {
    val user = userBasicInfo
    return QueryUserInfo(
        nickName = user?.nickName,
        avatar = user?.avatar,
        mobile = user?.mobile,
        uid = user?.localId,
        ucid = user?.ucid ?: 0,
        localId = user?.localId,
        passportId = user?.passportId,
        loginType = loginType ?: LoginType.AUTO_LOGIN,
        sessionId = sessionInfo?.sessionId,
        loginSceneType = loginSceneType,
    )
}

/** The account a login just signed in. */
fun LoginRespDTO.toLoginTicket(): QueryUserInfo = toQueryUserInfo()

fun QueryUserBasicInfoRespDTO.toQueryUserInfo(): QueryUserInfo = QueryUserInfo(
    nickName = nickname,
    avatar = avatar,
    mobile = mobile,
    uid = localId,
    localId = localId,
    passportId = passportId,
)
