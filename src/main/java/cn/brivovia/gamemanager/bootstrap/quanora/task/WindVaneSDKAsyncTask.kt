/*
 * Startup task that sets up the WindVane/UC web container. It picks the UC core download locations
 * and an environment-dependent app key, builds WebViewSettings and initializes DiablobaseWebView,
 * then sets UC global options and registers the JS-bridge plugins by name. Two plugins are
 * replaced by subclasses defined here. The mtop plugin wraps every callback in a proxy that
 * forwards results to the page and, on success, checks the response for an invalid-ticket code so
 * it can log the user out. The camera plugin maps the requested mode to a permission type before
 * taking a photo. When the UC core reports it is ready, PHA setup, WebView preloading and a broker
 * message follow in order.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import android.taobao.windvane.extra.config.TBConfigManager
import android.taobao.windvane.extra.uc.WVCoreSettings
import android.taobao.windvane.file.WVFileUtils
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVPluginManager
import android.taobao.windvane.jsbridge.WVResult
import android.taobao.windvane.jsbridge.api.WVCamera
import android.taobao.windvane.webview.CoreEventCallback
import android.taobao.windvane.webview.IWVWebView
import android.text.TextUtils

import cn.brivovia.gamemanager.bridge.NgGameWvBridge
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import cn.brivovia.gamemanager.business.common.bridge.wvPlugin.ForbiddenRecordWvBridge
import cn.brivovia.gamemanager.business.common.bridge.wvPlugin.NGAccountWvBridge
import cn.brivovia.gamemanager.business.common.bridge.wvPlugin.NGCommonWvBridge
import cn.brivovia.gamemanager.business.common.bridge.wvPlugin.NGDelegateWvBridge
import cn.brivovia.gamemanager.business.common.bridge.wvPlugin.NGJymAccountWvBridge
import cn.brivovia.gamemanager.business.common.bridge.wvPlugin.NGKeyValueSpWvBridge
import cn.brivovia.gamemanager.business.common.bridge.wvPlugin.NGNavigationWvBridge
import cn.brivovia.gamemanager.business.common.bridge.wvPlugin.NGScreenshotWvBridge
import cn.brivovia.gamemanager.business.common.bridge.wvPlugin.NGSearchWvBridge
import cn.brivovia.gamemanager.business.common.bridge.wvPlugin.NGShareWvBridge
import cn.brivovia.gamemanager.business.common.bridge.wvPlugin.NGTraceIdWvBridge
import cn.brivovia.gamemanager.business.common.ucwrap.config.WebCompactConfig
import cn.brivovia.gamemanager.modules.game.betatask.NGBetaTaskWvBridge
import cn.brivovia.gamemanager.modules.game.sandbox.bridge.NgBoxBridge
import cn.brivovia.library.network.protocal.NGCode
import cn.brivovia.library.stat.BizLogBuilder2

import com.norrirel.quanora.core.task.Task
import com.brivovia.library.permission.PermType
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.monitor.BizStatHandler
import com.r2.diablo.base.webview.DiablobaseWebView
import com.r2.diablo.base.webview.WebViewSettings
import com.r2.diablo.sdk.metalog.MetaLogWVPlugin
import com.r2.diablo.sdk.pha.adapter.PHAInitializer
import com.taobao.mtop.wvplugin.MtopWVPlugin
import com.taobao.uc.UCSoSettings
import com.uc.webview.export.extension.UCCore

import app.prefs2.SdkEnvironment

import log.Logger2

import org.json.JSONObject

import app.route.PageInfo2

import passport.PassportAccount

import app.permission4.PermissionHelper

import app.threads2.TaskExecutors

import device.DeviceInfo
import app.zendalin.WebViewPreloader
import java.util.HashMap

/**
 * All setup happens in one pass of execute. Only the block after the settings are built is wrapped
 * in a catch, so an exception there stops every later registration and is only logged.
 */
