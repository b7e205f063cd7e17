/*
 * ViewModel behind the quick-login pull-up screen: it pages through the game's recommended
 * accounts, logs in a chosen account, creates new accounts and hands off to a passport login or
 * account switch. Account loading shows the local cache first, then remote pages. Paging state is
 * held in mPage, mIsLoading and accountList. The view can append more pages. Logging in an account
 * turns it into a session verify code, which is passed back through the PullUpCallback. bindView
 * and setPullupParams need to run before onLifecycleCreate and the first load, because the game
 * id, channels and view updates are read from them.
 */
package cn.brivovia.unifiedaccount.app.fragment.pullup.model

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cn.selberix.ieu.member.stat.MemberLogBuilder
import cn.brivovia.accountsdk.R
import cn.brivovia.library.util.ToastUtils
import cn.brivovia.unifiedaccount.app.AccountContext
import cn.brivovia.unifiedaccount.app.bean.PullupParam
import cn.brivovia.unifiedaccount.app.fragment.PullUpFragment
import cn.brivovia.accountsdk.app.fragment.model.BaseViewModel
import cn.brivovia.unifiedaccount.app.fragment.pullup.AccountAdapterList
import cn.brivovia.unifiedaccount.app.fragment.pullup.bean.GameAccountInfoBean
import cn.brivovia.unifiedaccount.app.fragment.pullup.bean.PageGameAccountsRespBean
import cn.brivovia.unifiedaccount.app.uikit.fragment.FragmentHelper
import cn.brivovia.accountsdk.library.network.stat.Page
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.framework.base.result.RemoteDataResult
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.unified_account.export.entity.LoginType
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import com.r2.diablo.sdk.unified_account.export.listener.ILoginListener
import framework.FrameworkFacade
import app.activity.Notification2
import account2.ErrorCodes
import app.account2.CreateAccountDialog
import account.login.stats.LoginStats
import account.cache.AccountsCache
import account.cache.AidTracker
import pullup.PullupView
import app.util2.LoginLabelHelper
import model.PageInfo
import model.PullupItemBean
import passport.PassportAccount
import log.Logger2
import log.Logger2 as BizLogger
import app.CollectionUtils
import utils.Assertions
import app.thread.TaskExecutor
import account.stat.PullupReporter
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

/**
 * Implements INotify so that a "login_account" notification can start a login. The registration in
 * onLifecycleCreate is undone in onLifecycleDestroy.
 */
internal class PullupViewModel : BaseViewModel(), INotify {
    private val TAG = "PullupViewModel"

    /**
     * APP LOGO
     */
    private var appLogo: Drawable? = null

    /**
     * 游戏Logo
     */
    private var gameLogo: Drawable? = null

    /**
     * Taken from the application rather than an Activity, so it is used only for the package
     * manager and resources when resolving logos.
     */
    private val mContext: Context = DiablobaseApp.getInstance().applicationContext

    private var mCallback: PullUpFragment.PullUpCallback? = null

    /**
     * 账号相关
     */
    private var mPage: PageInfo = PageInfo().apply {
        setPageNo(0)
        setNextPage(1)
    }

    /**
     * Set by loadData and cleared only when the remote flow emits, so repeated load requests are
     * ignored while a page is in flight.
     */
    private var mIsLoading = false

    val accountList = AccountAdapterList()
    /**
     * Posted values: 4 at start, 1 while a later page loads, 0 when more pages remain, 2 after the
     * last page, and 3 when the server returns a coded failure.
     */
    private val mLoadMoreState = MutableLiveData(4)
    val loadMoreState: LiveData<Int> = mLoadMoreState
    private var mPullupView: PullupView? = null
    private var mPullUpParams: PullupParam? = null
    /**
     * Weak so the ViewModel does not keep the Activity alive while the login flow runs.
     * pullAndReloadFragment reads it to restart the fragment.
     */
    private var mPullUpActivityReference: WeakReference<Activity>? = null

    /**
     * Becomes true only after a switch-login succeeds, just before the list reloads.
     */
    private val mRefresh = MutableLiveData<Boolean>(false)
    val refresh: LiveData<Boolean> = mRefresh

