/*
 * Builds and commits passport log events for connect flows and their "collect_" variants, plus an
 * "interflow" tracking event whose type is "2" for an "outer" connect type and "1" otherwise.
 * Extension functions on PassportLogBuilder each add one group of parameters, taken from connect
 * info, a login response, a result flag or an error, and return the same builder so they can be
 * chained. logConnectEvent, logConnectLogin and logCollect create a builder named by the action,
 * run a fixed sequence of these appenders, add the account service's downgrade flag and commit.
 * The three commit in different ways: asynchronously, with time, or with logcat output.
 */
package app.connect.log

import android.util.Log
import app.connect2.ConnectError
import app.tracking.EventLogBuilder
import com.r2.diablo.passport_stat.local.PassportLogBuilder
import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.AutoLoginByCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.ConnectLoginReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.unified_account.export.entity.ConnectInfo
import passport.PassportAccount
import passport.connect.PassportConnectError
import passport.connect.PassportConnectInfo
import passport.connect.PullUpConnectResult
import passport.connect.wrapConnectSessionInfo

/**
 * True only for ConnectLoginReqDTO or AutoLoginByCodeReqDTO requests; any other step request gives
 * false.
 */
internal fun CommonStepBaseReqDTO.isConnectLogin(): Boolean =
    this is ConnectLoginReqDTO || this is AutoLoginByCodeReqDTO

/**
 * The flag goes through pickByResult, so a null result passes null to addParam rather than either
 * string.
 */
internal fun PassportLogBuilder.appendResult(result: Boolean?): PassportLogBuilder {
    addParam("result", result.pickByResult("", ""))
    return this
}

/**
 * All three parameters are added even when connectError is null: code and msg fall back through
 * orEmpty, and the stack trace is taken from a null throwable.
 */
internal fun PassportLogBuilder.appendError(connectError: PassportConnectError?): PassportLogBuilder {
    addParam("code", connectError?.getCodeString().orEmpty())
    addParam("msg", connectError?.getMessageText().orEmpty())
    addParam("error_msg", Log.getStackTraceString(connectError?.getThrowableOrNull()))
    return this
}

/**
 * Network-layer errors contribute only code and message; unlike appendError, no stack trace is
 * recorded.
 */
internal fun PassportLogBuilder.appendNetError(connectError: ConnectError?): PassportLogBuilder {
    addParam("code", connectError?.code.orEmpty())
    addParam("msg", connectError?.message.orEmpty())
    return this
}

/**
 * A null connectInfo adds nothing and returns the builder unchanged; appendConnectParams and
 * appendUserInfo behave the same way.
 */
internal fun PassportLogBuilder.appendConnectInfo(connectInfo: ConnectInfo?): PassportLogBuilder {
    if (connectInfo == null) {
        return this
    }
    addParam("", connectInfo.url)
    addParam("", connectInfo.targetBizId)
    addParam("", connectInfo.targetAppCode)
    addParam("", connectInfo.connectType)
    addParam("", connectInfo.connectScene)
    return this
}

internal fun PassportLogBuilder.appendConnectParams(connectInfo: PassportConnectInfo?): PassportLogBuilder {
    if (connectInfo == null) {
        return this
    }
    // Only connect info where isFlagC or isFlagE holds gets a type value; for every other case
    // null is passed for "type".
    val type = if (connectInfo.isFlagC() || connectInfo.isFlagE()) "" else null
    addParam("", connectInfo.urlValue)
    addParam("", connectInfo.targetBizIdValue)
    addParam("", connectInfo.targetAppCodeValue)
    addParam("", connectInfo.connectTypeValue)
    addParam("", connectInfo.connectSceneValue)
    addParam("type", type)
    return this
}

internal fun PassportLogBuilder.appendUserInfo(loginTicket: LoginRespDTO?): PassportLogBuilder {
    if (loginTicket == null) {
        return this
    }
    // The user and session fields are read through safe calls, so a missing basic info or session
    // info still adds its entry, just with a null value.
    addParam("", loginTicket.isPassportIdRegister)
    addParam("", loginTicket.getUserBasicInfo()?.passportId)
    addParam("", loginTicket.getUserBasicInfo()?.localId)
    addParam("", loginTicket.getSessionInfo()?.sessionId)
    return this
}

/**
 * Appends in the order connect params, user info, result, error, and reads every value from the
 * single PullUpConnectResult.
 */
internal fun PassportLogBuilder.appendConnectResult(result: PullUpConnectResult): PassportLogBuilder {
    appendConnectParams(result.connectInfo)
    appendUserInfo(result.loginTicket)
    appendResult(result.isSuccess)
    appendError(result.connectError)
    return this
}