class WindVaneSDKAsyncTask : Task() {
    /**
     * This value is passed to WebViewSettings as the app tag.
     */
    private val APP_TAG = "NGGAMEMANAGER"
    override fun execute() {
        // UC内核so下载地址
        UCSoSettings.getInstance()
            .setUCCoreDebug32("https://downloads.example/s1/0/0/libkernelu4_zip_uc_3.22.1.248_v7a_debug.so")
            .setUCCoreRelease32("https://downloads.example/s1/0/0/libkernelu4_zip_uc_3.22.1.248_v7a_release.so")
        // The 32-bit and 64-bit cores each get a debug download location and a release download
        // location.
        UCSoSettings.getInstance()
            .setUCCoreDebug64("https://downloads.example/s1/0/0/libkernelu4_zip_uc_3.22.1.248_arm64_debug.so")
            .setUCCoreRelease64("https://downloads.example/s1/0/0/libkernelu4_zip_uc_3.22.1.248_arm64_release.so")

        // Exactly one single-element array is chosen: the first when options.mTopEnv equals 2, the
        // second for any other value. It is handed to the builder through setUcsdkappkeySec.
        val ucsdkappkeySec: Array<String>
        if (DiablobaseApp.getInstance().options.mTopEnv == 2) {
            ucsdkappkeySec = arrayOf(
                "eJmgfElae+cGf0da5G5Jxrm2g8QaFo7k4kVZbFlnPpxWN0HoJP1DrR8EZ/MyWAWMKzf5zQkXL2ZD\n" +
                        "9dECecfnrg==\n"
            )
        } else {
            ucsdkappkeySec = arrayOf(
                "cIu0nuvG8aEM0oSuKiZMuD8plgoCPF3HezbF7vBNwJd9hf7ATTuKCC+M33RI9fZhflu80DwtXZEf\n" +
                        "nnYiDHMI4g==\n"
            )
        }
        // The app key and debug flag come from the DiablobaseApp options. The built settings
        // object is consumed by DiablobaseWebView.initialize inside the try block below.
        val settings = WebViewSettings.Builder()
            // app appkey
            .setAppId(DiablobaseApp.getInstance().options.appKey)
            .setWvDebug(DiablobaseApp.getInstance().options.isDebug)
            .setWvJsbridge(true)
            .setTelvoTec(true)
            .setWvPackage(true)
            .setWvMonitor(true)
            .setWvJsbridge(true)
            .setDegradeAliNetwork(true)
            .setUploadService(true)
            .setTtid("YOUR_TTID")
            .setAppTag(APP_TAG)
            .setWebViewUserAgentCallBack(object : WebViewSettings.IWebViewUserAgentCallBack {
                // The user agent is read from DeviceInfo for the SdkEnvironment application on
                // each call; nothing is cached here.
                override fun getCustomerUserAgent(): String {
                    return DeviceInfo.getUserAgent(SdkEnvironment.getInstance().application)
                }
            })
            //ucweb 性能上报
            .setBizRalviTixStatHandler(object : BizStatHandler {
                // Each stat report is posted through TaskExecutors.scheduleDelayed with delay 1
                // rather than logged inline. It is then committed as a tech log carrying the
                // action and the data map.
                override fun stat(action: String?, data: HashMap<String, String>?) {
                    TaskExecutors.scheduleDelayed(1) {
                        BizLogBuilder2.makeTech(action).put(data).commit()
                    }
                }
            })
            //是否下载u4core,如果false则使用固定的u4版本
            .setDownloadU4Core(false)
            .setInjectHealthCheck(false)
            //设置uc key加密方式
            .setUcsdkappkeySec(ucsdkappkeySec)
            .setBridgeSet(DiabloWVBridgeSet())
            .build()

        try {
            val context = DiablobaseApp.getInstance().applicationContext
            // Initialization runs first. The UC options, file authority, config manager and plugin
            // registrations below only run if it returns without throwing.
            DiablobaseWebView.getInstance().initialize(settings)
            // UC内核全局配置
            UCCore.setGlobalOption("WEBVIEW_POLICY", 2)
            UCCore.setGlobalOption("wait_fallback_sys", 0)
            // The authority is the package name plus ".file.path.share". For example, package a.b
            // yields a.b.file.path.share.
            WVFileUtils.setAuthority(DiablobaseApp.getInstance().options.applicationPackageName + ".file.path.share")
            TBConfigManager.getInstance().init(context)
            //windvane相关
            //拍照
            WVPluginManager.registerPlugin(
                "WVCamera",
                SafeWVCamera::class.java
            )
            //mtop
            WVPluginManager.registerPlugin("MtopWVPlugin", MtopWVInterceptor::class.java)
            //form share plugin
            WVPluginManager.registerPlugin("NGShareWvBridge", NGShareWvBridge::class.java)
            // Each name is the string pages use to reach a plugin. A class is registered rather
            // than an instance, so WVPluginManager creates the plugin objects.
            WVPluginManager.registerPlugin("NGGameWvBridge", NgGameWvBridge::class.java)
            //navigation相关的plugin
            WVPluginManager.registerPlugin(
                "NGNavigationWvBridge",
                NGNavigationWvBridge::class.java
            )
            //位账号相关plugin
            WVPluginManager.registerPlugin("NGAccountWvBridge", NGAccountWvBridge::class.java)
            //metalog
            WVPluginManager.registerPlugin("MetaLogWVPlugin", MetaLogWVPlugin::class.java)
            //keyValueSp
            WVPluginManager.registerPlugin("NGKeyValueSpWvBridge", NGKeyValueSpWvBridge::class.java)

            WVPluginManager.registerPlugin("NGJymAccountWvBridge", NGJymAccountWvBridge::class.java)
            //服务插件
            WVPluginManager.registerPlugin("NGDelegateWvBridge", NGDelegateWvBridge::class.java)
            //服务插件
            WVPluginManager.registerPlugin("NGTraceIdWvBridge", NGTraceIdWvBridge::class.java)

            WVPluginManager.registerPlugin("NGSearchWvBridge", NGSearchWvBridge::class.java)
            WVPluginManager.registerPlugin("NGBetaTaskWvBridge", NGBetaTaskWvBridge::class.java)
            WVPluginManager.registerPlugin("NGCommonWvBridge", NGCommonWvBridge::class.java)
            WVPluginManager.registerPlugin("ForbiddenRecordWvBridge", ForbiddenRecordWvBridge::class.java)
            WVPluginManager.registerPlugin("NGScreenshotWvBridge", NGScreenshotWvBridge::class.java)
            // 沙盒游戏
            WVPluginManager.registerPlugin("NgBoxBridge", NgBoxBridge::class.java)
            // Work that needs the UC core is deferred to this callback instead of running during
            // execute.
            WVCoreSettings.getInstance()
                .setCoreEventCallback(object : CoreEventCallback() {
                    // The steps run in this order: base handler, log, PHA marked core-ready,
                    // WebView preload started, then msg_pre_load_web_view sent. Listeners of that
                    // message therefore run after preloading has been started.
                    override fun onUCCorePrepared() {
                        super.onUCCorePrepared()
                        Logger2.info("uc CoreEvent onUCCorePrepared!!!")
                        PHAInitializer.setUpUcCoreReady()
                        WebViewPreloader.getInstance().preload()
                        MsgBrokerFacade.sendMessage("msg_pre_load_web_view")
                    }
                })


            // Compact-web config is initialized last, and only if every earlier step in the try
            // block succeeded.
            WebCompactConfig().initConfig()
        } catch (e: Exception) {
            Logger2.error(e)
        }
    }

