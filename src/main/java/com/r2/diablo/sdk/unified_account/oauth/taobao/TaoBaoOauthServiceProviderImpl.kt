/*
 * Provides Taobao OAuth login. auth first makes sure the Taobao member SDK is initialised on its
 * own Mtop instance, then starts the SDK's oauth flow and reports back through the caller's
 * OauthListener. Initialisation state is kept in the volatile isInitTaoBao flag, which is set only
 * by the SDK's init success callback, so later auth calls go straight to the oauth step. Each
 * outcome of the oauth step is also recorded as a tracking event through bizLog under the caller's
 * spmb.
 */
package com.r2.diablo.sdk.unified_account.oauth.taobao

import android.app.Activity
import android.app.Application
import app.log2.PassportLog
import app.mtop.MtopRegistry
import app.tracking.EventLogBuilder
import com.ali.user.open.core.AliMemberSDK
import com.ali.user.open.core.callback.InitResultCallback
import com.ali.user.open.core.config.ConfigManager
import com.ali.user.open.core.config.Environment
import com.ali.user.open.core.service.StorageService
import com.ali.user.open.mtop.rpc.UccTaobaoAuthMtopImpl
import com.ali.user.open.oauth.OauthCallback
import com.ali.user.open.oauth.OauthService
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import com.r2.diablo.sdk.unified_account.oauth.BaseOauthServiceProvider
import mtopsdk.mtop.domain.EnvModeEnum
import mtopsdk.mtop.intf.Mtop

class TaoBaoOauthServiceProviderImpl : BaseOauthServiceProvider() {

    companion object {
        private const val TAG = "TaoBaoAuth"
    }

    /**
     * 淘宝SDK是否已经初始化了。
     */
    @Volatile
    private var isInitTaoBao = false

    /**
     * Connects initTbAuth to auth, so the oauth step starts only from onInitSuccess.
     */
    internal interface TBInitCallback {
        fun onInitSuccess()
        fun onInitFail(code: String, msg: String)
    }

    /**
     * Builds a trip_panel/empower event under spmb and commits it. error_code and error_msg are
     * added only when result is false, so success events carry just the type.
     */
    internal fun bizLog(spmb: String, result: Boolean, code: String = "", msg: String = "") {

       EventLogBuilder.buildEvent(spmb, "trip_panel", "empower", result = result)
            .add(mutableMapOf<String, String>().apply {
                put("type", "taobao")
                if (!result) {
                    put("error_code", code)
                    put("error_msg", msg)
                }
            })
            .commitToCustom()
    }


    /**
     * Taobao SDK初始化，添加回调做好初始化状态的保存。
     */
    private fun initTbAuth(
        application: Application,
        oauthSite: String,
        envMode: Int,
        b: TBInitCallback
    ) {
        // The SDK is already initialised, so success is reported at once without touching the SDK
        // again.
        if (isInitTaoBao) {
            b.onInitSuccess()
            return
        }
        val configManager = ConfigManager.getInstance()
        configManager.setRegisterSidToMtopDefault(true)
        // This named Mtop instance is separate from the default one. The environment and the
        // Taobao auth implementation below are registered on it.
        val mtop = Mtop.instance("havana-instance-taobao", application, "", 0)
        //设置sdk所运行的环境，对应mtop网关的环境
        val environment = when (envMode) {
            1 -> Environment.PRE
            2 -> Environment.TEST
            else -> Environment.ONLINE
        }

        //对应mtop的环境
        val eme = when (envMode) {
            1 -> EnvModeEnum.PREPARE
            2 -> EnvModeEnum.TEST
            else -> EnvModeEnum.ONLINE
        }

        // The SDK environment, the Mtop env, the registry entry and the app key index are all set
        // before init is called.
        AliMemberSDK.setEnvironment(environment)
        mtop.M(eme)
        // 为该mtop实例注册淘宝授权的mtop实现
        MtopRegistry.register(mtop, UccTaobaoAuthMtopImpl())
        ConfigManager.setAppKeyIndex(0, 2)
        // 淘宝初始化
        AliMemberSDK.init(application, oauthSite, object : InitResultCallback {
            override fun onSuccess() {
                PassportLog.logDebug(
                    "OauthManager init success appKey = ${
                        AliMemberSDK.getService(StorageService::class.java).appKey
                    }"
                )
                // Only success sets the flag. The failure branch clears it, so the next auth call
                // tries init again.
                isInitTaoBao = true
                b.onInitSuccess()
            }

            override fun onFailure(code: Int, msg: String?) {
                PassportLog.logDebug("OauthManager onFailure code = $code msg = $msg")
                //初始化失败
                isInitTaoBao = false
                b.onInitFail(code.toString(), msg ?: "")
            }
        })
    }


    override fun auth(
        activity: Activity,
        oauthSite: String,
        params: Map<String, String>,
        listener: PassportOauthInterface.OauthListener?,
        spmb: String
    ) {
        // The base class runs first. The oauth request is issued only after initialisation reports
        // success.
        super.auth(activity, oauthSite, params, listener, spmb)
        val application = activity.application
        initTbAuth(
            application,
            oauthSite,
            DiablobaseApp.getInstance().options.mTopEnv,
            object : TBInitCallback {
                override fun onInitFail(code: String, msg: String) {
                    listener?.onInitFail(code, msg)
                }

                override fun onInitSuccess() {
                    listener?.onInitSuccess()
                    val authService = AliMemberSDK.getService(OauthService::class.java)
                    authService.oauth(
                        activity,
                        "taobao",
                        params,
                        object : OauthCallback {
                            override fun onSuccess(
                                site: String?,
                                map: Map<Any?, Any?>?
                            ) {
                                // A success callback without an authCode entry, including a null
                                // map, is turned into the LOGIN_AUTH_CODE_IS_NULL failure.
                                if (map != null && map.containsKey("authCode")) {
                                    bizLog(spmb, true)
                                    // 只记录返回的键，不记录授权码
                                    PassportLog.logDebug("onSuccess oauthSite = $oauthSite, map = ${map.keys}")
                                    val resultMap = mutableMapOf<String, String>()
                                    // Only authCode is forwarded, converted with toString(), and
                                    // other SDK entries are dropped. The listener receives the
                                    // caller's oauthSite, not the SDK's site.
                                    resultMap["authCode"] = map["authCode"].toString()
                                    listener?.onSuccess(oauthSite, resultMap)
                                } else {
                                    val code = "LOGIN_AUTH_CODE_IS_NULL"
                                    val msg = "authCode is null"
                                    bizLog(spmb, false, code, msg)
                                    PassportLog.logDebug("onFail oauthSite = $site, code = $code, msg = $msg")
                                    listener?.onFail(oauthSite, code, msg)
                                }
                            }

                            override fun onFail(authSite: String, code: Int, msg: String) {
                                // SDK code 10004 becomes TAOBAO_AUTH_USER_CANCEL, and any other
                                // code becomes TAOBAO_PULL_ERROR. The raw code stays in the
                                // message: code 10004 with msg "cancel" gives "cancel: 10004".
                                val errorCode = if (code == 10004) {
                                    "TAOBAO_AUTH_USER_CANCEL"
                                } else {
                                    "TAOBAO_PULL_ERROR"
                                }
                                bizLog(spmb, false, errorCode, "$msg: $code")
                                PassportLog.logDebug("onFail oauthSite = $authSite, code = $errorCode, msg = $msg")
                                listener?.onFail(oauthSite, errorCode, "$msg: $code")
                            }
                        })
                }
            })
    }
}