internal fun logConnectEvent(
    action: String,
    connectInfo: PassportConnectInfo? = null,
    result: Boolean? = null,
    connectError: PassportConnectError? = null,
    loginTicket: LoginRespDTO? = null
) {
    // The let block runs the appenders as separate statements on one builder and ends with
    // commitAsync, so the function returns Unit, not the builder.
    PassportLogBuilder.create(action)
        .let { builder ->
            builder.appendResult(result)
            builder.appendConnectParams(connectInfo)
            builder.appendUserInfo(loginTicket)
            builder.appendError(connectError)
            // If getAccountService returns null, the downgrade entry is still added, with a null
            // value.
            builder.addParam("", PassportAccount.getAccountService()?.isDowngrade)
            builder.commitAsync()
        }
}

/**
 * Differs from logConnectEvent in requiring connectInfo, taking no login ticket, adding the fixed
 * value "CONNECT_LOGIN" and committing through commitWithTime.
 */
internal fun logConnectLogin(
    action: String,
    connectInfo: PassportConnectInfo,
    result: Boolean? = null,
    connectError: PassportConnectError? = null
) {
    PassportLogBuilder.create(action)
        .appendResult(result)
        .appendConnectParams(connectInfo)
        .appendError(connectError)
        .addParam("", "CONNECT_LOGIN")
        .addParam("", PassportAccount.getAccountService()?.isDowngrade)
        .commitWithTime()
}

/**
 * A call of the connect API by the host app, before any flow starts.
 */
internal fun logConnectLoginApi(action: String) = logConnectEvent(action)

/**
 * The action is wrapped into the event name; for example, action "bind" logs "connect_bind_start"
 * with a null result.
 */
internal fun logConnectStart(action: String, connectInfo: PassportConnectInfo? = null, loginTicket: LoginRespDTO? = null) =
    logConnectEvent("connect_${action}_start", connectInfo, loginTicket = loginTicket)

internal fun logConnectSuccess(action: String, connectInfo: PassportConnectInfo? = null, loginTicket: LoginRespDTO? = null) =
    logConnectEvent("connect_${action}_success", connectInfo, true, loginTicket = loginTicket)

/**
 * Failure and cancel both log result false with the error and differ only in the name suffix.
 */
internal fun logConnectFailure(action: String, connectInfo: PassportConnectInfo, connectError: PassportConnectError?) =
    logConnectEvent("connect_${action}_failure", connectInfo, false, connectError)

internal fun logConnectCancel(action: String, connectInfo: PassportConnectInfo, connectError: PassportConnectError?) =
    logConnectEvent("connect_${action}_cancel", connectInfo, false, connectError)

/**
 * Connect info is first passed through wrapConnectSessionInfo, and only the connectInfo it exposes
 * is appended; a null input or null wrap result appends nothing.
 */
internal fun logCollect(
    action: String,
    connectInfo: ConnectInfo? = null,
    result: Boolean? = null,
    connectError: ConnectError? = null,
    loginTicket: LoginRespDTO? = null
) = PassportLogBuilder.create("collect_${action}")
    .appendResult(result)
    .appendConnectInfo(connectInfo?.wrapConnectSessionInfo()?.connectInfo)
    .appendUserInfo(loginTicket)
    .appendNetError(connectError)
    .addParam("", PassportAccount.getAccountService()?.isDowngrade)
    .commitAndLogcat()

/**
 * 跨端流程埋点Event构建
 */
internal fun buildInterflowEvent(
    spmC: String,
    connectInfo: PassportConnectInfo,
    result: Boolean? = null,
    connectError: PassportConnectError? = null
) = EventLogBuilder.buildEvent(
    spmB = "interflow",
    spmC = spmC,
    result = result,
    code = connectError?.getCodeString().orEmpty(),
    msg = connectError?.getMessageText().orEmpty(),
    type = if (connectInfo.connectTypeValue == "outer") "2" else "1",
    sceneId = connectInfo.connectSceneValue.orEmpty(),
    isVirtualPage = true
).also {
    // The target ids are added only when non-empty, so a null or empty id leaves its key out of
    // the event.
    if (connectInfo.targetBizIdValue.isNullOrEmpty().not()) {
        it.add("target_biz_id", connectInfo.targetBizIdValue)
    }
    if (connectInfo.targetAppCodeValue.isNullOrEmpty().not()) {
        it.add("target_app_code", connectInfo.targetAppCodeValue)
    }
}

/**
 * Maps a three-state flag to a string: null to null, true to success, false to failure; for
 * example, false with ("ok", "fail") gives "fail".
 */
internal fun Boolean?.pickByResult(success: String, failure: String): String? = when (this) {
    null -> null
    true -> success
    false -> failure
}
