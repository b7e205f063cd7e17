/*
 * Runs the account SDK's identity-check flows (face-scan real-person verification, other
 * verification modes, and real-name lookup, update and result sync) and hands each outcome to a
 * caller-supplied listener or callback. Each public entry method reports a start event, makes a
 * fresh request id with MtopApiRequestObject.generateRequestId and launches a GlobalScope
 * coroutine on Dispatchers.IO, so it returns before any network work finishes. The suspend request
 * functions call one of the lazily created API clients, then switch to Dispatchers.Main to report
 * the outcome. Some entry methods register the listener with the shared SecurityManager singleton
 * and show its progress dialog before launching, and the later handlers close it with
 * dismissDialog. Face-scan flows first confirm that the SecurityGuardManager security-body
 * component is available and try one reinitialization if it is not.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import android.os.Bundle
import app.account.stats.PassportLogHelper
import app.api.convert.toResponseResult
import app.log2.PassportLog
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartUpdateRealNameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitRealPersonReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartUpdateRealNameRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.alibaba.security.realidentity.RPResult
import com.alibaba.wireless.security.open.SecurityGuardManager
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.sdk.passport.account.api.dto.model.UserRealNameInfo
import com.r2.diablo.sdk.passport.account.api.dto.request.security.FindRealNameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryRPVerifyTokenRespDTO
import com.r2.diablo.sdk.passport.account.base.api.authenticate.AuthenticateApiKtx
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityRealNameApiKtx
import com.r2.diablo.sdk.passport.account.base.api.security2.ktx.SecurityRealPersonApiKtx
import com.r2.diablo.sdk.passport.account.base.control.ISecurityService
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.api.PassportApis
import app.tracking.EventLogBuilder
import app.api.response.MtopResult2
import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryRPVerifyTokenReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitUpdateRealNameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitUpdateRealNameRespDTO

/**
 * Keeps one Context and three lazy API clients; it holds no per-flow state of its own, since
 * listeners and dialogs live in SecurityManager and everything else is passed through parameters.
 */
class SecurityService(ctx: Context) : ISecurityService {

    /**
     * The methods shown here read the application context from DiablobaseApp rather than this
     * property.
     */
    var context: Context = ctx

    /**
     * Created on first access, so building the service does not touch PassportApis; it is used by
     * queryRealNameInfo, the suspend startUpdateRealName and both extension functions at the end.
     */
    internal val securityRealNameApi: SecurityRealNameApiKtx
            by lazy { PassportApis.getSecurityRealNameApiKtx() }

    internal val authenticateApiKtx: AuthenticateApiKtx
            by lazy { PassportApis.getAuthenticateApiKtx() }

    /**
     * Created on first access; submitRealPersonRequest sends its submit call through it.
     */
    internal val securityRealPersonApiKtx: SecurityRealPersonApiKtx
            by lazy { PassportApis.getSecurityRealPersonApiKtx() }

