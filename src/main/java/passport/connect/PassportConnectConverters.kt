/*
 * Converts connect data between the passport-side PassportConnectInfo and the exported ConnectInfo
 * and ConnectSessionInfo types. It also builds a session from a login response. The five leading
 * fields are passed by position (url, type, target app code, target biz id, scene). The others are
 * added through the with-calls. Only the login conversion reads a flag.
 */
package passport.connect

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.connect.imp.PassportConnectHandler
import com.r2.diablo.sdk.unified_account.export.entity.ConnectInfo
import com.r2.diablo.sdk.unified_account.export.entity.ConnectSessionInfo

fun LoginRespDTO.toLoginSessionInfo(
    connectInfo: ConnectInfo,
    passportConnectInfo: PassportConnectInfo
): ConnectSessionInfo {

    // When flag A is set, the passport info's target biz id and app code overwrite those on the
    // passed ConnectInfo itself, so the caller's object changes too.
    if (passportConnectInfo.isFlagA()) {
        connectInfo.targetBizId = passportConnectInfo.targetBizIdValue
        connectInfo.targetAppCode = passportConnectInfo.targetAppCodeValue
    }

    // Local id and session id are null when the response has no user basic info or no session
    // info.
    return ConnectSessionInfo(
        connectInfo,
        this.userBasicInfo?.localId,
        this.sessionInfo?.sessionId
    )
}

fun ConnectInfo.wrapConnectSessionInfo() = ConnectSessionInfo(this)

fun PassportConnectInfo.toConnectSessionInfo(): ConnectSessionInfo {
    // Built the same way as toConnectInfo below; a change to one mapping should be made in both.
    val connectInfo = ConnectInfo(
        getUrlValue(),
        getConnectTypeValue(),
        getTargetAppCodeValue(),
        getTargetBizIdValue(),
        getConnectSceneValue()
    ).withExtra(getExtraValue())
        .withVCode(getVCodeValue())
        .withPassportId(getPassportIdValue())
        .withTraceId(getTraceIdValue())

    return ConnectSessionInfo(connectInfo)
}

/**
 * All nine fields are passed by position, so the order must match PassportConnectInfo's
 * constructor.
 */
fun ConnectInfo.toPassportConnectInfo(): PassportConnectInfo {

    val connectInfo =
        PassportConnectInfo(
            url,
            connectType,
            targetAppCode,
            targetBizId,
            connectScene,
            vCode,
            passportId,
            traceId,
            extra
        )

    // Created for its side effects; the instance is not kept
    PassportConnectHandler(connectInfo)

    // Returns the same instance that was handed to the handler.
    return connectInfo
}

fun PassportConnectInfo.toConnectInfo() =
    ConnectInfo(
        getUrlValue(),
        getConnectTypeValue(),
        getTargetAppCodeValue(),
        getTargetBizIdValue(),
        getConnectSceneValue()
    ).withExtra(getExtraValue())
        .withVCode(getVCodeValue())
        .withPassportId(getPassportIdValue())
        .withTraceId(getTraceIdValue())