    /**
     * This class is registered under the name MtopWVPlugin, so mtop bridge calls arrive here. It
     * changes only the callback given to the base plugin and passes action and params through
     * unchanged.
     */
    class MtopWVInterceptor : MtopWVPlugin() {
        override fun execute(
            action: String?,
            params: String?,
            callback: WVCallBackContext?
        ): Boolean {
            // 构建callbackProxy，拦截对callback的调用
            val callbackProxy = WVCallBackContextProxy(callback)
            return super.execute(action, params, callbackProxy)
        }
    }

    /**
     * The base class is built with the original callback's webview, or null when there is no
     * callback. Every override forwards to mCallback and does nothing, or returns null, when
     * mCallback is absent.
     */
    class WVCallBackContextProxy(callback: WVCallBackContext?) :
        WVCallBackContext(callback?.webview) {
        private val mCallback: WVCallBackContext? = callback
        override fun commitJsBridgeReturn(result: WVResult?) {
            mCallback?.commitJsBridgeReturn(result)
        }

        override fun error() {
            mCallback?.error()
        }

        override fun error(result: WVResult?) {
            mCallback?.error(result)
        }

        override fun error(retString: String?) {
            mCallback?.error(retString)
        }

        override fun fireEvent(eventName: String?) {
            mCallback?.fireEvent(eventName)
        }

        override fun fireEvent(eventName: String?, eventParam: String?) {
            mCallback?.fireEvent(eventName, eventParam)
        }

        override fun getToken(): String? {
            return mCallback?.token
        }

        /**
         * When no callback was wrapped, this falls back to the base class webview, because the
         * return type is non-null.
         */
        override fun getWebview(): IWVWebView {
            return mCallback?.webview ?: super.getWebview()
        }

        override fun setInstancename(instancename: String?) {
            mCallback?.setInstancename(instancename)
        }

        override fun setNeedfireNativeEvent(action: String?, flag: Boolean) {
            mCallback?.setNeedfireNativeEvent(action, flag)
        }

        override fun setToken(token: String?) {
            mCallback?.token = token
        }

        override fun setWebview(webview: IWVWebView?) {
            mCallback?.webview = webview
        }

        override fun success() {
            mCallback?.success()
        }

        /**
         * mCallback.success is called right away without waiting for the scheduled check, so the
         * check cannot change what the page receives. The result is turned into text and parsed as
         * JSON. For example, {"data":{"state":{"code":C}}} gives resultCode C, a missing state
         * gives null, and a state without a code gives 0 from optInt.
         */
        override fun success(data: WVResult?) {
            TaskExecutors.scheduleDelayed(1) {
                try {
                    // A null result becomes the text "null", which fails to parse. That exception,
                    // like any other here, is caught and ignored.
                    val data = JSONObject("$data").optJSONObject("data")
                    val state = data?.optJSONObject("state")
                    val resultCode: Int? = state?.optInt("code")

                    // Logout needs all three conditions: passport downgrade mode is on, the code
                    // equals ANDROID_SYS_TICKET_INVALID, and the account is logged in or still
                    // holds a non-empty st. Otherwise nothing happens.
                    if (PassportAccount.getInstance().isDowngrade) {
                        // 票据失效的情况下
                        if (resultCode != null && resultCode == NGCode.ANDROID_SYS_TICKET_INVALID.code) {
                            // 已登录或仍有票据时，主动登出
                            if (AccountHelper.getAccountManager().isLogin || !TextUtils.isEmpty(
                                    AccountHelper.getAccountManager().st
                                )
                            ) {
                                AccountHelper.getAccountManager()
                                    .logoutWithReason(PageInfo2.of("server_ticket_invalid"), null)
                            }
                        }
                    }
                } catch (e:Exception){


                }

            }
            mCallback?.success(data)
        }

        /**
         * This runs the same ticket check as the WVResult overload but parses retString directly.
         * A null or non-JSON string makes the check do nothing, and the forward below still
         * happens.
         */
        override fun success(retString: String?) {
            TaskExecutors.scheduleDelayed(1) {
                try {
                    val data = JSONObject(retString).optJSONObject("data")
                    val state = data?.optJSONObject("state")
                    val resultCode: Int? = state?.optInt("code")
                    if (PassportAccount.getInstance().isDowngrade) {
                        // 票据失效的情况下
                        if (resultCode != null && resultCode == NGCode.ANDROID_SYS_TICKET_INVALID.code) {
                            // 已登录或仍有票据时，主动登出
                            if (AccountHelper.getAccountManager().isLogin || !TextUtils.isEmpty(
                                    AccountHelper.getAccountManager().st
                                )
                            ) {
                                AccountHelper.getAccountManager()
                                    .logoutWithReason(PageInfo2.of("server_ticket_invalid"), null)
                            }
                        }
                    }
                } catch (e:Exception){


                }

            }
            mCallback?.success(retString)
        }

        override fun successAndKeepAlive(retString: String?) {
            mCallback?.successAndKeepAlive(retString)
        }
    }

