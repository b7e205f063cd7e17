/*
 * Holds the signed-in account and runs every login flow behind one lazily built, synchronized
 * singleton. The current login ticket is read from and written to LocalLoginTicketRepository; each
 * successful flow (refresh-token auto login, connect-code login, old-session upgrade, account
 * switch and migration) ends in saveLoginTicket. saveLoginTicket stores the ticket, adds it to the
 * multi-account sessions, broadcasts success and tells MemberNotifyService. Failures go to
 * MemberNotifyService.onLoginFail and the tracking logs, and some of them clear the stored ticket.
 * Most calls start work on GlobalScope and return at once, so results come back through callbacks
 * on the thread named at each method.
 */
package com.r2.diablo.sdk.passport.account.member.service

import accountutil.LoginTicketChecker
import accountutil.SessionUpgradeFlags
import accountutil.UserInfoConverter
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.passport.result.isResultSuccess
import app.passport.result.getResultData
import applog.AppLog
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.r2.diablo.sdk.passport.account.api.dto.model.UserBasicInfo
import com.r2.diablo.sdk.passport.account.api.dto.request.login.AutoLoginByCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.AutoLoginByOldSessionReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.AutoLoginReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.ChangeLoginReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppAreaConfigRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppInitConfigRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginByCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginByOldSessionRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.ChangeLoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.member.repository.LoginRepository
import com.r2.diablo.sdk.passport.account.member.repository.OldLoginRepository
import com.r2.diablo.sdk.passport.account.member.repository.UserInfoRepository
import com.r2.diablo.sdk.passport.account.member.utils.SwitchAccountSessionUtils
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.callback.ILoginCallback
import com.r2.diablo.sdk.unified_account.export.callback.IntegerCallback
import com.r2.diablo.sdk.unified_account.export.entity.LoginType
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import app.connect2.LiveStateHolder
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import passport.local.LocalLoginTicketRepository
import app.api.response.MtopResult2
import org.json.JSONObject
import app.log2.PassportLog
import app.account.stats.PassportLogHelper
import app.tracking.EventLogBuilder
import app.device.JsonUtils
import app.device.MessageToaster

/**
 * 登录服务，提供登录和切换账号能力
 */
class MainLoginService private constructor() {

    /**
     * The repositories are created on first use. The login ticket, the saved init config and the
     * cached basic user info are all read and written through localRepository.
     */
    internal val localRepository by lazy { LocalLoginTicketRepository() }
    internal val loginRepository by lazy { LoginRepository() }
    internal val userInfoRepository by lazy { UserInfoRepository() }
    private val oldLoginRepository by lazy { OldLoginRepository() }
    /**
     * Stays null until loadAreaCodeData gets a successful, non-empty answer. A later empty or
     * failed answer keeps the last list.
     */
    internal var countryCodes: List<AppAreaConfigRespDTO.CountryCode>? = null

    /**
     * Set by loginStart and cleared by loginEnd. The auto-login flows call loginStart before their
     * request, and isLogging() lets other code see that a login is in progress.
     */
    private var isLogging = AtomicBoolean(false)

    fun isLogging(): Boolean = isLogging.get()

    /**
     * True only while autoLoginByOld runs one of its two old-session login paths, from after its
     * checks pass until that path returns.
     */
    private var oldLoginRunning = AtomicBoolean(false)

    fun loginTicket(): LoginRespDTO? {
        return localRepository.getLoginTicket()
    }

    fun getOldSessionId(): String? {
        return oldLoginRepository.resolveOldLoginSid()
    }

    fun getUcid(): Long {
        // Gives 0 when there is no ticket or the ticket has no basic user info, so callers cannot
        // tell "no user" from a real ucid through this value alone.
        return loginTicket()?.userBasicInfo?.ucid ?: 0
    }

    fun isConnectLogin(): Boolean {
        // True only when the connect service exists and reports a connect login. A missing service
        // counts as false.
        return PassportAbility.getInstance().connectService?.isInConnectLogin() == true
    }

    /**
     * 账号中心灰度配置
     * */
    fun isInPassportGray(): Boolean {
        // Gives true when no init config has been saved yet, for example before loadAppInitConfig
        // has succeeded once.
        return appInitConfig()?.inPassportGray ?: true
    }

    /**
     * 账号是否已登录
     */
    fun isLoggedIn(): Boolean {
        // Goes through isLogin, so the check can end in the logout block that isLogin passes to
        // LoginTicketChecker.
        return isLogin(loginTicket())
    }

    /**
     * 老登录逻辑是否正在运行
     * */
    fun isOldLoginRunning(): Boolean {
        return oldLoginRunning.get()
    }