    /**
     * A single lazy instance, so the listener added in loginOtherAccount is the same object that
     * removeLoginListener(this) takes off on cancel or success.
     */
    private val loginCallback: ILoginListener by lazy {
        object : ILoginListener {
            override fun onLoginFail(code: String?, msg: String?, loginType: LoginType?) {
                BizLogger.log("BG-PULL-UP", "切换登录失败，Model收到消息")
            }

            override fun onLoginCancel(action: String?) {
                BizLogger.log("BG-PULL-UP", "切换登录取消，Model收到消息")
                // Undoes the setPullUpActivity call made in loginOtherAccount.
                PassportEntry.clearPullUpActivity()
                PassportAccount.getInstance().memberComponent.removeLoginListener(this)
            }

            override fun onInitCompleted() {
            }

            override fun onKickOff(msg: String?) {
            }

            override fun onLoginSuccess(loginInfo: QueryUserInfo) {
                BizLogger.log("BG-PULL-UP", "切换登录成功，Model收到消息")
                pullAndReloadFragment()
                PassportAccount.getInstance().memberComponent.removeLoginListener(this)
            }

            override fun onUnbind(type: String?, uid: String?) {
            }

            override fun onLogout() {
            }

            override fun onDestroyAccount() {
            }

        }
    }

    /**
     * Registration happens before the early return, so onLifecycleDestroy's unregister is balanced
     * in both paths.
     */
    override fun onLifecycleCreate() {
        super.onLifecycleCreate()
        FrameworkFacade.getInstance().environment.registerNotification("login_account", this)
        val params = getPullUpParam()
        if (params == null) {
            // Without params there is no game to query, so the screen is closed instead of
            // loading.
            PullupReporter.reportPullupInit()
            mPullupView?.exitView()
            return
        }
        LoginStats.reportSuperSdkPageShow(Page.PULLUP_LOGIN)
        try {
            val packageManager = mContext.packageManager
            // appLogo is assigned before the package lookup, so an uninstalled game package, which
            // makes getApplicationInfo throw, still leaves appLogo set while gameLogo stays null.
            appLogo = mContext.resources.getDrawable(R.drawable.ac_app_icon_temp)
            val applicationInfo = packageManager.getApplicationInfo(params.pkg, 0)
            gameLogo = applicationInfo.loadIcon(packageManager)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Assertions.assertTrue(PassportAccount.getInstance().memberComponent.localAccountInfo != null, "没有LoginInfo不会走到拉起快速登录页面的")
    }

    override fun onLifecycleDestroy() {
        FrameworkFacade.getInstance().environment.unregisterNotification("login_account", this)
        super.onLifecycleDestroy()
    }

    fun title() = "快速登录"

    fun bindView(view: PullupView?) {
        this.mPullupView = view
    }

    /**
     * Pulls the params from the view only once, and only when none were set through
     * setPullupParams. getGameId and getGameIdInt read the field directly, so they stay empty
     * until one of these paths has filled it.
     */
    private fun getPullUpParam(): PullupParam? {
        if (mPullUpParams == null && mPullupView != null) {
            mPullUpParams = mPullupView?.getPullUpParam()
        }
        return mPullUpParams
    }

    @JvmName("getLoginType")
    fun getLoginType(): LoginType? {
        return PassportAccount.getInstance().memberComponent.localAccountInfo?.loginType
    }

    /**
     * 游戏id
     */
    @JvmName("getGameId")
    fun getGameId(): String {
        // Returns "" when params or gameId are null. getGameIdInt returns -1 in the same case.
        return this.mPullUpParams?.gameId?.toString() ?: ""
    }

    /**
     * 游戏id
     */
    @JvmName("getGameIdInt")
    fun getGameIdInt(): Int {
        return this.mPullUpParams?.gameId ?: -1
    }

    /**
     * 获取本地 ID
     */
    val localId: String
        get() = PassportAccount.getInstance().memberComponent?.localAccountInfo?.localId
            ?: ""


    /**
     * The dialog opens in its creating state on the main thread while a suggested remark is
     * fetched. Every outcome resets that state, and only success fills the remark. Confirming the
     * dialog hands the entered remark to createAccount.
     */
    fun createAccountDialog(context: Context) {
        stopCountDown()
        val dialog = CreateAccountDialog(context) { remark, dialog ->
            createAccount(remark, dialog)
        }
        TaskExecutor.runOnMainThread {
            dialog.show()
            dialog.startCreating()
        }
        viewModelScope.launch {
            UnifiedAccountRepository.generateAccountRemark(getGameIdInt())
                .collect {
                    when (it) {
                        is RemoteDataResult.Success -> {
                            it.value.apply {
                                dialog.setRemark(remark)
                                dialog.resetCreateState()
                            }
                        }

                        is RemoteDataResult.Failure -> {
                            Logger2.e("RemoteDataResult Failure:")
                            Logger2.e(it.throwable)
                            it.throwable
                            dialog.resetCreateState()
                        }

                        is RemoteDataResult.FailureWithCode -> {
                            it.code
                            it.msg
                            dialog.resetCreateState()
                        }
                    }
                }
        }
    }


    /**
     * On success the new account is inserted at the head of the view and logged in at once through
     * loginItem. Failures reset the dialog so the user can retry. An exception is reported with
     * code 100, and a server failure is reported with its own code.
     */
    private fun createAccount(
        nickName: String,
        dialog: CreateAccountDialog,
    ) {
        viewModelScope.launch {
            UnifiedAccountRepository.createAccount(getGameIdInt(), getPullUpParam()?.apkChannel ?: "", nickName)
                .collect {
                    when (it) {
                        is RemoteDataResult.Success -> {
                            it.value.apply {
                                ToastUtils.showAppShortMessage("创建成功，登录中")
                                dialog.dismiss()
                                // Built from the create response so that loginItem gets the
                                // accountId, gameId, uid and scene it requires.
                                val bean = PullupItemBean()
                                bean.fromAccount(this)
                                mPullupView?.addItemToHead(this)
                                /// 登录直接拉起登录
                                loginItem(bean)
                                AidTracker.reportCreateResult(true, "", 0)
                            }
                        }

                        is RemoteDataResult.Failure -> {
                            Logger2.e("RemoteDataResult Failure:")
                            Logger2.e(it.throwable)
                            dialog.resetCreateState()
                            ToastUtils.showAppShortMessage("创建账号失败，请重试")
                            AidTracker.reportCreateResult(false, it.throwable?.message ?: "", 100)
                        }

                        is RemoteDataResult.FailureWithCode -> {
                            it.code
                            it.msg
                            dialog.resetCreateState()
                            AidTracker.reportCreateResult(false, it.msg ?: "", it.code.toLong())
                            ToastUtils.showAppShortMessage(it.msg)
                        }
                    }
                }
        }
    }

    /**
     * Callers pass mPage, so both guards test the same state that the remote result later updates.
     * Only the first page shows the full-screen loader. The local cache is consulted only when the
     * first page is requested and the list is still empty. The remote request is always made.
     */
    private fun loadData(page: PageInfo) {
        if (mIsLoading) return  // 加载中，不处理点击
        if (mPage.nextPage == -1) return  // 已加载完毕，不处理点击
        mIsLoading = true
        showLoading(page.nextPage == 1)
        updateLoginPhoneAndType()

        if (page.nextPage == 1 && accountList.isEmpty()) {
            // 加载第一页
            startLocalJob()
        } else {
            // 加载其他页
            hideGlobalLoading()
        }
        startRemoteJob(page)
    }

    /**
     * The cache is applied only while the list is still empty, so cached rows never overwrite a
     * remote first page that arrived first. The global loader is hidden on every emission.
     */
    private fun startLocalJob() {
        viewModelScope.launch {
            UnifiedAccountRepository.getLocalData().collect {
                hideGlobalLoading()
                if (accountList.isEmpty() && !it.isNullOrEmpty()) {
                    // setFirstPageData changes the isCountDown flags on the list it receives; that
                    // list is a copied ArrayList, not the collected one.
                    val copyData = ArrayList<GameAccountInfoBean>(it)
                    setFirstPageData(copyData)
                }
            }
        }
    }

    /**
     * 远程数据
     */
    private fun startRemoteJob(page: PageInfo) {
        // mIsLoading is cleared on any emission. A Failure without a code posts no load-more
        // state, so the view keeps its previous state.
        viewModelScope.launch {
            UnifiedAccountRepository.queryGameRecommendAcc(
                getGameIdInt(),
                getPullUpParam()?.ch ?: "",
                getPullUpParam()?.apkChannel ?: "",
                page.nextPage
            ).collect {
                mIsLoading = false
                when (it) {
                    is RemoteDataResult.Success -> {
                        handleRemoteData(it.value)
                    }

                    is RemoteDataResult.FailureWithCode -> {
                        it.code
                        it.msg
                        mLoadMoreState.postValue(3)
                    }

                    else -> {
                    }
                }
            }
        }
    }

    /**
     * The server's page replaces mPage and decides the footer state. For example, a reply with
     * pageNo 2 and nextPage -1 is appended, posts 2, and makes every later loadNext return early.
     * A pageNo of 1 is treated as a refresh: it rewrites the cache for this localId and game and
     * replaces the list.
     */
    private fun handleRemoteData(resData: PageGameAccountsRespBean) {
        mPage = resData.page
        mLoadMoreState.postValue(when (resData.page.nextPage) {
            -1 -> 2
            else -> 0
        })
        if (resData.page?.pageNo == 1) {
            // 刷新了，也需要刷新缓存
            AccountsCache.saveRecommendAccounts(localId, getGameId(), resData.list)
            setFirstPageData(resData.list)
        } else {
            accountList.addAll(resData.list)
        }
    }

    /**
     * The countdown flag is set only when exactly one account is shown. For a list of three, all
     * flags are cleared.
     */
    private fun setFirstPageData(list: ArrayList<GameAccountInfoBean>) {
        if (list.size == 1) {
            list[0].isCountDown = true
        } else {
            list.forEach { it.isCountDown = false }
        }
        accountList.setAll(list)
    }

    /**
     * true shows the view's full-screen loader on the main thread. false only posts load-more
     * state 1.
     */
    private fun showLoading(isGlobalLoading: Boolean) {
        if (isGlobalLoading) {
            if (mPullupView != null) {
                TaskExecutor.runOnMainThread {
                    mPullupView!!.showLoading()
                }
            }
        } else {
            mLoadMoreState.postValue(1)
        }
    }

    internal fun hideGlobalLoading() {
        if (mPullupView != null) {
            TaskExecutor.runOnMainThread {
                mPullupView!!.hideLoading()
            }
        }
    }

    /**
     * Refreshes the phone number and login-type icon from the current local account each time a
     * load starts. Nothing happens when no account is present.
     */
    private fun updateLoginPhoneAndType() {
        if (mPullupView != null) {
            TaskExecutor.runOnMainThread {
                PassportAccount.getInstance().memberComponent.localAccountInfo?.let { info ->
                    mPullupView!!.updateLoginPhone(info.mobile)
                    mPullupView!!.updateLoginTypeLogo(LoginLabelHelper.getLoginLabelIcon(info.loginType.name))
                }
            }
        }
    }

    /**
     * Clearing the list before loading makes the local cache eligible again and resets paging. If
     * a load is already running, loadData still returns early, even though the list was cleared.
     */
    fun loadFirstPage() {
        mPage = PageInfo()
        mPage.pageNo = 0
        mPage.nextPage = 1
        accountList.clear()
        loadData(mPage)
    }

    fun loadNext() {
        loadData(mPage)
    }

    private fun forceReload() {
        loadFirstPage()
    }

    fun getAppLogo(): Drawable? {
        return appLogo
    }

    fun getGameLogo(): Drawable? {
        return gameLogo
    }

    /**
     * Stops any countdown first, so an automatic login cannot fire during a manual one. A null
     * bean gives a null accountId, so the early return covers it and the later !! cannot fail. On
     * success the verify code and the current account's isRegister flag go to the callback.
     */
    fun loginItem(pullupItemBean: PullupItemBean?) {
        val currentAccount = PassportAccount.getInstance().memberComponent.localAccountInfo
        stopCountDown()
        if (currentAccount == null || pullupItemBean?.accountId.isNullOrEmpty()) {
            callbackPullUpFail(
                ErrorCodes.ACCOUNT_LOCAL_HISTORY_EMPTY.code,
                ""
            )
            return
        }

        // The full-screen loader is hidden on any result before the outcome is handled.
        showLoading(true)
        viewModelScope.launch {
            UnifiedAccountRepository.queryLoginSessionVCode(
                pullupItemBean!!.gameId,
                pullupItemBean.accountId,
                pullupItemBean.uid,
                pullupItemBean.scene,
                "",
                ""
            ).collect {
                hideGlobalLoading()
                when (it) {
                    is RemoteDataResult.Success -> {
                        val resData = it.value
                        AidTracker.reportLoginResult(true)
                        callbackPullUpResult(resData.verifyCode, currentAccount.isRegister)
                    }

                    is RemoteDataResult.Failure -> {
                        Logger2.e("RemoteDataResult Failure:")
                        Logger2.e(it.throwable)
                        val throwable = it.throwable
                        AidTracker.reportLoginResult(false, 0, throwable?.message ?: "")
                        callbackPullUpFail(0, throwable?.message)
                    }

                    is RemoteDataResult.FailureWithCode -> {
                        val code = it.code
                        val msg = it.msg
                        AidTracker.reportLoginResult(false, code.toLong(), msg ?: "")
                        callbackPullUpFail(code.toInt(), msg)
                    }
                }
            }
        }
    }

    fun callbackPullUpResult(data: String?, isNewAccount: Boolean) {
        mCallback?.onResult(data, isNewAccount)
    }

    /**
     * Every failure is logged as a login_end failure, with the message included only when it is
     * not empty. Session error codes close the screen and reach the callback's onError; all other
     * codes only show a toast.
     */
    internal fun callbackPullUpFail(code: Int, msg: String?) {
        val log = MemberLogBuilder.make("login_end")
            .put("a1", false).put("a3", "LOGIN_WITH_VCODE")
            .put("code", code)
        if (!TextUtils.isEmpty(msg)) {
            log.put("msg", msg)
        }
        log.failure().uploadNow()
        if (ErrorCodes.isSessionErrorCode(code)) {
            handleStInvalid(code, msg ?: "")
            return
        }
        ToastUtils.showAppShortMessage(msg)
    }

    /**
     * Exits the view first and then reports the code to the callback.
     */
    fun handleStInvalid(code: Int, msg: String?) {
        exitFragment()
        mCallback?.onError(code, msg)
    }

    private fun exitFragment() {
        if (mPullupView != null) {
            TaskExecutor.runOnMainThread {
                mPullupView!!.exitView()
            }
        }
        stopCountDown()
    }

    /**
     * 停止倒计时
     */
    fun stopCountDown() {
        // Clears the flag on each counting row and refreshes only that row, so other rows are not
        // redrawn.
        accountList.forEachIndexed { index, it ->
            if (it.isCountDown) {
                it.isCountDown = false
                accountList.notifyItemRangeChanged(index, 1)
            }
        }
    }

    /**
     * Expects accountId, gameId, uid and scene in the bundle. A notification without a bundle is
     * ignored.
     */
    override fun onNotify(notification: Notification2?) {
        when (notification?.name) {
            "login_account" -> {
                val data = notification?.bundle ?: return
                val bean = PullupItemBean()
                bean.accountId = data.getString("accountId")
                bean.gameId = data.getInt("gameId")
                bean.uid = data.getLong("uid")
                bean.scene = data.getString("scene")
                loginItem(bean)
            }
        }
    }

    /**
     * Registers loginCallback before starting the login, so the result triggers the reload or
     * cleanup. A switch is offered only when history contains an account other than the current
     * one. For example, a history holding just the current localId falls through to login(true,
     * false).
     */
    fun loginOtherAccount(activity: Activity) {
        mPullUpActivityReference = WeakReference<Activity>(activity)

        AccountContext.get().activity.let {
            PassportEntry.setPullUpActivity(it)
        }
        val mManager = PassportAccount.getInstance().memberComponent
        mManager.addLoginListener(loginCallback)
        val historyList = mManager.historyAccountList

        // 如果历史登录列表为空，可以为0,也可以为1，但是不能超过1
        // 如果等于1，则需要判断localId是否一致
        if (!CollectionUtils.isEmpty(historyList)
            && !(historyList.size == 1 && historyList[0].localId == mManager.localAccountInfo.localId)
        ) {
            mManager.switchAccount(null)
        } else {
            mManager.login(true, false)
        }
    }

    /**
     * Restarts PullUpFragment in the stored Activity. The Activity is null if the reference was
     * never set or has been collected. It then clears the pull-up activity, signals refresh and
     * reloads from the first page for the newly logged-in account.
     */
    internal fun pullAndReloadFragment() {
        FragmentHelper.startFragment(
            if (mPullUpActivityReference == null) null else mPullUpActivityReference!!.get(),
            PullUpFragment::class.java
        )
        PassportEntry.clearPullUpActivity()
        mRefresh.postValue(true)
        forceReload()
    }

    fun setCallback(callback: PullUpFragment.PullUpCallback?) {
        this.mCallback = callback
    }

    /**
     * Takes precedence over the view's params, because getPullUpParam reads the view only while
     * this field is null.
     */
    fun setPullupParams(params: PullupParam?) {
        this.mPullUpParams = params
    }
}
