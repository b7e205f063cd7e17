/*
 * Turns each passport connect lifecycle callback into analytics records through the shared
 * connectlog helpers. Most callbacks forward one fixed event name, or a type tag such as "login",
 * "auto_login", "logout", "auth", "init", "shelve_request", "connect", "vcode" or "jump". The
 * start, success and failure callbacks of one flow use the same tag, so their records share a type
 * value. The main connect and jump callbacks also emit interflow events from buildInterflowEvent,
 * and the connect callbacks emit login-stage events from logConnectLogin, before the generic
 * record. The class holds no state, so each callback is independent of the others.
 */
package com.r2.diablo.sdk.passport.account.connect.imp.stat

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.connect.export.IPassportConnectStat
import connectlog.buildInterflowEvent
import connectlog.logConnectCancel
import connectlog.logConnectEvent
import connectlog.logConnectFailure
import connectlog.logConnectLogin
import connectlog.logConnectStart
import connectlog.logConnectSuccess
import passport.connect.PassportConnectError
import passport.connect.PassportConnectInfo
import passport.connect.PullUpConnectResult

/**
 * Passport connect 流程打点
 */
internal class PassportConnectStat : IPassportConnectStat {
    override fun onConnectAttach() {
        logConnectEvent("connect_attach")
    }

    override fun onConnectInjectInterceptor() {
        logConnectEvent("connect_inject_interceptor")
    }

    override fun onTryLoginStart(
        connectInfo: PassportConnectInfo,
    ) {
        logConnectStart(
            type = "login",
            connectInfo = connectInfo,
        )
    }

    override fun onTryLoginSuccess(
        connectInfo: PassportConnectInfo,
        loginTicket: LoginRespDTO,
    ) {
        logConnectSuccess(
            type = "login",
            connectInfo = connectInfo,
            loginTicket = loginTicket,
        )
    }

    override fun onTryLoginCancel(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError?,
    ) {
        logConnectCancel(
            type = "login",
            connectInfo = connectInfo,
            connectError = connectError
        )
    }

    override fun onTryLoginFailure(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError?,
    ) {
        logConnectFailure(
            type = "login",
            connectInfo = connectInfo,
            connectError = connectError,
        )
    }

    override fun onTryAutoLoginStart(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError?,
    ) {
        logConnectStart(
            type = "auto_login",
            connectInfo = connectInfo,
        )
    }

    override fun onTryAutoLoginSuccess(
        connectInfo: PassportConnectInfo,
        loginTicket: LoginRespDTO,
    ) {
        logConnectSuccess(
            type = "auto_login",
            connectInfo = connectInfo,
        )
    }

    override fun onTryAutoLoginFailure(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError?,
    ) {
        logConnectFailure(
            type = "auto_login",
            connectInfo = connectInfo,
            connectError = connectError,
        )
    }

    override fun onTryLogoutStart(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError?,
    ) {
        logConnectStart(
            type = "logout",
            connectInfo = connectInfo,
        )
    }

    override fun onTryLogoutSuccess(
        connectInfo: PassportConnectInfo,
    ) {
        logConnectSuccess(
            type = "logout",
            connectInfo = connectInfo,
        )
    }

    override fun onTryLogoutFailure(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError?,
    ) {
        logConnectFailure(
            type = "logout",
            connectInfo = connectInfo,
            connectError = connectError,
        )
    }

    override fun onTryAuthStart(
        connectInfo: PassportConnectInfo,
        shouldAuth: Boolean,
    ) {
        // Before the generic auth start record, an interflow "real" event stores the auth decision
        // in "result": "1" when shouldAuth is true and "2" otherwise. For example, shouldAuth =
        // false commits result "2" to the custom channel.
        buildInterflowEvent("real", connectInfo)
            .add("result", if (shouldAuth) "1" else "2")
            .commitToCustom()
        logConnectStart(
            type = "auth",
            connectInfo = connectInfo,
        )
    }

    override fun onUserSessionRenewalRequired(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError?,
    ) {
        logConnectEvent(
            eventPoint = "connect_user_session_renewal_required",
            connectInfo = connectInfo,
        )
    }

    override fun onUserSessionIsInvalid(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError?,
    ) {
        logConnectEvent(
            eventPoint = "connect_user_session_is_invalid",
            connectInfo = connectInfo,
        )
    }

