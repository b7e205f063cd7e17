/*
 * Drives a quick-login screen that opens when another app asks for a login: it loads the account
 * list into a bound AccountLoginView, can count down to an automatic login, and returns a
 * login-session vcode through the fragment's callback. The fragment calls bindView,
 * setPullupParams and setCallback, then onLifecycleCreate, and then loadData. All view updates go
 * through small helpers that post to the UI thread only while a view is bound. The countdown timer
 * and the auto-login item are shared state: startCountDown sets them and stopCountDown clears
 * them. Switching accounts goes to the controller, and a successful switch reloads the list
 * without using the caches.
 */
package cn.brivovia.accountsdk.app.fragment.pullup.model

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils

import androidx.lifecycle.viewModelScope

import app.sdk.AppContextHelper
import app.sdk.SdkConfig as CommonConst
import app.log.ExecutorFacade
import app.log.LogFacade
import app.login4.LoginCallback2
import listitem.AccountItem
import app.adapter.TypedItem
import app.logging2.Logger

import account.login.AccountLoginView
import account.data.AccountDataResult
import account.data.FormatAccountDataTask
import account.stat.LoginReporter
import account.stat.PullupReporter
import login.stat.LoginStat
import work.OutputProvider
import work.WorkFlow
import debug.DebugChecks
import ui.LoginTypeIcons
import toast.ToastUtil2
import cn.selberix.ieu.member.stat.MemberLogBuilder
import cn.brivovia.accountsdk.R
import cn.brivovia.accountsdk.app.AccountContext
import cn.brivovia.accountsdk.app.bean.PullupParam
import cn.brivovia.accountsdk.app.fragment.PullUpFragment
import cn.brivovia.accountsdk.app.fragment.model.BaseViewModel
import cn.brivovia.accountsdk.core.model.LoginInfo
import cn.brivovia.unifiedaccount.core.model.LoginType
import cn.brivovia.accountsdk.core.network.AccountResponseCode
import cn.brivovia.accountsdk.core.network.NewAccountService
import cn.brivovia.accountsdk.core.network.bean.request.QueryLoginSessionVCodeReqDTO
import cn.brivovia.accountsdk.core.network.bean.requestWithChallenge
import cn.brivovia.accountsdk.library.network.stat.Page
import cn.brivovia.library.util.ToastUtils

import kotlinx.coroutines.launch

/**
 * UC账号拉起快速登录
 */
class PullupViewModel : BaseViewModel() {
    private val TAG = "PullupViewModel"
    /**
     * The application context is used so that loading resources and reading the package manager
     * never keeps a reference to an activity.
     */
    private val mContext: Context = AppContextHelper.appContext().applicationContext
    private var mPullupView: AccountLoginView? = null
    private var mPullUpParams: PullupParam? = null
    /**
     * This is the account that the countdown logs in when it finishes. It is null when there is
     * nothing to log in automatically, or after stopCountDown has run.
     */
    private var mAutoLoginPullupBean: AccountItem? = null
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Set in onLifecycleCreate when the current login type matches the type that was requested.
     * When it is true, onChangeAccountClick does not add a login_type and skips the support check.
     */
    private var mSameType = false
    private var mCallback: PullUpFragment.PullUpCallback? = null
    private val mAccountService: NewAccountService by lazy { NewAccountService() }
    private var appLogo: Drawable? = null
    private var gameLogo: Drawable? = null

    /**
     * Only a successful switch does more than log: it calls forceReload, so the list is rebuilt
     * from remote data with no cache tasks. A failed or cancelled switch leaves the screen as it
     * is.
     */
    private val loginCallback: LoginCallback2 by lazy {
        object : LoginCallback2 {
            override fun onLoginSuccess(loginInfo: LoginInfo) {
                Logger.logInfo("BG-PULL-UP", "切换登录成功，Model收到消息")
                forceReload()
            }

            override fun onLoginFailed(loginType: String, errMsg: String, errCode: Int) {
                Logger.logInfo("BG-PULL-UP", "切换登录失败，Model收到消息")
            }

            override fun onLoginCancelled(loginType: String) {
                Logger.logInfo("BG-PULL-UP", "切换登录取消，Model收到消息")
            }


        }
    }
    private var loginTypeDrawable: Drawable? = null
    private var switchText: String? = null
    /**
     * The 5000 default is replaced by the configured timer value each time startCountDown builds a
     * new timer.
     */
    private var COUNT_DOWN_MILLS: Long = 5000


