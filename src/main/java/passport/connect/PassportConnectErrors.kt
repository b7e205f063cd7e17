/*
 * Holds the connect flow's shared error values as private top-level instances, read only through
 * the getter functions above them. Each value pairs a ConnectError code with a user-facing
 * message. Because PassportConnectError is immutable, callers adapt a shared value with its
 * with-methods and the shared instance stays as it is. Two entries are bare code strings, not
 * errors.
 */
package passport.connect

import app.connect2.ConnectError

fun getAppCodeLostError() = appCodeLostError

fun getBizIdLostError() = bizIdLostError

fun getSceneLostError() = sceneLostError

fun getLoginExceptionError() = loginExceptionError

fun getJumpCancelError() = jumpCancelError

fun getJumpFailError() = jumpFailError

fun getJumpFailNoHandleError() = jumpFailNoHandleError

fun getLoginCancelError() = loginCancelError

fun getLoginFailError() = loginFailError

fun getTargetLostError() = targetLostError

fun getLoginWarningError() = loginWarningError

fun getSidDifferenceError() = sidDifferenceError

/**
 * Returns a String code, not a PassportConnectError.
 */
fun getSessionInvalidCode() = sessionInvalidCode

fun getRenewalRequiredCode() = renewalRequiredCode

/**
 * Declared after the getters; top-level properties are set when the file's class is initialized,
 * which happens before any getter returns them.
 */
private val loginExceptionError = PassportConnectError(ConnectError.CONNECT_FAILURE_EXCEPTION, "登录异常，请重新登录")

private val jumpCancelError = PassportConnectError(ConnectError.CONNECT_FAILURE_JUMP_CANCEL, "取消跳转")

private val jumpFailError = PassportConnectError(ConnectError.CONNECT_FAILURE_JUMP_FAIL, "跳转页面失败，请重试")

/**
 * Same message as jumpFailError; only the code tells the two apart.
 */
private val jumpFailNoHandleError = PassportConnectError(ConnectError.CONNECT_FAILURE_JUMP_FAIL_NO_HANDLE, "跳转页面失败，请重试")

private val loginCancelError = PassportConnectError(ConnectError.CONNECT_FAILURE_LOGIN_CANCEL, "请先完成账号登录")

private val loginFailError = PassportConnectError(ConnectError.CONNECT_FAILURE_LOGIN_FAIL, "登录失败，请重新登录")

private val sceneLostError = PassportConnectError(ConnectError.CONNECT_FAILURE_CONNECT_SCENE_LOST, "互通场景缺失")

private val bizIdLostError = PassportConnectError(ConnectError.CONNECT_FAILURE_BIZ_ID_LOST, "需指定互通目标ID")

private val appCodeLostError = PassportConnectError(ConnectError.CONNECT_FAILURE_APP_CODE_LOST, "需指定互通目标CODE")

private val targetLostError = PassportConnectError(ConnectError.CONNECT_FAILURE_TARGET_LOST, "需指定互通目标链接")

/**
 * Its code is a string literal, not a ConnectError constant.
 */
private val loginWarningError = PassportConnectError("PASSPORT_CONNECT_WARNING_LOGIN", "检测到登录中，先中断之前的流程，再继续互通")

private val sidDifferenceError = PassportConnectError(ConnectError.CONNECT_WARNING_SID_DIFFERENCE, "检测到传入SID与当前账号SID不一致")

/**
 * These two codes are plain strings with no message attached.
 */
private val renewalRequiredCode = "USER_SESSION_RENEWAL_REQUIRED"

private val sessionInvalidCode = "USER_SESSION_IS_INVALID"
