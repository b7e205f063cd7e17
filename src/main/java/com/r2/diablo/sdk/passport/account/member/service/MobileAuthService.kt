/*
 * Wraps a phone-number auth SDK's one-key login in one lazily created, process-wide instance. init
 * checks a remote switch and a license; when both allow it, it sets up the SDK helper, then on an
 * IO coroutine silences the SDK reporter and starts an environment check. A successful check sets
 * envAvailable and launches prefetchNumber, which caches the masked phone number in
 * loginPhoneInfo. isOneKeyLoginAvailable re-runs the check while the flag is false, but the result
 * comes back by callback, so that call still returns the old value.
 */
package com.r2.diablo.sdk.passport.account.member.service

import android.content.Context
import android.os.SystemClock
import app.account.stats.PassportLogHelper
import app.log2.PassportLog
import com.alibaba.fastjson.JSON
import com.mobile.auth.gatewayauth.OnLoginPhoneListener
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.PnsLoggerHandler
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.member.config.AccountConfigFetch
import login.model.isSamePhoneInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MobileAuthService private constructor() {

    /**
     * Stays null until initMobileAuth runs, and every SDK call uses ?., so when init is never
     * called or the switch or license stops it, checks and prefetches do nothing.
     */
    private var authHelper: PhoneNumberAuthHelper? = null
    private var loginPhoneInfo: LoginPhoneInfo? = null
    /**
     * Only a successful environment check sets this true; a blank license during init sets it
     * false.
     */
    private var envAvailable = false

    companion object {
        private const val TAG = "MobileAuthService"
        private const val DEFAULT_TIMEOUT = 5000
        /**
         * SYNCHRONIZED lazy makes concurrent first calls to getInstance share one instance.
         */
        private val sharedInstance: MobileAuthService by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            MobileAuthService()
        }

        fun getInstance(): MobileAuthService = sharedInstance
    }

    fun getLoginPhoneInfo(): LoginPhoneInfo? {
        return loginPhoneInfo
    }

    fun init(context: Context) {
        val isShow = AccountConfigFetch.getInstance().isShowOneKeyLogin
        PassportLog.logDebug("MobileAuthService init: orange one key login = $isShow")
        if (isShow) {
            // A blank or whitespace-only license skips SDK setup, so authHelper stays null.
            if (PassportEntry.getContainerConfig().security.mobileAuthLicense.isBlank()) {
                envAvailable = false
                PassportLog.logDebug("MobileAuthService init: mobileAuthLicense is blank")
            } else {
                initMobileAuth(context)
            }
        } else {
            PassportLog.logDebug("MobileAuthService init: orange close one key login")
        }
    }

    fun isOneKeyLoginAvailable(): Boolean {
        // The check reports back asynchronously, so the value returned below reflects only earlier
        // checks; a later call may see true.
        if (!envAvailable) {
            checkEnvAvailable()
        }
        // The switch is read again here, so turning it off remotely hides one-key login even after
        // a successful check.
        return envAvailable && AccountConfigFetch.getInstance().isShowOneKeyLogin
    }

    private fun initMobileAuth(context: Context) {
        authHelper = PhoneNumberAuthHelper.getInstance(context)
        val mobileAuthLicense = PassportEntry.getContainerConfig().security.mobileAuthLicense
        PassportLog.logDebug("MobileAuthService initMobileAuth")
        // The license is set before the launched check, which runs on the configured helper.
        authHelper?.setAuthSDKInfo(mobileAuthLicense)
        GlobalScope.launch(Dispatchers.IO) {
            enableReporterLogging()
            PassportLogHelper.createLog("check_phone_env_start", result = true).commitWithTime()
            checkEnvAvailable()
        }
    }

    private fun enableReporterLogging() {
        authHelper?.reporter?.let { reporter ->
            reporter.setLoggerHandler(NoOpLoggerHandler())
            reporter.setLoggerEnable(true)
        }

    }

    class NoOpLoggerHandler : PnsLoggerHandler {
        override fun debug(msg: String?) {
        }

        override fun verbose(msg: String?) {
        }

        override fun info(msg: String?) {
        }

        override fun warning(msg: String?) {
        }

        override fun error(msg: String?) {
        }

        override fun monitor(msg: String?) {
        }
    }

    private fun checkEnvAvailable() {
        authHelper?.checkEnvAvailable(
            2,
            object : TokenResultListener {
                override fun onTokenSuccess(arg: String?) {
                    PassportLogHelper.createLog("check_phone_env_available", result = true).commitWithTime()
                    envAvailable = true
                    PassportLog.logDebug("MobileAuthService checkEnvAvailable onTokenSuccess $arg")
                    // prefetchNumber is a suspend function, so it needs a coroutine; here it is
                    // started on the main dispatcher from the SDK callback.
                    GlobalScope.launch(Dispatchers.Main) {
                        prefetchNumber()
                    }
                }

                override fun onTokenFailed(arg: String?) {
                    // These defaults survive when arg is null or not JSON: the parse or the key
                    // lookups then throw, the catch keeps the defaults, and the message becomes
                    // "-1：" plus the fallback text.
                    var errorMsg = arg ?: "环境检查异常"
                    var code = "-1"

                    try {
                        val jsonObj = JSON.parseObject(arg)
                        if (jsonObj.containsKey("code")) {
                            code = jsonObj.getString("code")
                        }
                        if (jsonObj.containsKey("msg")) {
                            errorMsg = jsonObj.getString("msg")

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Example: arg {"code":"5","msg":"fail"} gives "5：fail".
                    errorMsg = "$code：$errorMsg"
                    PassportLogHelper.createLog("check_phone_env_available", "MOBILE_AUTH_ENV_ERROR", errorMsg, false)
                        .commitWithTime()
                    PassportLog.logDebug("MobileAuthService checkEnvAvailable onTokenFailed $arg")
                }
            })
    }


    /**
     * Returns once the request is issued; results arrive later through the callback below, timed
     * from start.
     */
    suspend fun prefetchNumber(
        timeout: Int = DEFAULT_TIMEOUT,
        listener: OnLoginPhoneListener? = null
    ) {
        val start = SystemClock.elapsedRealtime()
        // A cached number goes to the listener at once, before the fresh request completes.
        listener?.apply { loginPhoneInfo?.let { onGetLoginPhone(it) } }
        authHelper?.getLoginMaskPhone(timeout, object : OnLoginPhoneListener {
            // A failure leaves the cached loginPhoneInfo unchanged.
            override fun onGetFailed(arg: String?) {
                PassportLog.logDebug("MobileAuthService prefetchNumber: onGetFailed $arg, time = ${SystemClock.elapsedRealtime() - start}")
                listener?.onGetFailed(arg)
            }

            override fun onGetLoginPhone(maskPhoneInfo: LoginPhoneInfo?) {
                val elapsedRealtime = SystemClock.elapsedRealtime() - start
                val equals = maskPhoneInfo.isSamePhoneInfo(loginPhoneInfo)
                PassportLog.logDebug("MobileAuthService prefetchNumber: onGetLoginPhone $maskPhoneInfo, time = $elapsedRealtime, prefetchEquals = $equals")
                // The listener hears the fresh result only when isSamePhoneInfo reports a
                // difference from the cache, so a value already delivered above is not sent twice;
                // the cache is replaced in both branches.
                if (!equals) {
                    listener?.onGetLoginPhone(maskPhoneInfo)
                    loginPhoneInfo = maskPhoneInfo
                } else {
                    loginPhoneInfo = maskPhoneInfo
                }
            }
        })
    }
}