    /**
     * The listener is registered with SecurityManager and onStart fires before the security-guard
     * check, so a failed check still gives the caller onStart followed by onFinish(false).
     */
    override fun startRPVerify(
        authenticateToken: String, windowFeature: Int,
        listener: OnSecurityStateChangeListener
    ) {
        // resolveActivity can yield null, in which case no dialog is shown, but the failure path
        // below still calls dismissDialog.
        val activity = SecurityManager.getInstance().resolveActivity()
        if (activity != null) {
            SecurityManager.getInstance().showProgressDialog(activity)
        }
        // A new id for each call, handed to the background overload as requestId.
        val realNameToken = MtopApiRequestObject.generateRequestId()
        SecurityManager.getInstance().setStateListener(listener)
        listener.onStart()
        // The a1 value tells the entry points apart on the shared "auth_begin" event: "2" here,
        // "3" in startCommonVerify and "1" in startSmsVerify.
        PassportLogHelper.reportDetailed("auth_begin", result = true, a1 = "2")
        EventLogBuilder.buildEvent(
            spmB = "realman",
            spmC = "start",
            type = "startRPVerify"

        ).commitToCustom()
        // The check runs on the caller's thread before anything is launched. On failure the dialog
        // is closed, a client_error is reported and onFinish(false) carries code
        // SECURITY_GUARD_INIT_ERROR, and no request is sent.
        if (!hasSecurityBodyComponent()) {
            SecurityManager.getInstance().dismissDialog()
            val securityRespInfo = SecurityRespInfo.warp().apply {
                code = "SECURITY_GUARD_INIT_ERROR"
                message = "扫脸启动失败,无线保镖风控组件未完成初始化"
            }
            PassportLogHelper.reportBasic(
                "client_error",
                securityRespInfo.code,
                securityRespInfo.message,
                false,
                "startRPVerify"
            )
            listener.onFinish(
                false,
                securityRespInfo
            )

        } else {
            Log.d("", "无线保镖完成正常初始化,可以启动扫脸")
            // The overload runs on IO, so this method returns while verification is still in
            // progress.
            GlobalScope.launch(Dispatchers.IO) {
                startRPVerify(
                    authenticateToken = authenticateToken,
                    requestId = realNameToken,
                    listener = listener
                )
            }
        }
    }

    /**
     * Unlike startRPVerify, this method shows no dialog, registers no state listener, calls no
     * onStart and does no guard check; it forwards only the new id and the listener to the
     * background overload.
     */
    override fun startRealPersonByNative(
        activity: Activity?, targetBizId: String?,
        targetSid: String?, windowFeature: Int, scene: String?,
        listener: OnSecurityStateChangeListener
    ) {
        // Uses the separate "realperson_begin" event with a1 "1" and a2 "1".
        PassportLogHelper.reportDetailed("realperson_begin", result = true, a1 = "1", a2 = "1")
        EventLogBuilder.buildEvent(
            spmB = "realman",
            spmC = "start",
            type = "startRealPersonByNative"
        ).commitToCustom()
        val realNameToken = MtopApiRequestObject.generateRequestId()
        GlobalScope.launch(Dispatchers.IO) {
            startRealPersonByNative(
                realNameToken,
                listener
            )
        }
    }

    /**
     * Prepares the same way as startRPVerify (dialog, listener registration, onStart) but makes no
     * security-guard check before launching.
     */
    override fun startCommonVerify(
        authenticateToken: String, authWay: Int, windowFeature: Int,
        listener: OnSecurityStateChangeListener
    ) {
        val activity = SecurityManager.getInstance().resolveActivity()
        if (activity != null) {
            SecurityManager.getInstance().showProgressDialog(activity)
        }
        SecurityManager.getInstance().setStateListener(listener)
        listener.onStart()
        PassportLogHelper.reportDetailed("auth_begin", result = true, a1 = "3")
        val realNameToken = MtopApiRequestObject.generateRequestId()
        EventLogBuilder.buildEvent(
            spmB = "realman",
            spmC = "start",
            type = "startCommonVerify"

        ).commitToCustom()
        GlobalScope.launch (Dispatchers.IO){
            // The overload receives windowFeature before authWay, which is the reverse of this
            // method's own parameter order.
            startCommonVerify(
                authenticateToken,
                windowFeature, authWay, realNameToken, listener
            )
        }
    }

    /**
     * Same preparation as startCommonVerify; the work is done by startSmsVerifyRequest on IO.
     */
    override fun startSmsVerify(
        authenticateToken: String, windowFeature: Int,
        listener: OnSecurityStateChangeListener
    ) {
        val activity = SecurityManager.getInstance().resolveActivity()
        if (activity != null) {
            SecurityManager.getInstance().showProgressDialog(activity)
        }
        SecurityManager.getInstance().setStateListener(listener)
        listener.onStart()
        PassportLogHelper.reportDetailed("auth_begin", result = true, a1 = "1")
        val realnameToken = MtopApiRequestObject.generateRequestId()
        EventLogBuilder.buildEvent(
            spmB = "realman",
            spmC = "start",
            type = "startSmsVerify"

        ).commitToCustom()
        GlobalScope.launch(Dispatchers.IO) {
            startSmsVerifyRequest(
                authenticateToken,
                windowFeature, realnameToken, listener
            )
        }
    }