    /**
     * 查询国家及地区区号组件配置信息
     */
    fun loadAreaCodeData() {
        // Runs on the IO dispatcher and returns at once. Callers read the outcome later through
        // countryCodes or usrCountryCodes.
        GlobalScope.launch(Dispatchers.IO) {
            val result = loginRepository.queryAppAreaConfig()
            val data = if (result != null && result.isResultSuccess()) {
                result.data?.data
            } else {
                PassportLog.logDebug("MainLoginService loadAreaCodeData: failed. errorCode = ${result?.responseCode}, errorMsg = ${result?.retMsg}")
                // A failed or null result leaves countryCodes as it was and only writes a debug
                // line.
                return@launch
            }
            if (data == null || data.countryCodes.isNullOrEmpty()) {
                PassportLog.logDebug("MainLoginService loadAreaCodeData: data is null")
            } else {
                countryCodes = data.countryCodes
                PassportLog.logDebug("MainLoginService loadAreaCodeData: success")
            }
        }
    }

    /**
     * 加载登录配置信息
     */
    fun loadAppInitConfig() {
        GlobalScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher. Only a successful answer with non-null data is saved, and
            // that saved config is what appInitConfig and isInPassportGray read afterwards.
            val result = loginRepository.queryAppInitConfig2()
            val data = if (result != null && result.isResultSuccess()) {
                result.data?.data
            } else {
                PassportLog.logDebug("MainLoginService loadAppInitConfig: failed. errorCode = ${result?.responseCode}, errorMsg = ${result?.retMsg}")
                return@launch
            }
            if (data == null) {
                PassportLog.logDebug("MainLoginService loadAppInitConfig: failed. data is null")
            } else {
                localRepository.saveLoginInitConfig(data)
                PassportLog.logDebug("MainLoginService loadAppInitConfig: success. ${JsonUtils.toJson(data)})}")
            }
        }
    }

    /**
     * 登录结束标记
     */
    fun loginEnd() {
        // The paired setter of loginStart. isLogging() reports false from here on.
        isLogging.set(false)
        AppLog.log("MainLoginService loginEnd: isLogging = ${isLogging.get()}")
    }

    /**
     * 登录开始标记
     */
    fun loginStart() {
        isLogging.set(true)
        AppLog.log("MainLoginService loginStart: isLogging = ${isLogging.get()}")
    }

    /**
     * 账号登出，清除当前账号的登录信息
     *
     * @param isActive 是否主动登出，需要提示Toast
     * @param msg      提示信息
     * @param callback 登出完成回调
     */
    fun logout(isActive: Boolean = false, msg: String?, callback: ((Boolean) -> Unit)? = null) {
        // This returns before the ticket is cleared. The callback runs on the main thread once it
        // is cleared (callers go on to pages or a new login) and before the listeners hear of the
        // logout, and the toast below runs on the calling thread without waiting.
        GlobalScope.launch(Dispatchers.IO) {
            // The login type is read before the clear, because the listeners are told which kind
            // of login ended and the ticket is gone afterwards.
            val loginType = localRepository.getLoginTicket()?.loginType
            localRepository.clearLoginTicket()
            withContext(Dispatchers.Main) { callback?.invoke(true) }
            // 通知多账户服务账号登出事件
            MemberNotifyService.getInstance().onLogout(loginType, isActive, msg)
        }
        // Because of this check, a toast is shown only for an active logout with a non-empty
        // message. isLogin's logout block passes a null msg, so it shows none.
        if (isActive) {
            if (!msg.isNullOrEmpty()) {
                MessageToaster.show(msg)
            }
        }
    }

    /**
     * The server no longer accepts the stored session: it is dropped and the listeners are told of a
     * kick-off. [interceptWithUi] also tells the user by a toast.
     */
    fun handleSessionInvalid(interceptWithUi: Boolean, globalErrorCode: String?) {
        // Without a stored ticket nothing happens: no log, no kick-off notice and no toast.
        val loginTicket = localRepository.getLoginTicket() ?: return
        AppLog.log("MainLoginService handleSessionInvalid: code = $globalErrorCode, loginType = ${loginTicket.loginType}")
        // The ticket is cleared before onKickOff, so listeners that read the login state see the
        // user as logged out.
        localRepository.clearLoginTicket()
        MemberNotifyService.getInstance().onKickOff(globalErrorCode)
        if (interceptWithUi) {
            MessageToaster.show("登录已失效，请重新登录")
        }
    }

    /**
     * Session是否过期，如过期则需要自动登录
     */
    fun needAutoLogin(): Boolean {
        // Gives true only when the user counts as logged in, the ticket has session info and the
        // renewal point has passed. In that case autoLogin has already been started in the
        // background when this returns.
        PassportLog.logDebug("MainLoginService needAutoLogin: start. ")
        val configItem = loginTicket()
        // 用户已登录，session 续期
        if (!isLogin(configItem)) {
            PassportLog.logDebug("MainLoginService needAutoLogin: not login")
            return false
        }
        if (configItem != null) {
            val sessionInfo = configItem.sessionInfo
            if (sessionInfo != null) {
                val currentTime = System.currentTimeMillis()
                // The renewal point is 80% of the stored clientExpireTime value itself, compared
                // with the current epoch millis. For example, clientExpireTime 1,000,000 gives
                // 800,000, so a clock of 850,000 starts a refresh and 750,000 does not.
                val renewalTime = sessionInfo.clientExpireTime * 0.80
                if (currentTime > renewalTime) {
                    PassportLog.logDebug(
                        "MainLoginService needAutoLogin: true, clientTime $currentTime, renewalTime $renewalTime"
                    )
                    // Starts on GlobalScope's default dispatcher without waiting. The true result
                    // only means a refresh was started, not that it succeeded.
                    GlobalScope.launch {
                        autoLogin(configItem)
                    }
                    return true
                } else {
                    // 尚未到达续期时间，无需自动登录
                    PassportLog.logDebug("MainLoginService needAutoLogin: false")
                }
            }
        }
        return false
    }

    /**
     * Opens the local store that keeps the login tickets, before the old-login migrations read it.
     */
    fun initUserStorage() {
        // Only fetches the storage singleton, so that getInstance has built it before the
        // migrations read from it.
        DiablobaseLocalStorage.getInstance()
    }

    /**
     * 老version的切账号登录Session迁移到新version的多账户会话集合
     * */
    fun oldSwitchLoginStMigrate() {
        // Starts the suspend version on GlobalScope's default dispatcher and returns at once.
        GlobalScope.launch {
            oldSwitchLoginStMigrateSuspend()
        }
    }

    /**
     * 老version的切账号登录Session迁移到新version的多账户会话集合
     * */
    suspend fun oldSwitchLoginStMigrateSuspend() {
        // Migration runs only when the version reported by the business side is newer than the
        // version recorded after the last migration. For example, 3 against 2 migrates, and 2
        // against 2 returns.
        val bizCurrentSwLoginVersion = oldLoginRepository.getOldSwitchLoginStVersion()
        val cacheSwLoginVersion = oldLoginRepository.getHistoryLoginStVersion()
        AppLog.log("MainLoginService oldSwitchLoginStMigrate: bizCurrentSwLoginVersion = $bizCurrentSwLoginVersion" +
            ", cacheSwLoginVersion = $cacheSwLoginVersion")
        if (bizCurrentSwLoginVersion <= cacheSwLoginVersion) {
            return
        }
        oldLoginRepository.loadSwitchLoginSt { loginInfo ->
            if (loginInfo == null || loginInfo.items.isNullOrEmpty()) {
                // With no old items, the recorded version is not updated, so the version check
                // lets a later call try again.
                return@loadSwitchLoginSt
            }
            AppLog.log("MainLoginService oldSwitchLoginStMigrate: migrate old switch login st. count = ${loginInfo.items?.size}")
            // 更新版本，避免重复迁移
            oldLoginRepository.setHistoryLoginStVersion(PassportEntry.getContainerAdapter().getOldLoginStGetter()?.getOldSwitchLoginStVersion() ?: 0L)
            // Each old entry is converted to a session and added one by one through
            // SwitchAccountSessionUtils.addSession.
            val items = loginInfo.items?.map { UserInfoConverter.fromConnectAddress(it) }
            items?.forEach { SwitchAccountSessionUtils.addSession(it) }
        }
    }

    /**
     * Keeps a copy of the old business sid in the old-login repository. It runs in the background
     * and saves only when the sid resolved now differs from the cached one.
     */
    fun oldLoginSidMigrate() {
        GlobalScope.launch {
            val currentOldSid = oldLoginRepository.resolveOldLoginSid()
            val cacheOldSid = oldLoginRepository.getAccountBizOldSid()
            AppLog.log("MainLoginService oldLoginSidMigrate: hasCurrentOldSid = ${!currentOldSid.isNullOrEmpty()}, hasCacheOldSid = ${!cacheOldSid.isNullOrEmpty()}")
            // Plain inequality, so a null on one side and a value on the other also counts as a
            // change. The current value, null included, is then passed to saveOldSid.
            val isNeedMigrate = currentOldSid != cacheOldSid
            AppLog.log("MainLoginService oldLoginSidMigrate: isNeedMigrate = $isNeedMigrate")
            if (isNeedMigrate) {
                AppLog.log("MainLoginService oldLoginSidMigrate: save old sid")
                oldLoginRepository.saveOldSid(currentOldSid)
            }
        }
    }

    /**
     * 用户基本信息查询
     *
     * @param passportId 通行ID
     * @param localId    用户UID
     */
    fun queryUserBasicInfo(
        passportId: String?,
        localId: String?,
        onDataCallback: IDataCallback<QueryUserInfo>?
    ) {
        // The answer is handed on on the main thread, as the cached one is: callers go on to pages.
        GlobalScope.launch(Dispatchers.Main) {
            // The request runs on IO, and the rest of the coroutine runs on Main. Both callback
            // outcomes therefore arrive on the main thread.
            val result = withContext(Dispatchers.IO) { userInfoRepository.queryUserBasicInfo(localId) }
            val data = if (result != null && result.isResultSuccess()) {
                result.data!!.data
            } else {
                // The error callback gets the code and message from the response body, and either
                // can be null when there was no response at all.
                onDataCallback?.onError(result?.data?.code, result?.data?.msg)
                return@launch
            }
            if (data == null) {
                PassportLog.logDebug("MainLoginService queryUserBasicInfo: failed. data is null")
            } else {
                // 更新账号信息缓存
                localRepository.saveUserBasicInfo(passportId, data)
                PassportLog.logDebug("MainLoginService queryUserBasicInfo: success. ${JsonUtils.toJson(data)})}")
                onDataCallback?.onData(UserInfoConverter.fromBasicInfo(data).apply {
                    this.uid = localId
                    this.localId = localId
                    this.passportId = passportId
                    // ucid and loginType are read from the ticket stored when the answer arrives,
                    // not when the query began. AUTO_LOGIN is used when the ticket has no login
                    // type.
                    this.ucid = getUcid()
                    this.loginType = loginTicket()?.loginType ?: LoginType.AUTO_LOGIN
                })
            }
        }
    }

    /**
     * 用户基本信息查询
     * @param forceUpdate 是否强制查询服务器，返回当前登录账号信息，否则查询缓存
     */
    fun queryUserInfo(forceUpdate: Boolean = false, onDataCallback: IDataCallback<QueryUserInfo>?) {
        // Without a ticket, the error callback runs at once on the calling thread with a fixed
        // not-logged-in code.
        val configItem = loginTicket()
        if (configItem == null) {
            onDataCallback?.onError("FAILED_USER_IS_NOT_LOGIN", "loginTicket is null")
            return
        }
        // 优先从本地缓存取出来当前账号的信息直接返回
        val passportId = configItem.userBasicInfo?.getPassportId()
        val localId = configItem.userBasicInfo?.getLocalId()
        val ucid = configItem.userBasicInfo?.getUcid() ?: 0L
        // The cache is used only when the caller does not force an update and a passportId exists.
        // A cache hit calls onData synchronously on the calling thread.
        if (!forceUpdate && !passportId.isNullOrEmpty()) {
            val cachedBasicInfo = localRepository.getUserBasicInfo(passportId)
            if (cachedBasicInfo != null) {
                PassportLog.logDebug("MainLoginService queryUserBasicInfo: success. ${JsonUtils.toJson(cachedBasicInfo)})}")
                onDataCallback?.onData(UserInfoConverter.fromBasicInfo(cachedBasicInfo).apply {
                    this.localId = localId
                    this.uid = localId
                    this.ucid = ucid
                    this.passportId = passportId
                    this.loginType = configItem.loginType ?: LoginType.AUTO_LOGIN
                })
                return
            }
        }
        // 没有缓存信息，查询服务端
        queryUserBasicInfo(passportId, localId, onDataCallback)
    }

    /**
     * 获取随机用户头像
     */
    fun randomUserAvatar(callback: IDataCallback<String>) {
        // Both callback outcomes run on the IO dispatcher thread, not the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            val res = userInfoRepository.randomUserAvatar2()
            if (res != null && res.isResultSuccess()) {
                callback.onData(res.data?.data)
            } else {
                callback.onError(res?.data?.code, res?.data?.msg)
            }
        }
    }

    /**
     * 更新当前账号登录信息，通知登录成功和通知上报
     *
     * @param loginTicket 登录信息
     * @param oldSessionId 需要更新的老业务sid，默认null，不触发更新
     */
    fun saveLoginTicket(loginTicket: LoginRespDTO?, oldSessionId: String? = null) {
        // A null ticket returns quietly, with no save, no broadcast and no notifications.
        loginTicket ?: return
        PassportLog.logDebug("MainLoginService saveLoginTicket")
        // The ticket is stored before the broadcast and notifications, so receivers that read
        // loginTicket() already see the new account.
        localRepository.saveLoginTicket(loginTicket)
        // 更新多账户会话缓存
        SwitchAccountSessionUtils.addSession(loginTicket, oldSessionId)
        val sessionId = loginTicket.sessionInfo?.sessionId
        val uid = loginTicket.userBasicInfo.localId
        val passportId = loginTicket.userBasicInfo.passportId
        val isNewUser = loginTicket.isLocalIdRegister
        // 发送登录成功广播
        val application = DiablobaseApp.getInstance().application
        // A local broadcast, so only receivers inside this app get "notification_login_success".
        LocalBroadcastManager.getInstance(application)
            .sendBroadcast(Intent("notification_login_success"))
        PassportEntry.notifyPassportInfo(loginTicket)
        // The success notice is posted to the main thread and runs after this method has returned.
        // The two fixed arguments are 0 and false on every call.
        GlobalScope.launch(Dispatchers.Main) {
            //通知上报数据
            MemberNotifyService.getInstance().onLoginSuccess(
                loginTicket.loginType,
                loginTicket.userBasicInfo.localId,
                loginTicket.userBasicInfo.passportId,
                0,
                loginTicket.isLocalIdRegister,
                false
            )
        }
    }

    /**
     * 根据json构造 {@link LoginRespDTO }，并更新当前账号登录信息
     *
     * @param jsonObject json化的 {@link LoginRespDTO}
     */
    fun saveLoginTicketFromJson(jsonObject: JSONObject) {
        // Parse and save errors are printed and not rethrown. A null from fromJson returns without
        // saving.
        try {
            val response =
                JsonUtils.fromJson(jsonObject.toString(), LoginRespDTO::class.java) ?: return
            saveLoginTicket(response)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 更新头像
     *
     * @param avatar 头像url
     */
    fun updateAvatar(avatar: String?, callback: IntegerCallback?) {
        // The callback runs on the IO thread with SUCCESS or FAILED, and the second argument is
        // always null.
        GlobalScope.launch(Dispatchers.IO) {
            val result = userInfoRepository.updateUserAvatar(avatar)
            if (result != null && result.isResultSuccess()) {
                callback?.onResult(AccountErrorCode.SUCCESS, null)
            } else {
                callback?.onResult(AccountErrorCode.FAILED, null)
            }
        }
    }

    /**
     * 更新昵称
     *
     * @param name 昵称
     */
    fun updateNickName(name: String?, callback: IntegerCallback?) {
        // Same result mapping as updateAvatar: success gives SUCCESS, and a null or failed result
        // gives FAILED.
        GlobalScope.launch(Dispatchers.IO) {
            val result = userInfoRepository.updateUserNickname(name)
            if (result != null && result.isResultSuccess()) {
                callback?.onResult(AccountErrorCode.SUCCESS, null)
            } else {
                callback?.onResult(AccountErrorCode.FAILED, null)
            }
        }
    }

    /**
     * Collects the avatars of every stored multi-account session and hands the list to the
     * callback on the IO thread.
     */
    fun loadAllUserAvatar(callback: IDataCallback<List<String>>) {
        GlobalScope.launch(Dispatchers.IO) {
            // 获取所有账号
            val loginTickets = SwitchAccountSessionUtils.loadSessions()
            val result = if (!loginTickets.isNullOrEmpty()) {
                // One basic-info request per session, run one after another in session order.
                loginTickets.map { userInfoRepository.queryUserBasicInfo(it.userBasicInfo?.localId) }
            } else null
            // 获取所有账号的头像
            callback.onData(result?.filter { it != null && it.isResultSuccess() }?.mapNotNull { it?.data?.data?.avatar })
        }
    }

    /**
     * 通过refreshToken自动登录
     * */
    suspend fun autoLogin(loginTicket: LoginRespDTO): MtopResult2<ClientResultDTO<AutoLoginRespDTO>>? {
        // The begin events are recorded before the token check, so a missing refresh token still
        // leaves a begin entry followed by a login failure notice.
        PassportLogHelper.createLog("login_begin", result = true, a1 = "AUTO_LOGIN").commitWithTime()
        EventLogBuilder.buildEvent("auto", "start").commitToCustom()
        val refreshToken = loginTicket.sessionInfo?.refreshToken
        // refreshToken为空  清理当前登录的账号
        if (refreshToken.isNullOrEmpty()) {
            // Without a refresh token the session cannot be renewed, so the ticket is dropped and
            // listeners get LOGIN_FAILED_REFRESH_TOKEN_NOT_FOUND. In this case the method returns
            // null.
            localRepository.clearLoginTicket()
            MemberNotifyService.getInstance().onLoginFail(
                "LOGIN_FAILED_REFRESH_TOKEN_NOT_FOUND",
                "refreshToken is null",
                loginTicket.loginType
            )
            return null
        }
        loginStart()
        val reqObject = AutoLoginReqDTO().apply {
            sessionToken = loginTicket.sessionInfo.refreshToken
        }
        // 通过refreshToken进行一键登录
        val result = safeApiCall(reqObject) { loginRepository.autoLogin2(reqObject) }
        var resultCode = result?.data?.code ?: "NONE_DATA_ERROR"
        var resultMsg = result?.data?.msg ?: "接口返回数据为空"
        val loginRespDTO = result?.data?.data
        if (result != null && result.isResultSuccess() && loginRespDTO != null) {
            // The new ticket is always marked AUTO_LOGIN, whatever login type the old ticket had.
            loginRespDTO.loginType = LoginType.AUTO_LOGIN
            saveLoginTicket(loginRespDTO)
            PassportLogHelper.createLog("login_end", result = true, a1 = "AUTO_LOGIN").commitWithTime()
            EventLogBuilder.buildEvent("auto", "end", result = true).commitToCustom()
        } else {
            // A network-like failure keeps the stored ticket so a later refresh can try again. For
            // example, retCode "404" keeps it and relabels the logged code as
            // ANDROID_SYS_NO_NETWORK, while retCode "500" clears it.
            if (isRetryableError(result?.retCode)) {
                resultCode = "ANDROID_SYS_NO_NETWORK"
                resultMsg = "网络异常"
            } else {
                // 非网络错误，清理当前登录的账号
                localRepository.clearLoginTicket()
            }
            AppLog.log("MainLoginService autoLogin: failed. code = $resultCode, msg = $resultMsg}")
            // Listeners get the server's own code, falling back to FAILED_SERVER_RESULT_NULL. They
            // do not get the relabelled resultCode, which only goes to the logs.
            MemberNotifyService.getInstance().onLoginFail(
                result?.data?.code ?: "FAILED_SERVER_RESULT_NULL",
                result?.data?.msg,
                loginTicket.loginType
            )
            PassportLogHelper.createLog(
                "login_end",
                resultCode,
                resultMsg,
                false,
                "AUTO_LOGIN"
            ).commitWithTime()
            EventLogBuilder.buildEvent("auto", "end", code = resultCode, msg = resultMsg, result = false).commitToCustom()
        }
        return result
    }

    /**
     * 使用本地保存的登录信息自动登录
     * */
    fun autoLogin() {
        GlobalScope.launch {
            // Reads the stored ticket inside the coroutine, so a ticket saved between the call and
            // the launch is still picked up.
            val loginTicket = localRepository.getLoginTicket()
            AppLog.log("MainLoginService autoLogin: invoke autoLogin")
            if (loginTicket == null) {
                AppLog.log("MainLoginService autoLogin: loginTicket is null, return.")
                return@launch
            }
            AppLog.log("MainLoginService autoLogin: loginTicket found")
            autoLogin(loginTicket)
        }
    }

    /**
     * 通过connectCode自动登录，connectCode为空时使用本地登录信息自动登录
     * */
    fun autoLoginByCode(connectCode: String?, connectScene: String?, safeExt: LiveStateHolder? = null) {
        // Falls back to a refresh-token login with the stored ticket when there is no code. In
        // that case connectScene and safeExt are unused.
        if (connectCode.isNullOrEmpty()) {
            autoLogin()
            return
        }
        GlobalScope.launch {
            autoLoginByCodeSuspend(connectCode, connectScene, safeExt, false)
        }
    }

    /**
     * Logs in by exchanging a connect code. The same request serves old-sid upgrades (isOldSid)
     * and connect flows (isConnect), and the two flags only change tracking and what is passed as
     * the old session id.
     */
    suspend fun autoLoginByCodeSuspend(connectCode: String?,
                        connectScene: String?,
                        safeExt: LiveStateHolder? = null,
                        isOldSid: Boolean = false,
                        isConnect: Boolean = false) {
        // 非Connect场景才记录登录埋点
        if (!isConnect) {
            PassportLogHelper.createLog(
                "login_begin",
                result = true,
                a1 = if (isOldSid) "OLD_CLIENT_SESSION_UPGRADE" else "AUTO_LOGIN"
            ).commitWithTime()
        }
        val reqObject = AutoLoginByCodeReqDTO().apply {
            this.connectCode = connectCode
        }

        // The scene code is set on the wrapper only when non-empty, so an empty scene sends the
        // request without one.
        val requestObject = MtopApiRequestObject(reqObject).apply {
            if (!connectScene.isNullOrEmpty()) {
                setSceneCode(connectScene)
            }
        }
        // 通过connectCode进行一键登录
        val result = safeApiCall(requestObject.requestDTO, safeExt) { loginRepository.autoLoginByCode2(requestObject) }
        val loginRespDTO = result?.data?.data
        val resultCode = result?.data?.code ?: "NONE_DATA_ERROR"
        val resultMsg = result?.data?.msg ?: "接口返回数据为空"
        if (result != null && result.isResultSuccess() && loginRespDTO != null) {
            loginRespDTO.loginType = LoginType.AUTO_LOGIN
            // On an old-sid upgrade the code itself is the old sid, so it is passed on to be kept
            // with the session.
            saveLoginTicket(loginRespDTO, if (!isOldSid) null else connectCode)
            if (!isConnect) {
                PassportLogHelper.createLog(
                    "login_end",
                    result = true,
                    a1 = if (isOldSid) "OLD_CLIENT_SESSION_UPGRADE" else "AUTO_LOGIN"
                ).commitWithTime()
            }
        } else {
            // Unlike autoLogin, a failure here leaves the stored ticket in place.
            AppLog.log("MainLoginService autoLoginByCode: failed. code = ${result?.data?.code}, msg = ${result?.data?.msg}")
            MemberNotifyService.getInstance().onLoginFail(
                result?.data?.code ?: result?.retCode,
                result?.data?.msg,
                LoginType.AUTO_LOGIN
            )
            if (!isConnect) {
                PassportLogHelper.createLog(
                    "login_end",
                    resultCode,
                    resultMsg,
                    false,
                    if (isOldSid) "OLD_CLIENT_SESSION_UPGRADE" else "AUTO_LOGIN"
                ).commitWithTime()
            }
        }
    }

    /**
     * Upgrades a login left by the old login system. It runs in the background and does nothing
     * unless the old sid was saved after the current ticket, the repository still asks for an
     * old-sid login, and a non-empty old sid exists.
     */
    fun autoLoginByOld() {
        // 版本升级登录
        GlobalScope.launch {
            if (!isOldNeedAutoLogin()) {
                return@launch
            }
            val oldSid = oldLoginRepository.getAccountBizOldSid()
            val needOldLogin = oldLoginRepository.isNeedOldSidLogin()
            AppLog.log("MainLoginService autoLogin: hasOldSid = ${!oldSid.isNullOrEmpty()}, needOldLogin = $needOldLogin")
            if (!needOldLogin || oldSid.isNullOrEmpty()) {
                return@launch
            }
            oldLoginRunning.set(true)
            // Chooses between the dedicated old-session request and the connect-code request that
            // uses the old sid as the code.
            val upgradeEnable = SessionUpgradeFlags.isUpgradeEnabled()
            val bizId = DiablobaseApp.getInstance().options.appName
            AppLog.log("MainLoginService autoLogin: need auto login by old session. invoke autoLoginByOldSession, bizId = $bizId")
            loginStart()
            if (!upgradeEnable) {
                autoLoginByOldSession(oldSid)
                // autoLoginByOldSession resets the need-old-sid-login flag itself on both success
                // and failure.
                oldLoginRunning.set(false)
            } else {
                autoLoginByCodeSuspend(oldSid, null, null, true)
                // On this path the flag is reset here after the call, whether the login succeeded
                // or not, so the upgrade is tried once.
                oldLoginRepository.resetNeedOldSidLogin()
                oldLoginRunning.set(false)
            }
        }
    }

    /**
     * 尝试使用本地老sid登录建立新会话信息
     *
     * @param oldSessionId 老登录缓存sid
     */
    suspend fun autoLoginByOldSession(oldSessionId: String?): MtopResult2<ClientResultDTO<AutoLoginByOldSessionRespDTO>>? {
        PassportLogHelper.createLog("login_begin", result = true, a1 = "OLD_CLIENT_SESSION_UPGRADE").commitWithTime()
        EventLogBuilder.buildEvent("auto", "start").commitToCustom()
        val reqObject = AutoLoginByOldSessionReqDTO().apply {
            oldSession = oldSessionId
        }
        // 通过老sid进行一键登录
        val result = safeApiCall(reqObject) { loginRepository.autoLoginByOldSession(reqObject) }
        // The result data is read through getResultData here, while the other flows read data.data
        // directly.
        val data = result.getResultData()
        val resultCode = result?.data?.code ?: "NONE_DATA_ERROR"
        val resultMsg = result?.data?.msg ?: "接口返回数据为空"
        if (result != null && result.isResultSuccess() && data != null) {
            data.loginType = LoginType.AUTO_LOGIN
            // Passing the old sid keeps it with the new multi-account session.
            saveLoginTicket(data, oldSessionId)
            oldLoginRepository.resetNeedOldSidLogin()
            AppLog.log("MainLoginService autoLoginByOldSession: success.")
            PassportLogHelper.createLog("login_end", result = true, a1 = "OLD_CLIENT_SESSION_UPGRADE").commitWithTime()
            EventLogBuilder.buildEvent("auto", "end", result = true).commitToCustom()
        } else {
            AppLog.log("MainLoginService autoLoginByOldSession: failed. code = ${result?.data?.code}, msg = ${result?.data?.msg}")
            // 清理登录态
            localRepository.clearLoginTicket()
            oldLoginRepository.resetNeedOldSidLogin()
            MemberNotifyService.getInstance().onLoginFail(
                result?.data?.code ?: "FAILED_SERVER_RESULT_NULL",
                result?.data?.msg,
                LoginType.AUTO_LOGIN
            )
            PassportLogHelper.createLog(
                "login_end",
                resultCode,
                resultMsg,
                false,
                "OLD_CLIENT_SESSION_UPGRADE"
            ).commitWithTime()
            EventLogBuilder.buildEvent("auto", "end", code = resultCode, msg = resultMsg, result = false).commitToCustom()
        }
        return result
    }

    /**
     * 切换账号到指定的账号
     * */
    suspend fun changeLogin(loginTicket: LoginRespDTO): MtopResult2<ClientResultDTO<ChangeLoginRespDTO>>? {
        // A switch needs both the refresh token and the session id of the target. If either is
        // missing the call returns null without a request.
        val refreshToken = loginTicket.sessionInfo?.refreshToken
        val sessionId = loginTicket.sessionInfo?.sessionId
        if (refreshToken.isNullOrEmpty() || sessionId.isNullOrEmpty()) {
            return null
        }
        val requestObject = ChangeLoginReqDTO().apply {
            targetSessionToken = refreshToken
            targetSessionId = sessionId
        }
        val result = safeApiCall(requestObject) { loginRepository.changeLogin2(requestObject) }
        val changeLoginRespDTO = result?.data?.data
        if (result != null && result.isResultSuccess() && changeLoginRespDTO != null) {
            // The new ticket is marked SWITCH_LOGIN with loginSceneType 2 before saving, the same
            // markings changeLoginMigrate uses.
            changeLoginRespDTO.loginType = LoginType.SWITCH_LOGIN
            changeLoginRespDTO.loginSceneType = 2
            saveLoginTicket(changeLoginRespDTO)
        }
        return result
    }

    /**
     * 切换账号到指定的账号
     * */
    fun changeLoginForQueryUserInfo(queryUserInfo: QueryUserInfo, callback: ILoginCallback?) {
        // The target is the stored multi-account session with this passportId. A null passportId
        // is looked up as an empty string.
        val target = SwitchAccountSessionUtils.getSessionByPassportId(queryUserInfo.passportId ?: "")
        PassportLogHelper.createLog("login_begin", result = true, a1 = "CHANGE_LOGIN").commitWithTime()
        if (target == null) {
            // A missing local session fails at once on the calling thread with code -1 and records
            // a local-result-null end event.
            callback?.onLoginFailed("登录失败", -1)
            PassportLogHelper.createLog("login_end", "USER_INFO_FAILED_LOCAL_RESULT_NULL","客户端本地session为空" ,false,"CHANGE_LOGIN").commitWithTime()
            return
        }
        // The switch and both callbacks run on GlobalScope's default dispatcher, not the main
        // thread.
        GlobalScope.launch {
            val result = changeLogin(target)
            if (result != null && result.isResultSuccess()) {
                PassportLogHelper.createLog("login_end", result = true, a1 = "CHANGE_LOGIN").commitWithTime()
                callback?.onLoginSuccess(UserInfoConverter.transToQueryUserInfo(result.data?.data))
            } else {
                PassportLogHelper.createLog("login_end","USER_INFO_CHANGE_LOGIN_FAILED","接口切换账号失败", false,"CHANGE_LOGIN").commitWithTime()
                callback?.onLoginFailed("登录失败", -1)
            }
        }
    }

    /**
     * Moves a stored session onto the current login by sending its sessionId as the connect code.
     * Returns null without a request when there is no sessionId.
     */
    suspend fun changeLoginMigrate(loginRespDTO: LoginRespDTO?): MtopResult2<ClientResultDTO<AutoLoginByCodeRespDTO>>? {
        val sessionId = loginRespDTO?.sessionInfo?.sessionId
        if (sessionId.isNullOrEmpty()) {
            return null
        }
        // 通过sessionId作为connectCode进行一键登录
        val reqObject = AutoLoginByCodeReqDTO().apply {
            this.connectCode = sessionId
        }
        val requestObject = MtopApiRequestObject(reqObject)
        val result = safeApiCall(requestObject.requestDTO) { loginRepository.autoLoginByCode2(requestObject) }
        val dto= result?.data?.data
        if (result != null && result.isResultSuccess() && dto != null) {
            dto.loginType = LoginType.SWITCH_LOGIN
            dto.loginSceneType = 2
            // The sessionId that was used as the code is also passed as the old session id, so it
            // stays linked to the new session.
            saveLoginTicket(dto, sessionId)
        }
        return result
    }

    /**
     * Checks the stored ticket through LoginTicketChecker.isValid, and unlike isLoggedIn passes no
     * logout block.
     */
    fun isTicketValid(): Boolean = LoginTicketChecker.isValid(localRepository.getLoginTicket())

    /**
     * A read-only view of countryCodes: null until the area config has loaded once.
     */
    val usrCountryCodes: List<AppAreaConfigRespDTO.CountryCode>?
        get() = countryCodes

    /**
     * 登录接口配置字段查询
     */
    fun appInitConfig(): AppInitConfigRespDTO? {
        return localRepository.getLoginInitConfig()
    }

    /**
     * 是否需要老登录合并
     */
    fun isNeedOldLogin(): Boolean {
        // True only when the repository still asks for an old-sid login and a non-empty old sid is
        // stored.
        val oldSid = oldLoginRepository.getAccountBizOldSid()
        val isNeedOldSidLogin = oldLoginRepository.isNeedOldSidLogin()
        return isNeedOldSidLogin && !oldSid.isNullOrEmpty()
    }

    /**
     * 老sid的保存时间是否晚于新登录信息的保存时间
     * */
    fun isOldNeedAutoLogin(): Boolean {
        val oldSaveSidTime = oldLoginRepository.getSaveOldIdTime()
        val newSaveStTime = localRepository.getLoginTicketSaveTime()
        AppLog.log("MainLoginService isOldNeedAutoLogin: oldSaveSidTime = $oldSaveSidTime, newSaveStTime = $newSaveStTime")
        // Strictly later only. For example, old 2000 against new 1500 gives true, and equal times
        // give false.
        return oldSaveSidTime > newSaveStTime
    }

    val userBasicInfo: UserBasicInfo?
        get() = loginTicket()?.userBasicInfo

    /**
     * 查询用户客户端账号信息
     * */
    fun getQueryUserInfo(): QueryUserInfo? {
        // Gives null when no ticket is stored.
        return loginTicket()?.let { UserInfoConverter.transToQueryUserInfo(it) }
    }

    private fun isLogin(loginTicket: LoginRespDTO?): Boolean {
        // The block passed to the checker logs out actively with no message and no callback. Since
        // msg is null, that logout shows no toast.
        return LoginTicketChecker.check(loginTicket) {
            logout(true, null, null)
        }
    }

    private fun isRetryableError(errorCode: String?): Boolean {
        // 无网络、错误码7及400~407视为网络异常
        if (errorCode == "ANDROID_SYS_NO_NETWORK") {
            return true
        }
        val code = try {
            errorCode?.toIntOrNull()
        } catch (e: Exception) {
            0
        }
        // Only 7 and 400 to 407 count. For example "404" is retryable, "408" and "500" are not,
        // and a non-numeric or null code parses to null and is not retryable.
        return code == 7
                || code in 400..407
    }

    companion object {
        private const val TAG = "MainLoginService"

        /**
         * Built once under a lock on first access. Since the constructor is private, this is the
         * only instance.
         */
        internal val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MainLoginService() }

        fun getInstance(): MainLoginService {
            return instance
        }
    }

}