    override fun onConnectInterceptAutoLogin(connectInfo: PassportConnectInfo?) {
        // A null connectInfo goes to a separate "_exception" event with no fields, so only the
        // non-null branch attaches connect info.
        if (connectInfo == null) {
            logConnectEvent(
                "connect_intercept_auto_login_exception",
            )
        } else {
            logConnectEvent(
                "connect_intercept_auto_login",
                connectInfo = connectInfo,
            )
        }
    }

    override fun onConnectWarning(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError,
    ) {
        logConnectEvent(
            "connect_connect_warning",
            connectInfo = connectInfo,
            connectError = connectError,
        )
    }

    /**
     * Init records carry no connect info, only the type "init".
     */
    override fun onConnectInitStart() {
        logConnectStart(
            type = "init",
        )
    }

    override fun onConnectInitSuccess() {
        logConnectSuccess(
            type = "init",
        )
    }

    override fun onConnectShelveRequest(connectInfo: PassportConnectInfo) {
        logConnectEvent(
            "connect_shelve_request",
        )
    }

    override fun onConnectShelveRequestRetry(connectInfo: PassportConnectInfo) {
        // The retry event attaches connectInfo, unlike onConnectShelveRequest above, which logs
        // the bare event name.
        logConnectEvent(
            "connect_shelve_request_retry",
            connectInfo = connectInfo,
        )
    }

    override fun onConnectShelveRequestFailure(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError,
    ) {
        logConnectFailure(
            type = "shelve_request",
            connectInfo = connectInfo,
            connectError = connectError,
        )
    }

    override fun onConnectShelveRequestSuccess(
        connectInfo: PassportConnectInfo,
        loginTicket: LoginRespDTO,
    ) {
        // A shelve request that succeeds logs its login ticket under the same "shelve_request"
        // type as its failure.
        logConnectSuccess(
            type = "shelve_request",
            connectInfo = connectInfo,
            loginTicket = loginTicket,
        )
    }

    override fun onConnectLogin(connectInfo: PassportConnectInfo) {
        logConnectEvent(
            eventPoint = "connect_login",
            connectInfo = connectInfo,
        )
    }

    override fun onConnectBegin(connectInfo: PassportConnectInfo) {
        // Marks the earliest stage in the login-stage log, through logConnectLogin rather than
        // logConnectStart.
        logConnectLogin("login_begin", connectInfo)
    }

    override fun onConnectStart(connectInfo: PassportConnectInfo) {
        // The isVcodeLogin flag picks one of two event sets. A vcode login emits interflow
        // "login", login stage "login_start_vcode" and generic start "vcode". Any other login
        // emits interflow "start", login stage "login_start" and generic start "connect". In both
        // branches the order is interflow, then login stage, then generic.
        if (connectInfo.isVcodeLogin){
            login_start_vcode_Interflow(connectInfo)
            login_start_vcode(connectInfo)
            logConnectStart(
                type = "vcode",
                connectInfo = connectInfo,
            )
        }else{
            verityai_start_Interflow(connectInfo)
            login_start(connectInfo)
            logConnectStart(
                type = "connect",
                connectInfo = connectInfo,
            )
        }

    }

    override fun onConnectSuccess(
        connectInfo: PassportConnectInfo,
        loginTicket: LoginRespDTO,
    ) {

        // This callback has no vcode branch, so success is logged with type "connect" whichever
        // start type was used. It emits interflow "end" with true, then login stage "login_end"
        // with true, then the generic success with the ticket.
        verityai_success_Interflow(connectInfo)
        login_success(connectInfo)
        logConnectSuccess(
            type = "connect",
            connectInfo = connectInfo,
            loginTicket = loginTicket,
        )
    }

    override fun onConnectFailure(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError,
    ) {

        // Mirrors onConnectSuccess, passing false and the error to the interflow "end" and
        // "login_end" records before the generic failure record.
        verityai_failure_Interflow(connectInfo, connectError)
        login_failure(connectInfo, connectError)
        logConnectFailure(
            type = "connect",
            connectInfo = connectInfo,
            connectError = connectError,
        )
    }

    override fun onConnectLoginIntercept(connectInfo: PassportConnectInfo) {
        logConnectEvent(
            eventPoint = "connect_login_intercept",
            connectInfo = connectInfo,
        )
    }

    override fun onConnectJumpAsk(
        connectInfo: PassportConnectInfo,
        loginTicket: LoginRespDTO,
    ) {
        // The ask step records a widget exposure of the "panel" interflow event, then a generic
        // "jump_ask" event that carries the ticket.
        verityai_panel_Interflow(connectInfo)
        logConnectEvent(
            eventPoint = "jump_ask",
            connectInfo = connectInfo,
            loginTicket = loginTicket,
        )
    }

