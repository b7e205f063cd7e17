/*
 * Drives phone-number SMS login: it picks the country codes the login view shows, runs a resend
 * countdown, and acts as the SmsService for a SmsLoginMachine. Country-code results come from a
 * remote query, are stamped with the current network key and time, saved in LocalStorage and
 * pushed through ObjectCache to a listener that forwards them to the bound LoginView on the UI
 * thread. The view must be bound with bindLoginView before the request methods or the SmsService
 * verifySmsCode are used, because the machine is built with it and verifySmsCode dereferences it.
 * The LoginParam overload of verifySmsCode sends the real login request, saves the result and
 * reports statistics.
 */
package cn.brivovia.accountsdk.app.fragment.model

import account.sdk.AccountFacade
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import app.cache2.ObjectCache
import app.login4.LoginCallback2
import cn.brivovia.accountsdk.app.AccountContext
import cn.brivovia.accountsdk.base.taskpool.TaskMode
import cn.brivovia.accountsdk.base.util.BeanJsonConverter
import cn.brivovia.accountsdk.core.model.LoginInfo
import cn.brivovia.accountsdk.core.model.LoginParam
import cn.brivovia.unifiedaccount.core.model.LoginType
import cn.brivovia.accountsdk.core.network.AccountResponseCode
import cn.brivovia.accountsdk.core.network.NewAccountService
import cn.brivovia.accountsdk.core.network.ServiceCallback
import cn.brivovia.accountsdk.core.network.bean.requestWithChallenge
import cn.brivovia.accountsdk.core.network.bean.request.LoginWithSmsCodeReqDTO
import cn.brivovia.accountsdk.core.network.bean.request.QueryIsOverseaUserReqDTO
import cn.brivovia.accountsdk.core.network.bean.request.SendSmsCodeReqDTO
import cn.brivovia.accountsdk.core.network.bean.response.CheckForeignIpResult
import cn.brivovia.accountsdk.library.network.stat.Page
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import app.sdk.SdkConfig as CommonConst
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.logging2.Logger
import app.login.LoginParamFactory
import smslogin.LoginView
import smslogin.SmsLoginMachine
import smslogin.SmsService
import login.stat.LoginStat
import app.executor.TaskDispatcher
import app.log.ExecutorFacade
import app.util.BundleBuilder2
import util.LocalStorage
import app.util.NetworkInfoUtil
import util.PhoneInfoUtil

class PhoneLoginViewModel : BaseViewModel(), SmsService {

    /**
     * Lazy, so the service proxy is created on the first request rather than when the view model
     * is built.
     */
    private val mAccountService: NewAccountService by lazy { DiablobaseData.getInstance().createMTopInterface(NewAccountService::class.java) }

    private var mCountDownTimer: CountDownTimer? = null
    /**
     * In-memory copy of the last country-code result, read from LocalStorage only while this field
     * is still null.
     */
    private var mCheckForeignIpResult: CheckForeignIpResult? = null
    private var mForeignIpObserver: ObjectCache.CacheListener<CheckForeignIpResult>? = null
    /**
     * Created on first use by ensureSmsLoginMachine and reused for every later request.
     */
    private var mSmsCodeLoginStateMachine: SmsLoginMachine? = null
    private var mLoginView: LoginView? = null

    fun bindLoginView(loginView: LoginView?) {
        mLoginView = loginView
    }

    /**
     * The stored JSON falls back to "{}" when nothing is saved. A cached result is shown at once
     * only while it is fresh and from the same network. Otherwise a query runs, and its result
     * reaches the view through the ObjectCache observer registered here.
     */
    fun checkForeignPhoneBtnStatus() {
        if (mCheckForeignIpResult == null) {
            val checkForeignIpJson = LocalStorage.getString("k_login_view_foreign_phone_result", "{}")
            mCheckForeignIpResult = BeanJsonConverter.fromJson(checkForeignIpJson, CheckForeignIpResult::class.java)
        }

        // Registered before any query starts, so the ObjectCache update from a successful query
        // reaches the view.
        registForeignPhoneBtnStatusObserver(mCheckForeignIpResult)
        val cacheIsValid = isCacheIpResultValid(mCheckForeignIpResult)
        // Read before the query, so the saved result records the network that was active when the
        // request began.
        val currentNetStateKey = currentNetStatCacheKey
        if (!cacheIsValid) {
            checkForeignIp(currentNetStateKey)
        } else {
            Logger.logDebug("PhoneLoginViewModel", "cache call showForeignLoginUI=${mCheckForeignIpResult?.countryCodes}")
            ExecutorFacade.executeOnUi { mLoginView?.showCountryCodes(mCheckForeignIpResult?.countryCodes) }
        }
    }