    // 判断其他发起方该登录方式是否可用
    private fun checkPullupLoginEnable(loginType: String): Boolean {
        // UC默认是可用的
        if (LoginType.UC.typeName() == loginType) {
            return true
        }

        // Any type other than UC must be both supported and enabled in AccountContext. If either
        // check fails, onChangeAccountClick shows a toast and stops there.
        val type = LoginType.toLoginType(loginType)
        return AccountContext.get().isLoginTypeSupported(type) && AccountContext.get().isLoginTypeEnabled(type)
    }

    fun forceReload() {
        loadData(true)
    }

    fun bindView(view: AccountLoginView?) {
        mPullupView = view
    }


    private fun exitFragment() {
        // This does nothing when no view is bound, but stopCountDown below still runs, so the
        // timer is cancelled either way.
        mPullupView?.apply {
            ExecutorFacade.executeOnUi(Runnable {
                mPullupView!!.exitView()
            })
        }
        stopCountDown()
    }

    private fun getPullUpParam(): PullupParam? {
        // The value is read from the view once and then cached. A value set earlier through
        // setPullupParams takes priority over the view's value.
        if (mPullUpParams == null) {
            mPullUpParams = mPullupView?.pullUpParam
        }
        return mPullUpParams
    }

    private fun getSwitchAccountText(): String {
        when (this.getPullUpParam()?.getLoginType()) {
            "alipay" -> {
                return "继续使用支付宝登录"
            }
            "uc" -> {
                return mContext.resources.getString(R.string.ac_switch_label_when_sametype)
            }
            "taobao_ucc_havana" -> {
                return "继续使用淘宝登录"
            }
            "wechat" -> {
                return "继续使用微信登录"
            }
            "weibo" -> {
                return "继续使用新浪微博登录"
            }
            "qq" -> {
                return "继续使用QQ登录"
            }
            else -> {
                // An unknown login type is reported and gives an empty label. The button text and
                // the stat field then come out blank.
                DebugChecks.reportUnknownType()
                return ""
            }
        }
    }



    private fun hideLoading() {
        mPullupView?.apply {
            ExecutorFacade.executeOnUi(Runnable {
                mPullupView!!.hideLoading()
            })
        }
    }

    private fun parseAPPName(): String {
        when (this.getPullUpParam()?.getLoginType()) {
            "alipay" -> {
                return "支付宝"
            }
            "taobao_ucc_havana" -> {
                return "淘宝"
            }
            "wechat" -> {
                return "微信"
            }
            "weibo" -> {
                return "新浪微博"
            }
            "qq" -> {
                return "QQ"
            }
            "uc" -> {
                return "九游"
            }
            else -> {
                // An unknown type gives an empty name, so the toast in onChangeAccountClick reads
                // with no app name in it.
                DebugChecks.reportUnknownType()
                return ""
            }
        }
    }

    private fun showCountTick(b: String, c: String) {
        mPullupView?.apply {
            ExecutorFacade.executeOnUi(Runnable {
                mPullupView!!.showCountTick(b, c)
            })
        }
    }


    private fun showFirstPage(b: List<TypedItem>, autoLoginBean: AccountItem?) {
        // The field is set before the UI post runs, because startCountDown reads it to decide
        // whether a timer is needed.
        mAutoLoginPullupBean = autoLoginBean
        mPullupView?.apply {
            ExecutorFacade.executeOnUi(Runnable {
                mPullupView!!.showFirstPage(b, mAutoLoginPullupBean != null)
                // The countdown starts on the UI thread, after the page is drawn, so the tick text
                // shows on a screen that is already visible.
                startCountDown()
            })
        }
    }


    private fun showLoading() {
        mPullupView?.apply {
            ExecutorFacade.executeOnUi(Runnable {
                mPullupView!!.showLoading()
            })
        }
    }

