package connectlog

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import passport.connect.PassportConnectError
import passport.connect.PassportConnectInfo
import track.metalog.SpmEventBuilder

/*
 * The passport connect stats (see PassportConnectStat): one custom event per step, under spm
 * b "passport_connect", c the kind of record and d the step, with the connect's ids, the error
 * and the signed-in account where known.
 */

private const val SPM_B = "passport_connect"

private fun connectEvent(
    spmC: String,
    spmD: String,
    connectInfo: PassportConnectInfo? = null,
    connectError: PassportConnectError? = null,
    isSuccess: Boolean? = null,
    loginTicket: LoginRespDTO? = null,
): SpmEventBuilder {
    val builder = SpmEventBuilder().addSpmB(SPM_B).addSpmC(spmC).addSpmD(spmD).isVirtualPage(true)
    connectInfo?.let {
        builder.add("connect_type", it.getConnectTypeValue())
            .add("connect_scene", it.getConnectSceneValue())
            .add("target_app_code", it.getTargetAppCodeValue())
            .add("target_biz_id", it.getTargetBizIdValue())
            .add("passport_id", it.getPassportIdValue())
            .add("trace_id", it.getTraceIdValue())
    }
    isSuccess?.let { builder.add("result", if (it) "success" else "failure") }
    connectError?.let {
        builder.add("error_code", it.getCodeString()).add("error_msg", it.getMessageText())
    }
    loginTicket?.let { builder.add("login_scene_type", it.loginSceneType) }
    return builder
}

fun logConnectEvent(
    eventPoint: String,
    connectInfo: PassportConnectInfo? = null,
    connectError: PassportConnectError? = null,
    isSuccess: Boolean? = null,
    loginTicket: LoginRespDTO? = null,
) {
    connectEvent("event", eventPoint, connectInfo, connectError, isSuccess, loginTicket).commitToCustom()
}

fun logConnectStart(
    type: String,
    connectInfo: PassportConnectInfo? = null,
    loginTicket: LoginRespDTO? = null,
) {
    connectEvent("start", type, connectInfo, loginTicket = loginTicket).commitToCustom()
}

fun logConnectSuccess(
    type: String,
    connectInfo: PassportConnectInfo? = null,
    loginTicket: LoginRespDTO? = null,
) {
    connectEvent("success", type, connectInfo, isSuccess = true, loginTicket = loginTicket).commitToCustom()
}

fun logConnectCancel(
    type: String,
    connectInfo: PassportConnectInfo? = null,
    connectError: PassportConnectError? = null,
) {
    connectEvent("cancel", type, connectInfo, connectError, false).commitToCustom()
}

fun logConnectFailure(
    type: String,
    connectInfo: PassportConnectInfo? = null,
    connectError: PassportConnectError? = null,
) {
    connectEvent("failure", type, connectInfo, connectError, false).commitToCustom()
}

/**
 * A step of the login the connect runs; "login_end" carries whether it succeeded.
 */
fun logConnectLogin(
    point: String,
    connectInfo: PassportConnectInfo,
    isSuccess: Boolean? = null,
    connectError: PassportConnectError? = null,
) {
    connectEvent("login", point, connectInfo, connectError, isSuccess).commitToCustom()
}

/**
 * The interflow record of a connect, for the caller to add to and commit the way it is shown.
 */
fun buildInterflowEvent(
    point: String,
    connectInfo: PassportConnectInfo,
    isSuccess: Boolean? = null,
    connectError: PassportConnectError? = null,
): SpmEventBuilder = connectEvent("interflow", point, connectInfo, connectError, isSuccess)