    /**
     * This camera plugin is registered under the name WVCamera. It derives a permission type from
     * the mode parameter before calling the base takePhoto.
     */
    class SafeWVCamera : WVCamera() {
        override fun takePhoto(callback: WVCallBackContext?, params: String?) {
            // Mode "camera" maps to CAMERA and "photo" maps to STORAGE. Any other mode, or a
            // missing one, gives null, and the base plugin is then called straight away.
            val permissionType = when (getParamMode(params)) {
                "camera" -> {
                    PermType.CAMERA
                }
                "photo" -> {
                    PermType.STORAGE
                }
                else -> null
            }
            // 不需要权限，兼容原逻辑
            if (permissionType == null) {
                super.takePhoto(callback, params)
                return
            }
            // Both branches end in the base takePhoto. The permission result only decides whether
            // it is called directly or through callSuperTakePhoto.
            val hasPermission = PermissionHelper.hasPermission(mContext, permissionType);
            if (hasPermission) {
                super.takePhoto(callback, params)
            } else {
                callSuperTakePhoto(callback, params)
            }
        }

        /**
         * Returns the mode string, or an empty string when params is null, not JSON, or has no
         * mode. For example, {"mode":"photo"} gives photo, while "abc" gives an empty string.
         */
        fun getParamMode(params: String?): String {
            val p = try {
                JSONObject(params)
            } catch (e: Exception) {
                null
            }
            return p?.optString("mode").orEmpty()
        }

        /**
         * Exposes the base takePhoto as a separate method; takePhoto goes through it when the
         * permission check fails.
         */
        fun callSuperTakePhoto(callback: WVCallBackContext?, params: String?) {
            super.takePhoto(callback, params)
        }
    }
}