    private fun startCountDown() {
        // When auto-login is turned off in config, an existing timer is not touched here. loadData
        // has already stopped it before the list reloads.
        if (!CommonConst.getSysConfig().isPullupAutoLoginOpen()) {
            return
        }
        // A list with no auto-login account cancels any running timer, so an earlier account
        // cannot be logged in by mistake.
        if (mAutoLoginPullupBean == null) {
            mCountDownTimer?.cancel()
            mCountDownTimer = null
            return
        } else {
            if (mCountDownTimer != null) {
                mCountDownTimer?.cancel()
                mCountDownTimer = null
            }

            COUNT_DOWN_MILLS = CommonConst.getSysConfig().getPullupAutoLoginTimer()
            mCountDownTimer = object : CountDownTimer(COUNT_DOWN_MILLS, 1000) {
                override fun onFinish() {
                    // onLoginClick calls stopCountDown, which sets mAutoLoginPullupBean to null.
                    // This is harmless because the field's value has already been read and passed
                    // as the argument on this line.
                    AccountContext.get().setPullupAutoLogin(true)
                    LoginReporter.reportQuickLogin(false, cardType, gameId, null, true) {
                        it.add("item_type", "current")
                        it.add("sub_card_name", "auto")
                    }
                    onLoginClick(mAutoLoginPullupBean)
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Integer division cuts off the fraction, so 3999 ms left shows as 3s.
                    showCountTick("${millisUntilFinished / 1000}s后自动登录", "")
                }
            }

            mCountDownTimer?.start()
        }

    }

    private fun updateLoginPhone(b: String) {
        mPullupView?.apply {
            ExecutorFacade.executeOnUi(Runnable {
                mPullupView!!.updateLoginPhone(b)
            })
        }
    }

    private fun updateLoginTypeLogo(b: Int) {
        mPullupView?.apply {
            ExecutorFacade.executeOnUi(Runnable {
                mPullupView!!.updateLoginTypeLogo(b)
            })
        }
    }

    // 回传免密登录凭证
    fun callbackPullUpResult(vcode: String?, isNewAccount: Boolean) {
        // The vcode can be null if the response had no body. isNewAccount comes from the clicked
        // item and is false when it is missing.
        mCallback?.onSuccess(vcode, isNewAccount)
    }

    fun handleStInvalid(code: Int, msg: String) {
        // The fragment is closed before the error goes to the callback, and the countdown is
        // stopped as part of exitFragment.
        exitFragment()
        mCallback?.onError(code, msg)
    }



    /**
     * c is true for a forced reload. In that case only the remote-data and format tasks run, and
     * both cache-loading tasks are skipped.
     */
    fun loadData(c: Boolean) {
        showLoading()
        stopCountDown()
        updateLoginPhone(loginName)
        updateLoginTypeLogo(getLoginTypeLogoRes())

        // Every task writes to this one result object through its OutputProvider. The finish
        // listener then reads the merged items, the selected account and the result code from it.
        val b = AccountDataResult()
        WorkFlow
            .Builder("GetPullupAccountsTaskExecutor")
            .apply {
                if (c.not()) {
                    add(LoadGameAccountCacheTask())
                        .addNode(OutputProvider<AccountDataResult> { b })
                    add(LoadUcidCacheTask())
                        .addNode(
                            OutputProvider<AccountDataResult> { b }
                        )
                }
                add(PullupRemoteDataWorkTask(getPullUpParam()))
                    .addNode(
                        OutputProvider<AccountDataResult> { b }
                    )
                add(FormatAccountDataTask())
                    .addNode(
                        OutputProvider<AccountDataResult> { b }
                    )
            }
            .setFallback(WorkFlow.createStopWork())
            .setFinishListener(object : WorkFlow.FinishListener {
                override fun onFinished(h: WorkFlow) {
                    // An invalid service ticket closes the screen and skips the list. Any other
                    // result, including an empty list, is shown, and the selected account becomes
                    // the auto-login candidate.
                    if (AccountResponseCode.isStInvalid(b.resultCode)) {
                        handleStInvalid(b.resultCode, b.errorMessage)
                    } else {
                        val list = b.items
                        val a = b.selectedAccount
                        hideLoading()
                        showFirstPage(list, a)
                        if (c) {
                            ToastUtils.showAppShortMessage("已加载最新登录的九游号")
                        }
                    }

                }
            })
            .build()
            .start()
    }