    /**
     * Only successful, non-null results are stamped, saved and published. A failure leaves the old
     * cache as it was, so the next check queries again. The stat is reported in both cases, with
     * the oversea flag false when there is no result.
     */
    private fun checkForeignIp(currentNetStatKey: String) {
        val cb = object :  ServiceCallback<CheckForeignIpResult> {
            override fun onResponse(success: Boolean, code: Int, msg: String?, result: CheckForeignIpResult?) {
                if (success && result != null) {
                    result.netStatKey = currentNetStatKey
                    result.spTimeStamp = System.currentTimeMillis()
                    LocalStorage.putString("k_login_view_foreign_phone_result", BeanJsonConverter.toJson(result).toString())
                    ObjectCache.getInstance().update(result)
                }
                LoginStat.reportRememberToggle(success, result != null && result.isOverseaUser)
            }
        }
        // Launched in GlobalScope, so the query is not cancelled when this view model's scope
        // ends.
        GlobalScope.launch {
            requestWithChallenge("supportCountryCodeV2ReqDTO", QueryIsOverseaUserReqDTO(), {s -> mAccountService.queryIsOverseaUser(s)}, {s, i, countryResult ->
                cb.onResponse(true, s, i, countryResult)
            }, { error, message ->
                cb.onResponse(false, error, message, null)
            })
        }
    }

    /**
     * The timer is created once, and later calls restart that same instance, so only the listener
     * from the first call gets ticks. Ticks report whole seconds: 59500 ms left gives 59. On
     * finish the state machine is told the countdown ended.
     */
    fun startCountDown(countDownListener: CountDownListener?) {
        if (mCountDownTimer == null) {
            mCountDownTimer = object : CountDownTimer(COUNT_DOWN_MILLS.toLong(), COUNT_DOWN_INTERVAL_MILLS.toLong()) {
                override fun onTick(millisUntilFinished: Long) {
                    countDownListener?.onTick(millisUntilFinished / 1000)
                }

                override fun onFinish() {
                    // Needed because the countdown can finish before any request has created the
                    // machine.
                    ensureSmsLoginMachine()
                    mSmsCodeLoginStateMachine!!.onCountDownComplete()
                }


            }
        }
        mCountDownTimer?.start()
    }

    private fun stopCountDown() {
        mCountDownTimer?.cancel()
    }

    /**
     * A result is valid only if its age does not exceed the configured period, taken in minutes
     * and turned into milliseconds, and the network key has not changed. With a period of 30, a
     * result stamped 1,900,000 ms ago is older than 1,800,000 ms and so is stale. An empty current
     * key counts as no network change, so then only age decides.
     */
    private fun isCacheIpResultValid(checkForeignIpResult: CheckForeignIpResult?): Boolean {
        if (checkForeignIpResult == null) {
            return false
        }
        val config = CommonConst.getSysConfig()
        val checkPeriod = config.foreignIpCheckPeriod * 60 * 1000

        val cacheIsOut = System.currentTimeMillis() - checkForeignIpResult.spTimeStamp > checkPeriod
        val currentNetStatKey = currentNetStatCacheKey
        val isNetStateChange = if (!TextUtils.isEmpty(currentNetStatKey)) {
            !TextUtils.equals(checkForeignIpResult.netStatKey, currentNetStatKey)
        } else {
            false
        }

        return !isNetStateChange && !cacheIsOut
    }

    /**
     * Registers at most once per view model, keyed on the in-memory result at the first call,
     * which may be null.
     */
    private fun registForeignPhoneBtnStatusObserver(checkForeignIpResult: CheckForeignIpResult?) {
        if (mForeignIpObserver == null) {
            mForeignIpObserver = object : ObjectCache.CacheListener<CheckForeignIpResult> {
                override fun onObjectUpdate(b: CheckForeignIpResult?) {
                    if (mLoginView == null) {
                        return
                    }
                    Logger.logDebug("PhoneLoginViewModel", "observer call showForeignLoginUI=${b?.countryCodes}")
                    ExecutorFacade.executeOnUi { mLoginView?.showCountryCodes(b?.countryCodes) }
                }
            }
            ObjectCache.getInstance().register(checkForeignIpResult, mForeignIpObserver)
        }
    }