    /**
     * Reports "realname_start" with a2 "1" and forwards only windowFeature, the new id and the
     * listener. No dialog is shown and onStart is not called here.
     */
    override fun startRealNameByNative(
        activity: FragmentActivity?, targetBizId: String?,
        targetSid: String?, windowFeature: Int, scene: String?, gameId: Long,
        listener: OnSecurityStateChangeListener
    ) {
        PassportLogHelper.reportDetailed("realname_start", result = true, a1 = "1", a2 = "1")
        val realnameToken = MtopApiRequestObject.generateRequestId()
        GlobalScope.launch(Dispatchers.IO) {
            startRealNameByNative(
                windowFeature,
                realnameToken,
                listener
            )
        }
    }

    /**
     * Same as startRealNameByNative except that a2 is "2" and the suspend startUpdateRealName
     * below handles the request and every outcome.
     */
    override fun startUpdateRealName(
        activity: FragmentActivity?, targetBizId: String?,
        targetSid: String?, windowFeature: Int, scene: String?, gameId: Long,
        listener: OnSecurityStateChangeListener
    ) {
        // a2 "2" matches the "realname_end" reports of the suspend overload, which all pass a1 "1"
        // and a2 "2".
        PassportLogHelper.reportDetailed("realname_start", result = true, a1 = "1", a2 = "2")
        PassportLog.logDebug("")
        val s = MtopApiRequestObject.generateRequestId()
        GlobalScope.launch(Dispatchers.IO) {
            startUpdateRealName(
                windowFeature,
                s,
                listener
            )
        }
    }

