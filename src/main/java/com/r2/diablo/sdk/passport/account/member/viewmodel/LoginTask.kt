/*
 * Runs one login request picked by loginType and turns its response into a LoginResult posted to
 * viewModel.loginResultLive, a "login_end" log and a loginBizLog call. Failures also go to
 * MemberNotifyService.onLoginFail. The login succeeds only when the result is successful, its
 * inner data is non-null and nextUrl is empty. In that case mainLoginService saves the ticket.
 * loginResType is read through its element while run executes, so whatever value the holder has at
 * that moment is used.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByPasswordReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithAuthCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithSmsCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.member.service.MemberNotifyService
import app.passport.result.isResultSuccess
import app.api.response.MtopResult2
import login.model.LoginResult
import app.account.stats.PassportLogHelper
import app.log2.PassportLog
import kotlin.jvm.internal.Ref

/**
 * @Description 登录任务
 */
class LoginTask(
    private val viewModel: MainLoginViewModel, private val loginType: LoginType,
    private val req: Any?,
    private val loginResType: Ref.ObjectRef<com.r2.diablo.sdk.unified_account.export.entity.LoginType>,
    private val logType: String, private val sceneType: Int
) {


    suspend fun run() {

        // If loginType has no branch, or req is not the matching request class, this is null and
        // no call is made. That null falls into the failure path below with code NONE_DATA_ERROR.
        val apiResult: MtopResult2<out ClientResultDTO<out LoginRespDTO>>? = when (loginType) {
            LoginType.PHONE_SMS -> {
                if (req is LoginWithSmsCodeReqDTO) viewModel.loginByPhoneSms(req) else null
            }

            LoginType.MOBILE_AUTH -> {
                if (req is LoginWithAuthCodeReqDTO) viewModel.loginByMobileAuth(req) else null
            }

            LoginType.PHONE_PASSWORD -> {
                if (req is LoginByPasswordReqDTO) viewModel.loginByPassword(req) else null
            }
            else -> {
                null
            }
        }
        // Loading is hidden as soon as the call returns, before either outcome is handled.
        viewModel.showLoading(false)
        val result =
            if (apiResult.isResultSuccess()) {
                apiResult?.data?.data
            } else {
                null
            }

        // These fallbacks cover a null apiResult or null data. Both failure paths reuse code and
        // msg for logging.
        val code: String = apiResult?.data?.code ?: "NONE_DATA_ERROR"
        val msg: String = apiResult?.data?.msg ?: "接口返回数据为空"
        if (result == null) {
            // The server message is appended to the user-facing text only when it is non-empty.
            val vvm = if (apiResult?.data?.msg.isNullOrEmpty()) {
                "登录失败"
            } else {
                "登录失败: ${apiResult?.data?.msg}"
            }
            viewModel.loginResultLive.postValue(LoginResult(false, vvm))
            MemberNotifyService.getInstance().onLoginFail(
                apiResult?.data?.code ?: "NONE_DATA_ERROR",
                apiResult?.data?.msg ?: "接口返回数据为空",
                loginResType.element
            )
            PassportLogHelper.createLog("login_end", code, msg, false, logType)
                .commitWithTime()
            viewModel.loginBizLog(loginType, false, code, msg)
            // Returning here keeps the nextUrl check from running on null data.
            return
        }

        // A non-empty nextUrl means a further step is still needed, so it is reported as a failure
        // and saveLoginTicket is not called.
        if (result.nextUrl.isNullOrEmpty()) {
            // These fields are set before saveLoginTicket so that it receives them.
            result.loginType = loginResType.element
            result.loginSceneType = sceneType
            // 登录成功
            viewModel.mainLoginService.saveLoginTicket(result)
            viewModel.loginResultLive.postValue(LoginResult(true, "登录成功"))
            viewModel.loginBizLog(loginType, true)
            // 上报登录打点
            PassportLogHelper.createLog("login_end", result = true, a1 = logType).commitWithTime()
        } else {
            // In this path code and msg come from the successful response, while onLoginFail gets
            // the fixed LOGIN_FAILED_NEED_PROCESS_NEXT values.
            PassportLog.logDebug("MainLoginViewModel login: login failed nextUrl ${result.nextUrl}")
            MemberNotifyService.getInstance().onLoginFail(
                "LOGIN_FAILED_NEED_PROCESS_NEXT",
                "need process next",
                loginResType.element
            )
            viewModel.loginResultLive.postValue(LoginResult(false, "登录失败"))
            // 上报登录打点
            PassportLogHelper.createLog("login_end", code, msg, false, logType)
                .commitWithTime()
            viewModel.loginBizLog(loginType, false, code, msg)
        }
    }
}