    /**
     * Unregisters only when an in-memory result exists to key the observer on.
     */
    fun removeForeignPhoneBtnStatusObserver() {
        if (mCheckForeignIpResult != null) {
            ObjectCache.getInstance().unregister(mCheckForeignIpResult, mForeignIpObserver)
        }
    }

    // Key of the current network: Wi-Fi BSSID (or SSID) when on Wi-Fi, carrier name when on mobile data
    private val currentNetStatCacheKey: String
        /**
         * An SSID that is empty or contains "unknown ssid" becomes empty. A BSSID that is empty or
         * equals the fixed placeholder address falls back to the SSID. A final key of "null", in
         * any case, becomes empty. For example, Wi-Fi with both values unusable gives "", which
         * isCacheIpResultValid treats as an unchanged network.
         */
        private get() {
            var key = ""
            if (NetworkInfoUtil.isWifiConnected()) {
                var ssid = NetworkInfoUtil.getSsid()
                var bssid = NetworkInfoUtil.getBssid()
                if (TextUtils.isEmpty(ssid) || ssid.contains("unknown ssid")) {
                    Logger.logDebug("PhoneLoginViewModel", "getCurrentNetStatCacheKey", "ssid无效")
                    ssid = ""
                }
                if (TextUtils.isEmpty(bssid) || TextUtils.equals(bssid, "02:00:00:00:00:00")) {
                    Logger.logDebug("PhoneLoginViewModel", "getCurrentNetStatCacheKey", "bssid无效")
                    bssid = ssid
                }
                key = bssid
            } else if (NetworkInfoUtil.isMobileConnected()) {
                key = PhoneInfoUtil.getNetProvider()
            }

            if (TextUtils.isEmpty(key) || TextUtils.equals("null", key.lowercase())) {
                Logger.logDebug("PhoneLoginViewModel", "getCurrentNetStatCacheKey", "null无效")
                key = ""
            }

            return key
        }

    /**
     * Cancelling the timer on stop keeps ticks and onFinish from reaching the machine while the
     * screen is stopped.
     */
    override fun onLifecycleStop() {
        super.onLifecycleStop()
        stopCountDown()
    }

    /**
     * Both outcomes record a send stat and then call the callback on the UI thread through
     * TaskDispatcher. An error passes the PHONE type name with the server's message and code.
     */
    override fun sendSmsCode(mobile: String, areaCode: String, callback: SmsService.SmsCallback) {
       viewModelScope.launch {
           requestWithChallenge("sendSmsCodeReqDTO", SendSmsCodeReqDTO().apply {
               this.mobile = mobile
               this.areaCode = areaCode
           }, { s -> mAccountService.sendSmsCode(s) }, { _, _, _ ->
               LoginStat.reportSmsCodeSent(true)
               TaskDispatcher.dispatch(TaskMode.UI){
                   callback.onSuccess(Bundle.EMPTY)
               }
           }, { error, message ->
               LoginStat.reportSmsCodeSent(false)
               TaskDispatcher.dispatch(TaskMode.UI){
                   callback.onError(LoginType.PHONE.typeName(), message, error, Bundle.EMPTY)
               }
           })
        }
    }

    /**
     * Makes no network call itself. It builds a phone LoginParam for the bound view's startLogin
     * and maps the LoginCallback2 outcomes onto SmsCallback. Success puts the LoginInfo in the
     * bundle under "loginInfo". Cancellation reports code -9999 with a fixed message. It throws if
     * no view is bound.
     */
    override fun verifySmsCode(mobile: String, code: String, areaCode: String, callback: SmsService.SmsCallback) {
        mLoginView!!.startLogin(LoginParamFactory.forPhone(mobile, code, areaCode), object: LoginCallback2 {
            override fun onLoginCancelled(loginType: String) {
                callback.onError(loginType, "取消", -9999, Bundle.EMPTY)
            }

            override fun onLoginFailed(loginType: String, errMsg: String, errCode: Int) {
                callback.onError(loginType, errMsg, errCode, Bundle.EMPTY)
            }

            override fun onLoginSuccess(loginInfo: LoginInfo) {
                callback.onSuccess(BundleBuilder2().put("loginInfo", loginInfo).build())
            }
        })
    }

