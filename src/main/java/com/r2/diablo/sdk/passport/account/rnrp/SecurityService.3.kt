package com.r2.diablo.sdk.passport.account.rnrp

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
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import app.api.PassportApis
import app.account.stats.PassportLogHelper
import app.tracking.EventLogBuilder
import app.log2.PassportLog

class SecurityService(ctx: Context) : ISecurityService {

    var context: Context = ctx

    internal val securityRealNameApi: SecurityRealNameApiKtx
            by lazy { PassportApis.getSecurityRealNameApiKtx() }

    internal val authenticateApiKtx: AuthenticateApiKtx
            by lazy { PassportApis.getAuthenticateApiKtx() }

    internal val securityRealPersonApiKtx: SecurityRealPersonApiKtx
            by lazy { PassportApis.getSecurityRealPersonApiKtx() }

    override fun startRPVerify(
        authenticateToken: String, windowFeature: Int,
        listener: OnSecurityStateChangeListener
    ) {
        val activity = SecurityManager.getInstance().getCurrentActivity()
        if (activity != null) {
            SecurityManager.getInstance().showLoadingDialog(activity)
        }
        val realNameToken = MtopApiRequestObject.generateRequestId()
        SecurityManager.getInstance().setStateListener(listener)
        listener.onStart()
        PassportLogHelper.reportWithType("auth_begin", success = true, type = "2")
        EventLogBuilder.build(
            eventId = "realman",
            type = "start",
            fromPage = "startRPVerify"

        ).commitToCustom()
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
            GlobalScope.launch(Dispatchers.IO) {
                startRPVerifyFlow(
                    service = this@SecurityService,
                    authenticateToken = authenticateToken,
                    realNameToken = realNameToken,
                    listener = listener
                )
            }
        }
    }

    override fun startRealPersonByNative(
        activity: Activity?, targetBizId: String?,
        targetSid: String?, windowFeature: Int, scene: String?,
        listener: OnSecurityStateChangeListener
    ) {
        PassportLogHelper.reportWithTypes("realperson_begin", success = true, type = "1", subType = "1")
        EventLogBuilder.build(
            eventId = "realman",
            type = "start",
            fromPage = "startRealPersonByNative"
        ).commitToCustom()
        val realNameToken = MtopApiRequestObject.generateRequestId()
        GlobalScope.launch(Dispatchers.IO) {
            startRealPersonByNativeFlow(
                this@SecurityService,
                realNameToken,
                listener
            )
        }
    }

    override fun startCommonVerify(
        authenticateToken: String, authWay: Int, windowFeature: Int,
        listener: OnSecurityStateChangeListener
    ) {
        val activity = SecurityManager.getInstance().getCurrentActivity()
        if (activity != null) {
            SecurityManager.getInstance().showLoadingDialog(activity)
        }
        SecurityManager.getInstance().setStateListener(listener)
        listener.onStart()
        PassportLogHelper.reportWithType("auth_begin", success = true, type = "3")
        val realNameToken = MtopApiRequestObject.generateRequestId()
        EventLogBuilder.build(
            eventId = "realman",
            type = "start",
            fromPage = "startCommonVerify"

        ).commitToCustom()
        GlobalScope.launch (Dispatchers.IO){
            startCommonVerifyFlow(
                this@SecurityService,
                authenticateToken,
                windowFeature, authWay, realNameToken, listener
            )
        }
    }

    override fun startSmsVerify(
        authenticateToken: String, windowFeature: Int,
        listener: OnSecurityStateChangeListener
    ) {
        val activity = SecurityManager.getInstance().getCurrentActivity()
        if (activity != null) {
            SecurityManager.getInstance().showLoadingDialog(activity)
        }
        SecurityManager.getInstance().setStateListener(listener)
        listener.onStart()
        PassportLogHelper.reportWithType("auth_begin", success = true, type = "1")
        val realnameToken = MtopApiRequestObject.generateRequestId()
        EventLogBuilder.build(
            eventId = "realman",
            type = "start",
            fromPage = "startSmsVerify"

        ).commitToCustom()
        GlobalScope.launch(Dispatchers.IO) {
            startSmsVerifyFlow(
                this@SecurityService,
                authenticateToken,
                windowFeature, realnameToken, listener
            )
        }
    }

    override fun startRealNameByNative(
        activity: FragmentActivity?, targetBizId: String?,
        targetSid: String?, windowFeature: Int, scene: String?, gameId: Long,
        listener: OnSecurityStateChangeListener
    ) {
        PassportLogHelper.reportWithTypes("realname_start", success = true, type = "1", subType = "1")
        val realnameToken = MtopApiRequestObject.generateRequestId()
        GlobalScope.launch(Dispatchers.IO) {
            startRealNameByNativeFlow(
                this@SecurityService,
                windowFeature,
                realnameToken,
                listener
            )
        }
    }

    override fun startUpdateRealName(
        activity: FragmentActivity?, targetBizId: String?,
        targetSid: String?, windowFeature: Int, scene: String?, gameId: Long,
        listener: OnSecurityStateChangeListener
    ) {
        PassportLogHelper.reportWithTypes("realname_start", success = true, type = "1", subType = "2")
        PassportLog.logDebug("")
        val s = MtopApiRequestObject.generateRequestId()
        GlobalScope.launch(Dispatchers.IO) {
            startUpdateRealNameFlow(
                this@SecurityService,
                windowFeature,
                s,
                listener
            )
        }
    }

    override fun queryRealNameInfo(callback: IDataCallback<UserRealNameInfo>?) {

        val requestId = MtopApiRequestObject.generateRequestId()

        val reqDTO = FindRealNameReqDTO()
        val request = MtopApiRequestObject(reqDTO, requestId)
        GlobalScope.launch(Dispatchers.IO) {

            val response = securityRealNameApi.findRealName(request)
            if (!response.isSuccess) {
                PassportLogHelper.reportBasic(
                    "client_error",
                    "SECURITY_AUTH_NETWORK_EXCEPTION",
                    response.errorMsg,
                    false,
                    "findRealName"
                )
                callback?.onError(response.errorCode, response.errorMsg, "")
            } else {
                val clientResult = response.data
                if (clientResult == null) {
                    val code = response.errorCode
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
                    if (callback != null) {
                        if (info != null) {
                            callback.onData(info.userRealNameInfo)
                        } else {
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

    override fun syncRealPersonResultInfo(
        userToken: String?,
        callback: IDataCallback<QueryRPVerifyTokenRespDTO>?
    ) {
        val requestId = MtopApiRequestObject.generateRequestId()
        GlobalScope.launch(Dispatchers.IO) {
            syncRealPersonResultInfoFlow(
                this@SecurityService,
                userToken,
                requestId,
                callback
            )
        }
    }

    private fun hasSecurityBodyComponent(): Boolean {
        var component: ISecurityBodyComponent? = null
        try {
            Log.d("", "" + SecurityGuardManager.getSilentMode())
            if (SecurityGuardManager.getSilentMode()) {
                SecurityGuardManager.setSilentMode(false)
                Log.d("", "" + SecurityGuardManager.getSilentMode())
            }
            val securityGuardManager = SecurityGuardManager.getInstance(DiablobaseApp.getInstance().applicationContext)
            component = securityGuardManager.getInterface(ISecurityBodyComponent::class.java)

            if (component == null) {
                realWSGInitialize()
                component = securityGuardManager.getInterface(ISecurityBodyComponent::class.java)
            }
        } catch (e: Throwable) {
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
            startRealPersonVerifyFlow(
                this@SecurityService,
                realNameToken,
                requestId,
                callback
            )
        }

    }

    internal fun submitRealPerson(
        requestId: String,
        authenticateToken: String,
        callback: IDataCallback<Boolean>?
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            submitRealPersonFlow(
                this@SecurityService,
                authenticateToken,
                requestId,
                callback
            )
        }
    }

    private fun submitUpdateRealPerson(
        requestId: String,
        authenticateToken: String,
        callback: IDataCallback<Boolean>?
    ) {

        GlobalScope.launch(Dispatchers.IO) {
            submitUpdateRealPersonFlow(
                this@SecurityService,
                authenticateToken,
                requestId,
                callback
            )
        }
    }
}