    fun onChangeAccountClick() {
        LoginReporter.reportQuickLogin(false, null, null, "third_party_switch", null) {
            it.add("btn_name", getSwitchAccountText())
        }
        LoginStat.reportPullupSwitchClick()
        // This bundle tells the controller to open the normal login flow in switch mode, with the
        // licence already agreed. It carries the caller's pull-up parameters as JSON.
        val bundle = Bundle().apply {
            putString("login_from", AccountContext.get().loginFrom)
            putString("pull_up_param", AccountContext.get().pullUpParamJson)
            putBoolean("license_has_been_agreed", true)
            putBoolean("switch_login", true)
        }
        if (mSameType) {
            Logger.logInfo("BG-PULL-UP", "same type pullup")
        } else {
            Logger.logInfo("BG-PULL-UP", "different type pullup")
            // The requested type is passed on only when it differs from the current login. When
            // the types match, the controller gets no login_type.
            val loginType = getPullUpParam()!!.getLoginType()
            bundle.putString("login_type", loginType)
            if (checkPullupLoginEnable(loginType).not()) {
                mPullupView?.showToast("暂不支持" + parseAPPName() + "登录")
                return
            }
        }
        AccountContext.get().controller!!.loginFromPullUp(bundle, loginCallback)
    }

    fun onLoginClick(pullupItemBean: AccountItem?) {
        val loginInfo = AccountContext.get().controller!!.loginInfo
        // The debug check states the precondition, and the early return below handles it in
        // release builds.
        DebugChecks.requireCondition(loginInfo != null, "显示立即登录按钮了，不可能这时候loginInfo是空的吧")
        if (loginInfo == null) {
            return
        }
        // The timer is stopped before the checks below, so a manual tap also cancels the automatic
        // login, even when the checks then reject the request.
        stopCountDown()
        // 校验用户ID和serviceTicket
        var uid: Long = 0
        try {
            // A uid that will not parse, or is missing, stays 0 and is rejected by the check
            // below.
            uid = pullupItemBean?.uid?.toLong() ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val serviceTicket = loginInfo.serviceTicket
        if (uid <= 0 || serviceTicket.isNullOrEmpty()) {
            // The ticket is written to the log only when it is null or empty; otherwise it appears
            // as ***.
            LogFacade.info(TAG, "参数错误：uid = $uid, serviceTicket = ${if (serviceTicket.isNullOrEmpty()) serviceTicket else "***"}")
            return
        }
        // 拉取免密登录凭证
        showLoading()
        // 协程api发起请求
        viewModelScope.launch {
            val dto = QueryLoginSessionVCodeReqDTO().apply {
                this.serviceTicket = serviceTicket
                this.uid = uid
            }
            // The new-account flag is stored before the request is sent, whether the request
            // succeeds or fails.
            AccountContext.get().setNewAccount(pullupItemBean?.isNewAccount ?: false)
            // The first lambda runs the vcode query for the challenge wrapper. The second gets the
            // response, and the third gets the error code and message.
            requestWithChallenge(
                "reqDTO",
                dto,
                { api -> mAccountService.queryLoginSessionVCode(api) },
                { _, _, dtoResp ->
                    hideLoading()
                    callbackPullUpResult(dtoResp?.vcode, pullupItemBean?.isNewAccount ?: false)
                },
                { code, msg ->
                    hideLoading()
                    // A failed login_end event is uploaded straight away. The message is added
                    // only when it is not empty.
                    MemberLogBuilder
                        .make("login_end")
                        .put("a1", false)
                        .apply {
                            put("a3","LOGIN_WITH_VCODE")
                            put("code", code)
                            if (TextUtils.isEmpty(msg).not()) {
                                put("msg", msg)
                            }
                        }
                        .failure().uploadNow()

                    // An invalid ticket closes the screen and reports the error through the
                    // callback. Any other error shows a toast and leaves the screen open.
                    if (AccountResponseCode.isStInvalid(code)) {
                        handleStInvalid(code, msg)
                    } else {
                        ToastUtil2.showToast(msg)
                    }
                }
            )

        }
    }


    ///////////////////////////////////////////////////////////////
    ////////////// Fragment 调用逻辑的实现
    //////////////////////////////////////////////////////////////

    override fun onLifecycleCreate() {
        super.onLifecycleCreate()
        val params = getPullUpParam()
        // With no parameters, neither from setPullupParams nor from the view, the init failure is
        // reported and the view closes before anything else is set up.
        if (params == null) {
            PullupReporter.reportPullupInit()
            mPullupView?.exitView()
            return
        }

        LoginStat.reportQuickLoginShown(Page.PULLUP_LOGIN)
        var pm: PackageManager? = null
        try {
            pm = mContext.packageManager
            appLogo = mContext.resources.getDrawable(R.drawable.ac_app_icon_temp)
            // If the package that was named is not installed, the exception is caught. gameLogo
            // then stays null, as does appLogo if its load failed first.
            gameLogo = pm.getApplicationInfo(params.getPkg(), 0).loadIcon(pm)
        } catch (e: Exception) {
            e.printStackTrace();
        }

        val loginInfo = AccountContext.get().controller!!.loginInfo
        DebugChecks.requireCondition(loginInfo != null, "没有LoginInfo不会走到拉起快速登录页面的")
        val loginTypeLogoRes = LoginTypeIcons.getLogoRes(loginInfo!!.loginType.typeName())
        // A resource id of 0 means the login type has no icon, so a transparent drawable stands in
        // its place and the view never gets null.
        loginTypeDrawable = if (loginTypeLogoRes == 0) ColorDrawable(Color.TRANSPARENT) else mContext.resources.getDrawable(loginTypeLogoRes)

        /*
          * 拉起快速登录有这个设计，如果一个账号在三方登录，又点击了拉起快速登录，
          * 则切换账号的按钮就要显示成“继续使用某某某登录”，所以这里要判断；
         */
        mSameType = loginInfo.loginType.typeName() == params.getLoginType()
        // Both branches give the same string when the type is UC, because getSwitchAccountText
        // maps uc to that same resource.
        switchText = if (mSameType) mContext.resources.getString(R.string.ac_switch_label_when_sametype) else getSwitchAccountText()

    }


    /**
     * 显示登录方式，例如拉起登录是三方登录，则显示三方登录的Logo
     */
    fun getLoginTypeLogoRes(): Int {
        // This reads the live login type from the controller each time it is called, so it follows
        // an account switch made after onLifecycleCreate.
        return LoginTypeIcons.getLogoRes(loginType?.typeName())
    }

    val loginName: String
        get() {
            val profile = AccountContext.get().controller!!.currentProfile
            // This is empty when there is no current profile.
            return if (profile != null) profile.mobile else ""
        }


    val loginType: LoginType?
        get() {
            val loginInfo = AccountContext.get().controller!!.loginInfo
            return loginInfo?.loginType
        }


    fun setCallback(callback: PullUpFragment.PullUpCallback?) {
        mCallback = callback
    }

    fun setPullupParams(pullupParams: PullupParam?) {
        mPullUpParams = pullupParams
    }

    fun getLoginTypeDrawable(): Drawable? {
        return loginTypeDrawable;
    }

    fun getSwitchText(): String? {
        return switchText
    }

    fun getAppLogo(): Drawable? {
        return appLogo
    }

    fun getGameLogo(): Drawable? {
        return gameLogo
    }

    fun title(): String = "快速登录"

    val cardType: String?
        get() {
            // This reads the field directly rather than getPullUpParam, so it returns null until
            // the parameters have been set or fetched once.
            val params = mPullUpParams
            if (params != null) {
                val loginType = params.getLoginType()
                if (loginType != null) {
                    // For example, "uc" gives QUICK_LOGIN and "wechat" gives LOGIN_THIRD_PARTY.
                    return if (LoginType.UC.typeName() == loginType) {
                        "QUICK_LOGIN"
                    } else {
                        "LOGIN_THIRD_PARTY"
                    }
                }
            }
            return null
        }

    fun stopCountDown() {
        // Only an active timer triggers the cleanup. With no timer, the auto-login item and the
        // tick text are left as they are.
        mCountDownTimer?.let {
            it.cancel()
            mCountDownTimer = null
            mAutoLoginPullupBean = null
            // Empty strings clear the countdown text on the view.
            showCountTick("", "")
        }
    }

    /**
     * This builds the same switch bundle as onChangeAccountClick but always leaves out login_type
     * and skips the support check.
     */
    fun requestManualLogin() {
        LoginReporter.reportThirdPartyLoginWithStatus(false, getSwitchAccountText(), true)
        val bundle = Bundle().apply {
            putString("login_from", AccountContext.get().loginFrom)
            putString("pull_up_param", AccountContext.get().pullUpParamJson)
            putBoolean("license_has_been_agreed", true)
            putBoolean("switch_login", true)
        }
        AccountContext.get().controller!!.loginFromPullUp(bundle, loginCallback)
    }


    val gameId: String
        get() {
            return if (mPullUpParams != null) {
                // The game id is turned into a string. With no parameters the result is an empty
                // string.
                mPullUpParams!!.getGameId().toString()
            } else ""
        }
}