    /**
     * SMS requests and verification go through the state machine rather than straight to the
     * service.
     */
    fun requestSmsCode(mobile: String?, areaCode: String?) {
        ensureSmsLoginMachine()
        mSmsCodeLoginStateMachine!!.requestSmsCode(mobile, areaCode)
    }

    fun requestVerifySmsCode(mobile: String?, code: String?, areaCode: String?) {
        ensureSmsLoginMachine()
        mSmsCodeLoginStateMachine!!.verifySmsCode2(mobile, code, areaCode)
    }

    /**
     * The machine gets the view bound at creation time and this object as its SmsService. Its
     * callback only stops the countdown on success and ignores failure and cancellation here.
     * start() runs once, right after creation.
     */
    private fun ensureSmsLoginMachine() {
        if (mSmsCodeLoginStateMachine == null) {
            mSmsCodeLoginStateMachine = SmsLoginMachine(mLoginView, this, object :
                LoginCallback2 {
                override fun onLoginSuccess(loginInfo: LoginInfo) {
                    stopCountDown()
                }

                override fun onLoginFailed(loginType: String, errMsg: String, errCode: Int) {

                }

                override fun onLoginCancelled(loginType: String) {

                }
            })
            mSmsCodeLoginStateMachine!!.start()
        }
    }

    /**
     * The facade can be null, in which case login info is not saved but success is still reported.
     */
    private fun getController(): AccountFacade? {
        val context = AccountContext.get()
        return context.getAccountFacade()
    }

    interface CountDownListener {
        fun onTick(secsUntilFinished: Long)
    }

    /**
     * Sends the SMS login request with the login agreement info attached. A null login result is
     * treated as failure with the client-data-null code. On success it builds LoginInfo, sets the
     * passport gray flag if the account was upgraded, saves the info, notifies the callback and
     * reports the stat with the new-account flag.
     */
    fun verifySmsCode(loginParam: LoginParam, callback: LoginCallback2?) {
        viewModelScope.launch {
            requestWithChallenge("loginWithSmsCodeReqDTO", LoginWithSmsCodeReqDTO().apply {
                mobile = loginParam.account
                smsCode = loginParam.extraCode
                // Falls back to area code "86" when the parameter has none.
                areaCode = loginParam.areaCode ?: "86"
                buildLoginAgreementInfo()
            }, { s -> mAccountService.loginWithSmsCode(s) }, { _, _, loginResult ->
                if (loginResult == null) {
                    LoginStat.reportLoginButtonClick(Page.SMS_LOGIN, false, false)
                    notifyLoginFail(callback, loginParam.loginType, AccountResponseCode.ACCOUNT_CLIENT_DATA_NULL.code, AccountResponseCode.ACCOUNT_CLIENT_DATA_NULL.msg)
                } else {
                    val loginInfo = LoginInfo().apply {
                        localId = loginResult.localId
                        stType = loginResult.stType
                        elevatePermission = loginResult.elevatePermission
                        ucid = loginResult.uid
                        serviceTicket = loginResult.serviceTicket
                        account = loginParam.account
                        loginType = LoginType.PHONE
                        isNewAccount = loginResult.register
                        // Login time is taken on the client when the response arrives.
                        loginTime = System.currentTimeMillis()
                    }

                    if (loginResult.hasUpgradeToPassport) {
                        PassportEntry.setLocalPassportGray()
                    }
                    if (getController() != null) {
                        getController()!!.saveLoginInfo(loginInfo)
                    }
                    notifyLoginSuccess(callback, loginInfo)
                    LoginStat.reportLoginButtonClick(Page.SMS_LOGIN, true, loginInfo.isNewAccount)
                }
            }, { errorCode, message ->
                notifyLoginFail(callback, loginParam.loginType, errorCode, message)
                LoginStat.reportLoginButtonClick(Page.SMS_LOGIN, false, false)
            })
        }
    }

    companion object {

        /**
         * The countdown runs 60 seconds and ticks once per second.
         */
        private const val COUNT_DOWN_MILLS = 60 * 1000
        private const val COUNT_DOWN_INTERVAL_MILLS = 1000
    }
}