    override fun onConnectJumpAllow(
        connectInfo: PassportConnectInfo,
        loginTicket: LoginRespDTO,
    ) {
        // The allow step records a widget click on "panel_allow". It pairs with the exposure
        // logged in onConnectJumpAsk.
        verityai_panelClick_Interflow(connectInfo)
        logConnectEvent(
            eventPoint = "jump_allow",
            connectInfo = connectInfo,
            loginTicket = loginTicket
        )
    }

    override fun onConnectJumpStart(
        connectInfo: PassportConnectInfo,
        loginTicket: LoginRespDTO,
    ) {

        // The jump start record includes the login ticket, unlike the other start records, which
        // carry only type and connect info.
        logConnectStart(
            type = "jump",
            connectInfo = connectInfo,
            loginTicket = loginTicket,
        )
    }

    override fun onConnectJumpSuccess(
        connectInfo: PassportConnectInfo,
        loginTicket: LoginRespDTO,
    ) {
        logConnectSuccess(
            type = "jump",
            connectInfo = connectInfo,
            loginTicket = loginTicket,
        )
    }

    override fun onConnectJumpFailure(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError,
    ) {
        logConnectFailure(
            type = "jump",
            connectInfo = connectInfo,
            connectError = connectError,
        )
    }

    override fun onConnectLoadingShow() {
        logConnectEvent("connect_loading_show")
    }

    override fun onConnectLoadingDismiss(
        connectResult: PullUpConnectResult?
    ) {
        // A null result is logged as "connect_loading_dismiss_in_connecting" with no fields. A
        // non-null result is unpacked into one "connect_loading_dismiss" event with its info,
        // success flag, error and ticket.
        if (connectResult == null) {
            logConnectEvent("connect_loading_dismiss_in_connecting")
        } else {
            logConnectEvent(
                "connect_loading_dismiss",
                connectInfo = connectResult.connectInfo,
                isSuccess = connectResult.isSuccess,
                connectError = connectResult.connectError,
                loginTicket = connectResult.loginTicket,
            )
        }
    }

    // 互通打点
    private fun verityai_start_Interflow(
        connectInfo: PassportConnectInfo,
    ) {
        //start
        buildInterflowEvent("start", connectInfo)
            .commitToCustom()

    }

    /**
     * Closes the interflow "start" from verityai_start_Interflow with stage "end" and the success
     * flag set to true.
     */
    private fun verityai_success_Interflow(
        connectInfo: PassportConnectInfo,
    ) {
        //end
        buildInterflowEvent("end", connectInfo, true)
            .commitToCustom()

    }

    /**
     * Uses the same "end" stage as the success helper, told apart by the false flag and the
     * attached error.
     */
    private fun verityai_failure_Interflow(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError,
    ) {
        //end
        buildInterflowEvent("end", connectInfo, false, connectError)
            .commitToCustom()

    }

    private fun verityai_panel_Interflow(
        connectInfo: PassportConnectInfo,
    ) {
        // Sent through commitToWidgetExpose rather than commitToCustom, so the panel is recorded
        // as a widget exposure.
        buildInterflowEvent("panel", connectInfo)
            .commitToWidgetExpose()

    }

    private fun verityai_panelClick_Interflow(
        connectInfo: PassportConnectInfo,
    ) {
        // Sent through commitToWidgetClick, so the allow action is recorded as a widget click.
        buildInterflowEvent("panel_allow", connectInfo)
            .commitToWidgetClick()

    }

    private fun login_start_vcode_Interflow(
        connectInfo: PassportConnectInfo,
    ) {

        // The vcode path opens its interflow record with stage "login" instead of "start", but it
        // is closed by the same "end" helpers.
        buildInterflowEvent("login", connectInfo)
            .commitToCustom()

    }

    // 登录流程打点
    private fun login_start_vcode(
        connectInfo: PassportConnectInfo,
    ) {

        // Login-stage start for the vcode path. Only onConnectStart calls it.
        logConnectLogin("login_start_vcode", connectInfo)

    }

    private fun login_start(
        connectInfo: PassportConnectInfo,
    ) {

        // Login-stage start for the non-vcode path.
        logConnectLogin("login_start", connectInfo)

    }

    private fun login_success(
        connectInfo: PassportConnectInfo,
    ) {

        // Success and failure both use the "login_end" stage name, told apart by the boolean and
        // the optional error.
        logConnectLogin("login_end", connectInfo, true)

    }

    private fun login_failure(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError,
    ) {
        //end
        logConnectLogin("login_end", connectInfo, false, connectError)

    }

}