    /**
     * Has four outcomes. An API failure gives onError with the response's code and message. A null
     * body gives onError with a combined message. A body whose data is null gives onError with
     * SECURITY_AUTH_NETWORK_EXCEPTION. Otherwise onData receives info.userRealNameInfo. There is
     * no switch to Main, so the callback runs on the IO dispatcher.
     */
    override fun queryRealNameInfo(callback: IDataCallback<UserRealNameInfo>?) {

        val requestId = MtopApiRequestObject.generateRequestId()

        val reqDTO = FindRealNameReqDTO()
        val request = MtopApiRequestObject(reqDTO, requestId)
        GlobalScope.launch(Dispatchers.IO) {

            val response = securityRealNameApi.findRealName(request)
            if (!response.isApiSuccess) {
                PassportLogHelper.reportBasic(
                    "client_error",
                    "SECURITY_AUTH_NETWORK_EXCEPTION",
                    response.errorMsg,
                    false,
                    "findRealName"
                )
                // This error uses the three-argument onError with an empty third value; the later
                // branches use the two-argument form.
                callback?.onError(response.errorCode, response.errorMsg, "")
            } else {
                val clientResult = response.data
                if (clientResult == null) {
                    val code = response.errorCode
                    // For example, errorCode "E1" and errorMsg "bad" give "E1,errorMsg:bad".
                    val errorMessage = "${response.errorCode},errorMsg:${response.errorMsg}"
                    PassportLogHelper.reportBasic(
                        "client_error",
                        code,
                        errorMessage,
                        false,
                        "findRealName"
                    )
                    callback?.onError(
                        code,
                        errorMessage,
                        ""
                    )
                } else {
                    val info = clientResult.data
                    // In this branch the report is sent only when a callback exists. A null
                    // callback skips it, whereas the two earlier error branches report in any
                    // case.
                    if (callback != null) {
                        if (info != null) {
                            callback.onData(info.userRealNameInfo)
                        } else {
                            // Combines retCode, errorMsg and the body's own code and msg into one
                            // text for both the report and the callback.
                            val errorMessage =
                                "${response.retCode},errorMsg:${response.errorMsg} code:${response.data?.code},errorMsg:${response.data?.msg}}"
                            PassportLogHelper.reportBasic(
                                "client_error",
                                "SECURITY_AUTH_NETWORK_EXCEPTION",
                                errorMessage,
                                false,
                                "findRealName"
                            )
                            callback.onError(
                                "SECURITY_AUTH_NETWORK_EXCEPTION",
                                errorMessage
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Only makes the id and launches. No dialog is shown here, although
     * syncRealPersonResultInfoRequest dismisses one when it finishes.
     */
    override fun syncRealPersonResultInfo(
        userToken: String?,
        callback: IDataCallback<QueryRPVerifyTokenRespDTO>?
    ) {
        val requestId = MtopApiRequestObject.generateRequestId()
        GlobalScope.launch(Dispatchers.IO) {
            syncRealPersonResultInfoRequest(
                userToken,
                requestId,
                callback
            )
        }
    }

    /**
     * Turns off SecurityGuardManager silent mode if it is on, then asks for
     * ISecurityBodyComponent. If none is returned, it runs realWSGInitialize and asks once more,
     * and the result says whether that second request produced the component. It runs
     * synchronously on the caller's thread.
     */
    private fun hasSecurityBodyComponent(): Boolean {
        var component: ISecurityBodyComponent? = null
        try {
            Log.d("", "" + SecurityGuardManager.getSilentMode())
            // Silent mode is cleared before getInstance, so the instance and any reinitialization
            // run with silent mode off.
            if (SecurityGuardManager.getSilentMode()) {
                SecurityGuardManager.setSilentMode(false)
                Log.d("", "" + SecurityGuardManager.getSilentMode())
            }
            val securityGuardManager = SecurityGuardManager.getInstance(DiablobaseApp.getInstance().applicationContext)
            component = securityGuardManager.getInterface(ISecurityBodyComponent::class.java)

            // There is exactly one retry; a second null makes the method return false.
            if (component == null) {
                realWSGInitialize()
                component = securityGuardManager.getInterface(ISecurityBodyComponent::class.java)
            }
        } catch (e: Throwable) {
            // Any throwable from the guard calls leads to wsg_stop_silent_mode being written as
            // true in the WSG_SECURITY_GUARD preferences. That write has its own catch, so a
            // failure there is only printed.
            e.printStackTrace()
            try {
                DiablobaseApp.getInstance().applicationContext.getSharedPreferences("WSG_SECURITY_GUARD", Context.MODE_PRIVATE).edit()
                    .putBoolean("wsg_stop_silent_mode", true).apply();
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return true
        }
        return component != null
    }

    /**
     * Forces silent mode off again, reinitializes the guard with the application context and then
     * reports a successful "wsg_initialize" event. Because the report sits in the same try block,
     * a SecException from initialize skips it. Only SecException is caught here.
     */
    private fun realWSGInitialize() {
        try {
            SecurityGuardManager.setSilentMode(false)
            Log.d("", "" + SecurityGuardManager.getSilentMode())
            SecurityGuardManager.getInitializer()
                .initialize(DiablobaseApp.getInstance().applicationContext)
            Log.d("", "无线保镖在切换非静默模式,无线保镖重新初始化")
            PassportLogHelper.reportBasic("wsg_initialize","SECURITY_GUARD_RE_INIT","",true,"startRPVerify")
        } catch (e: com.alibaba.wireless.security.open.SecException) {
            e.printStackTrace()
        }
    }

    /**
     * The guard check happens first. On failure the error is reported, onError is called
     * synchronously on the caller's thread, the same preference flag as in
     * hasSecurityBodyComponent is set, and the method returns without sending a request.
     */
    internal fun startRealPersonVerify(
        requestId: String, realNameToken: String,
        callback: IDataCallback<RPResult>
    ) {
        if (!hasSecurityBodyComponent()) {
            PassportLogHelper.reportBasic(
                "client_error",
                "SECURITY_GUARD_INIT_ERROR",
                "扫脸启动失败,无线保镖风控组件未完成初始化",
                false,
                "startRealPersonVerify"
            )
            callback.onError("SECURITY_GUARD_INIT_ERROR", "扫脸启动失败,无线保镖风控组件未完成初始化")
            try {
                DiablobaseApp.getInstance().applicationContext.getSharedPreferences(
                    "WSG_SECURITY_GUARD",
                    Context.MODE_PRIVATE
                ).edit()
                    .putBoolean("wsg_stop_silent_mode", true).apply();
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return
        }
        Log.d("", "无线保镖完成正常初始化,可以启动扫脸")
        GlobalScope.launch(Dispatchers.IO) {
            // The request function receives realNameToken before requestId, which is the reverse
            // of this method's parameter order.
            startRealPersonVerifyRequest(
                realNameToken,
                requestId,
                callback
            )
        }

    }

    /**
     * Takes requestId before authenticateToken and passes them to submitRealPersonRequest in the
     * opposite order, matching that function's parameters.
     */
    internal fun submitRealPerson(
        requestId: String,
        authenticateToken: String,
        callback: IDataCallback<Boolean>?
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            submitRealPersonRequest(
                authenticateToken,
                requestId,
                callback
            )
        }
    }

    /**
     * Same launch pattern as submitRealPerson, aimed at the submitUpdateRealPersonRequest
     * extension.
     */
    private fun submitUpdateRealPerson(
        requestId: String,
        authenticateToken: String,
        callback: IDataCallback<Boolean>?
    ) {

        GlobalScope.launch(Dispatchers.IO) {
            submitUpdateRealPersonRequest(
                authenticateToken,
                requestId,
                callback
            )
        }
    }


   /**
    * Sends windowFeature, waits for the API call, then handles the outcome on Main. A null result
    * is a network exception. A Success with both success flags and data routes to authUrl and
    * waits for the page's result. A Success with null data is SECURITY_AUTH_ERROR. An unsuccessful
    * body takes its code from the body, with a fallback. Any other ResponseResult falls back to
    * SECURITY_AUTH_NETWORK_EXCEPTION. In every failure branch onFinish(false) runs before
    * "realname_end" is reported.
    */
   suspend fun startUpdateRealName(
        windowFeature: Int,
        requestId: String,
        listener: OnSecurityStateChangeListener
    ) {
        val request = StartUpdateRealNameReqDTO().also {
            it.windowFeature = windowFeature
        }

        val passportRequestObject = MtopApiRequestObject(
            request,
            requestId
        )

        val mtopResult = securityRealNameApi.startUpdateRealName(passportRequestObject)

       // The network call runs in the caller's context, and only the outcome handling moves to
       // Main. dismissDialog runs first, so every branch closes the loading dialog, including
       // the null result.
       withContext(Dispatchers.Main){
           SecurityManager.getInstance().dismissDialog()
           if (mtopResult == null) {
               // onFinish is called inside also, so the listener has the result before the report
               // is sent.
               val info = SecurityRespInfo.warp().also {
                   it.code = "SECURITY_AUTH_NETWORK_EXCEPTION"
                   it.message = "连接失败，请检查设备网络情况。"
                   listener.onFinish(false, it)
               }
               PassportLogHelper.reportDetailed("realname_end",
                   info.code,
                   info.message,
                   false,
                   "1",
                   "2")

               return@withContext
           }

           // toResponseResult classifies the raw result. Only the Success subtype reaches the
           // business checks, and every other subtype goes to the else branch.
           mtopResult.toResponseResult().apply {
               when(this){
                   is ResponseResult.Success -> {
                       // The transport flag and the body flag must both hold. A null body fails
                       // the check because null == true is false.
                       if (mtopResult.isApiSuccess && mtopResult.data?.isSuccess == true) {
                           val respDTO: StartUpdateRealNameRespDTO? = mtopResult.data?.data
                           if (respDTO == null) {
                               val info = SecurityRespInfo.warp().also {
                                   it.code = "SECURITY_AUTH_ERROR"
                                   it.message = "实名更新服务错误"
                                   listener.onFinish(false, it)
                               }
                               PassportLogHelper.reportDetailed("realname_end",
                                   info.code,
                                   info.message,
                                   false,
                                   "1",
                                   "2")

                               return@withContext
                           }

                           val realNameToken = respDTO.realNameToken

                           //实名认证url
                           val authUrl = respDTO.authUrl
                           PassportLog.logDebug("实名更新 $authUrl")
                           // The URL is passed both directly and inside the bundle under "url".
                           // For this branch onFinish is deferred until the routed page delivers
                           // its result bundle, so withContext returns before the outcome is
                           // known.
                           PassportEntry.routerUrl(
                               url = authUrl,
                               bundle = BundleBuilder().putString("url", authUrl).create(),
                               object : IResultListener.BundleResultListener {
                                   override fun onResultCallback(result: Bundle?) {
                                       // A null bundle makes isSuccess null, which counts as a
                                       // cancel. A non-null bundle without "result" gives false,
                                       // because Bundle.getBoolean defaults to false, so it counts
                                       // as a failure rather than a cancel.
                                       val isSuccess = result?.getBoolean("result")
                                       val authorization = result?.getString("data")
                                       PassportLog.logDebug("实名更新 返回结果 $isSuccess $authorization")
                                       if (isSuccess == true) {
                                           SecurityRespInfo.warp().let {
                                               it.code = "SUCCESS"
                                               it.data = "true"
                                               listener.onFinish(true, it)
                                           }
                                           // Success reports no code or message.
                                           PassportLogHelper.reportDetailed("realname_end",
                                               result = true, a1 = "1", a2 = "2")

                                       } else if (isSuccess == false) {
                                           SecurityRespInfo.warp().let {
                                               it.code = "SECURITY_AUTH_ERROR"
                                               it.message = "实名更新失败"
                                               it.data = authorization
                                               listener.onFinish(false, it)
                                           }

                                           // The reported message is a different text from the one
                                           // given to the listener in this branch.
                                           PassportLogHelper.reportDetailed("realname_end",
                                               "SECURITY_AUTH_ERROR",
                                               "实名更新提交失败",
                                               false,
                                               "1",
                                               "2")

                                       } else {
                                           SecurityRespInfo.warp().let {
                                               it.code = "SECURITY_AUTH_ERROR"
                                               it.message = "用户取消实名更新"
                                               it.data = authorization
                                               listener.onFinish(false, it)
                                           }
                                           // The listener receives SECURITY_AUTH_ERROR, while only
                                           // the report carries SECURITY_AUTH_USER_CANCEL.
                                           PassportLogHelper.reportDetailed("realname_end",
                                               "SECURITY_AUTH_USER_CANCEL",
                                               "用户取消实名更新",
                                               false,
                                               "1",
                                               "2")

                                       }
                                   }
                               })


                       } else {
                           val info = SecurityRespInfo.warp().also {
                               // When the body is null the code is SECURITY_AUTH_ERROR and the
                               // message template prints "null" for the missing msg.
                               it.code = if (mtopResult.data != null) mtopResult.data?.code else "SECURITY_AUTH_ERROR"
                               it.message = "实名更新服务错误 ${mtopResult.data?.msg}"
                               listener.onFinish(false, it)
                           }
                           PassportLogHelper.reportDetailed("realname_end",
                               info.code,
                               info.message,
                               false,
                               "1",
                               "2")
                           PassportLog.logDebug("startUpdateRealName $mtopResult, data is null")

                       }

                   }
                   else -> {
                       PassportLog.logDebug("startUpdateRealName is error response = $mtopResult")

                       val info = SecurityRespInfo.warp().also {
                           // Uses the same fallback rule as the business-failure branch but with
                           // SECURITY_AUTH_NETWORK_EXCEPTION, and puts retCode, retMsg and the
                           // body's code and msg into the message.
                           it.code = if (mtopResult.data != null) mtopResult.data?.code else "SECURITY_AUTH_NETWORK_EXCEPTION"
                           it.message = "实名更新出错,errorCode:${mtopResult.retCode},errorMsg:${mtopResult.retMsg},code:${mtopResult.data?.code},msg:${mtopResult.data?.msg}}"
                           listener.onFinish(false, it)
                       }

                       PassportLogHelper.reportDetailed("realname_end",
                           info.code,
                           info.message,
                           false,
                           "1",
                           "2")

                   }

               }

           }
       }


    }

   /**
    * authenticateToken is sent as the DTO's realNameToken. On Main, a null result gives onError
    * with a network exception plus a report. Both success flags give onData(true) with no report.
    * Anything else gives onError plus a report. Unlike the update and sync handlers, this one does
    * not dismiss the dialog.
    */
   suspend fun submitRealPersonRequest(
        authenticateToken: String,
        requestId: String,
        callback: IDataCallback<Boolean>?
    ) {

        val request = SubmitRealPersonReqDTO().also {
            it.realNameToken = authenticateToken
        }


        val passportRequestObject = MtopApiRequestObject(
            request,
            requestId
        )

        val mtopResult = securityRealPersonApiKtx.submitRealPerson(passportRequestObject)
      withContext(Dispatchers.Main){
          if (mtopResult == null) {
              callback?.onError("SECURITY_AUTH_NETWORK_EXCEPTION", "连接失败，请检查设备网络情况。")
              PassportLogHelper.reportBasic("client_error",
                  "SECURITY_AUTH_NETWORK_EXCEPTION",
                  "连接失败，请检查设备网络情况。",
                  false,
                  "submitRealPerson")

              return@withContext
          }
          if (mtopResult.isApiSuccess && mtopResult.data?.isSuccess == true) {
              callback?.onData(true)
              return@withContext
          } else {
              // If a body is present but its code is null, the callback receives a null code,
              // while the report at 587 substitutes SECURITY_AUTH_ERROR through the elvis
              // operator.
              val code = if (mtopResult.data != null) mtopResult.data?.code else "SECURITY_AUTH_ERROR"
              val errorMsg =
                  "接口调用失败，errorCode:${mtopResult.errorCode},errorMsg:${mtopResult.retMsg} code:${mtopResult.data?.code},errorMsg:${mtopResult.data?.msg}}"
              callback?.onError(code, errorMsg)
              PassportLogHelper.reportBasic("client_error", code ?: "SECURITY_AUTH_ERROR",errorMsg, false,  "submitRealPerson")

              return@withContext
          }
      }



    }
}

/**
 * 实名更新：提交实名更新请求，并在主线程回调结果
 */
suspend fun SecurityService.submitUpdateRealPersonRequest(
    authenticateToken: String,
    requestId: String,
    callback: IDataCallback<Boolean>?
) {
    // Has the same shape as submitRealPersonRequest but calls
    // securityRealNameApi.submitUpdateRealName and adds debug logs. As an extension it can use the
    // internal client because it is in the same module.
    val reqDTO = SubmitUpdateRealNameReqDTO()
    reqDTO.realNameToken = authenticateToken
    val request = MtopApiRequestObject(reqDTO, requestId)

    val realNameRpcResponse: MtopResult2<ClientResultDTO<SubmitUpdateRealNameRespDTO>>? = securityRealNameApi.submitUpdateRealName(request)

    withContext(Dispatchers.Main) {
        if (realNameRpcResponse == null) {
            callback?.onError(
                "SECURITY_AUTH_NETWORK_EXCEPTION", "连接失败，请检查设备网络情况。"
            )
            PassportLogHelper.reportBasic(
                "client_error",
                "SECURITY_AUTH_NETWORK_EXCEPTION",
                "连接失败，请检查设备网络情况。",
                false,
                "submitUpdateRealName"
            )
            return@withContext
        }

        // Success requires both isApiSuccess and a body whose isSuccess is true. The success path
        // sends no report.
        if (realNameRpcResponse.isApiSuccess && realNameRpcResponse.data?.isSuccess == true) {
            PassportLog.logDebug("实名更新 submitUpdateRealPerson success")
            callback?.onData(true)

        } else {
            PassportLog.logDebug("实名更新 submitUpdateRealPerson is error response")
            // errorTag is null when a body exists without a code. The callback gets that null, and
            // the report falls back to SECURITY_AUTH_ERROR.
            val errorTag = (if (realNameRpcResponse.data != null) {
                realNameRpcResponse.data?.code
            } else "SECURITY_AUTH_ERROR")
            val errorMsg =
                "接口调用失败，errorCode:${realNameRpcResponse.errorCode},errorMsg:${realNameRpcResponse.retMsg} code:${realNameRpcResponse.data?.code},errorMsg:${realNameRpcResponse.data?.msg}}"
            callback?.onError(errorTag, errorMsg)
            PassportLogHelper.reportBasic(
                "client_error",
                errorTag ?: "SECURITY_AUTH_ERROR",
                errorMsg,
                false,
                "submitUpdateRealName"
            )
        }
    }
}

/**
 * 验证-查询安全认证结果（实人认证结果信息同步接口）
 */
suspend fun SecurityService.syncRealPersonResultInfoRequest(
    userToken: String?,
    requestId: String,
    callback: IDataCallback<QueryRPVerifyTokenRespDTO>?
) {
    // A null userToken is passed through unchanged as realNameToken.
    val reqDTO = QueryRPVerifyTokenReqDTO()
    reqDTO.realNameToken = userToken
    val request = MtopApiRequestObject(reqDTO, requestId)
    val response: MtopResult2<ClientResultDTO<QueryRPVerifyTokenRespDTO>>? = securityRealNameApi.queryRPVerifyToken(request)

    // The dialog is closed before any branch runs, so every outcome, including a null response,
    // leaves it closed.
    withContext(Dispatchers.Main) {
        SecurityManager.getInstance()
            .dismissDialog()
        // A null response and an API-level failure share the network-exception branch. Only a
        // successful transport reaches the body checks.
        if (response != null && response.isApiSuccess) {
            val resp = response.data
            if (resp != null) {
                // A business failure is reported even when the callback is null. The callback then
                // receives the body's own code and msg.
                if (!resp.isSuccess) {
                    PassportLogHelper.reportBasic(
                        "client_error",
                        resp.code,
                        resp.msg,
                        false,
                        "queryRPVerifyToken"
                    )
                }
                if (callback != null) {
                    if (!resp.isSuccess) {
                        callback.onError(resp.code, resp.msg)
                    } else {
                        callback.onData(resp.data)
                    }
                }
            } else {
                // In this branch resp is null, so the elvis operators always choose the fallbacks:
                // SECURITY_AUTH_ERROR and "unknown".
                PassportLogHelper.reportBasic(
                    "client_error",
                    resp?.code ?: "SECURITY_AUTH_ERROR",
                    resp?.msg ?: "unknown",
                    false,
                    "queryRPVerifyToken"
                )
                callback?.onError(resp?.code ?: "SECURITY_AUTH_ERROR", resp?.msg ?: "unknown")
            }
        } else {
            // When the response is null, retMsg prints as "null" at the end of the reported
            // message. The callback receives only the fixed message, without retMsg.
            PassportLogHelper.reportBasic(
                "client_error",
                "SECURITY_AUTH_NETWORK_EXCEPTION",
                "连接失败，请检查设备网络情况。" + response?.retMsg,
                false,
                "queryRPVerifyToken"
            )
            callback?.onError("SECURITY_AUTH_NETWORK_EXCEPTION", "连接失败，请检查设备网络情况。")
        }
    }
}
