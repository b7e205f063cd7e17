/*
 * Drives an account-switching screen by listing saved sessions, switching to a chosen one and
 * reporting each outcome through LiveData fields that the screen observes. getAccountHistory loads
 * the sessions and maps each one to an AccountHistory. It moves the current account to the front
 * and posts the list together with the selected index. changeLogin calls the service's migrate or
 * normal switch, depending on the session. It then posts either the new account or null with a
 * toast, and logs a begin/end pair plus a business result event.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.account.stats.PassportLogHelper
import app.passport.result.isResultSuccess
import app.tracking.EventLogBuilder
import app.video.LastPlayGamesSwitch

import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.member.entity.AccountHistory
import com.r2.diablo.sdk.passport.account.member.repository.LoginRepository
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.utils.SwitchAccountSessionUtils

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class SwitchAccountViewModel: ViewModel() {

    /**
     * Pairs the display list with the index of the current account, which is 0 when that account
     * was found and -1 otherwise.
     */
    val accountHistoryLive = MutableLiveData<Pair<MutableList<AccountHistory>, Int>>()
    /**
     * Receives the switched-to account on success and null on every failure path of changeLogin.
     */
    val autoLoginLive = MutableLiveData<AccountHistory?>()
    val toastLive = MutableLiveData<String>()
    val showLoadingLive = MutableLiveData<Boolean>()

    private val repository: LoginRepository by lazy {
        LoginRepository()
    }
    private val mainLoginService: MainLoginService by lazy {
        MainLoginService.getInstance()
    }

    /**
     * Returns "" while LastPlayGamesSwitch is disabled. Otherwise, for example, ["A", "B"] gives
     * "最近登录：A，B", with no separator after the last game.
     */
    private fun getPlayGameContent(lastPlayGames: List<String>?): String {
        if (!LastPlayGamesSwitch.isEnabled()) return ""
        return if (lastPlayGames.isNullOrEmpty()) {
            "最近登录：无"
        } else {
            buildString {
                append("最近登录：")
                lastPlayGames.forEachIndexed { index, game ->
                    append(game)
                    if (index < lastPlayGames.size - 1) {
                        append("，")
                    }
                }
            }
        }
    }


    /**
     * Sends the switch result event. The error_code and error_msg entries are added only when
     * state is false, so a success event carries an empty extra map.
     */
    private fun switchBizLog(state: Boolean, error_code: String = "", error_msg: String = "") {
        EventLogBuilder.buildEvent(
            spmB = "switch_account",
            spmC = "change",
            spmD = "result",
            result = state
        ).add(
            buildMap {
                if (!state) {
                    put("error_code", error_code)
                    put("error_msg", error_msg)
                }
            }
        ).commitToCustom()
    }

    /**
     * Every call logs login_begin first, then exactly one login_end and one switchBizLog,
     * whichever path it takes.
     */
    fun changeLogin(loginRespDTO: LoginRespDTO?) {
        PassportLogHelper.createLog("login_begin", "", "", true, "CHANGE_LOGIN").commitWithTime()
        if (loginRespDTO == null) {
            autoLoginLive.postValue(null)
            toastLive.postValue("登录失败")
            PassportLogHelper.createLog(
                "login_end",
                "USER_INFO_FAILED_LOCAL_RESULT_NULL",
                "客户端本地session为空",
                false, "CHANGE_LOGIN"
            ).commitWithTime()
            switchBizLog(
                false,
                "USER_INFO_FAILED_LOCAL_RESULT_NULL",
                "客户端本地session为空"
            )
            return
        }
        viewModelScope.launch {
            val mtopResult2 = if (loginRespDTO.isMigrate) {
                // 调用 changeLoginMigrate 方法
                mainLoginService.changeLoginMigrate(loginRespDTO)
            } else {
                // 调用 changeLogin 方法
                mainLoginService.changeLogin(loginRespDTO)
            }
            val successResult = mtopResult2.isResultSuccess()
            if (successResult) {
                // A successful result whose data is not a ClientResultDTO wrapping a LoginRespDTO
                // skips this block and falls through to the failure handling below.
                val resultLoginDTO =
                    (mtopResult2?.data as? ClientResultDTO)?.getData() as? LoginRespDTO
                resultLoginDTO?.let {
                    val history = AccountHistory()
                    history.passportId = it.userBasicInfo?.passportId ?: ""
                    history.nickName = it.userBasicInfo?.nickName ?: ""
                    history.phoneNumber = it.userBasicInfo?.mobile ?: ""
                    history.headIconUrl = it.userBasicInfo?.avatar ?: ""
                    autoLoginLive.postValue(history)
                    toastLive.postValue("登录成功")
                    PassportLogHelper.createLog("login_end", "", "", true, "CHANGE_LOGIN").commitWithTime()
                    switchBizLog(true)
                    return@launch
                }
            }

            // 登录失败或响应的 data 为空
            autoLoginLive.postValue(null)
            // Missing ClientResultDTO fields fall back to NONE_DATA_ERROR and a fixed message, so
            // the login_end log and the business event always get a code and a message.
            val errCode = (mtopResult2?.data as? ClientResultDTO)?.getCode()
                ?: "NONE_DATA_ERROR"
            val errMsg = (mtopResult2?.data as? ClientResultDTO)?.getMsg()
                ?: "接口返回数据为空"
            // The toast includes errMsg only when retMsg is non-empty, and retMsg's own text is
            // never shown. For example, a non-empty retMsg with code message "m" gives "登录失败：m",
            // while an empty retMsg gives "登录失败".
            val toastString = mtopResult2?.retMsg.takeIf { !it.isNullOrEmpty() }?.let {
                "登录失败：$errMsg"
            } ?: "登录失败"

            PassportLogHelper.createLog("login_end", errCode, errMsg, false, "CHANGE_LOGIN").commitWithTime()
            switchBizLog(false, errCode, errMsg)
            toastLive.postValue(toastString)
        }
    }

    fun getAccountHistory() {
        viewModelScope.launch {
            val loginResponses: List<LoginRespDTO> =
                SwitchAccountSessionUtils.loadSessions()
            val accountHistoryList = mutableListOf<AccountHistory>()
            // 当前登录账号的 passportId
            val curId = MainLoginService.getInstance().loginTicket()?.userBasicInfo?.passportId

            var selectedIndex = -1
            // 遍历列表，将当前账号放在最前面
            loginResponses.forEachIndexed { index, loginResp: LoginRespDTO ->
                val history = AccountHistory()
                history.passportId = loginResp.userBasicInfo?.passportId ?: ""
                history.nickName = loginResp.userBasicInfo?.nickName ?: ""
                history.phoneNumber = loginResp.userBasicInfo?.mobile ?: ""
                history.headIconUrl = loginResp.userBasicInfo?.avatar ?: ""
                // Migrated sessions show their tips text instead of the recent-games line, but
                // only while LastPlayGamesSwitch is enabled.
                history.lastPlayGames = if (loginResp.isMigrate && LastPlayGamesSwitch.isEnabled()){
                    loginResp.tips
                }else{
                    getPlayGameContent(loginResp.recentLoginGames)
                }

                // For example, sessions [A, B, C] with current account B produce [B, A, C] and
                // index 0, and the other entries keep their original order.
                if (curId != null && history.passportId == curId) {
                    // 如果当前账号，将其放在列表的第一个位置
                    selectedIndex = 0
                    accountHistoryList.add(0, history)
                } else {
                    accountHistoryList.add(history)
                }
            }

            // 使用 postValue 更新 LiveData 的值
            accountHistoryLive.postValue(Pair(accountHistoryList, selectedIndex))
        }
    }

    /**
     * postValue lets callers on any thread toggle the loading indicator. If several values are
     * posted before the main thread runs, only the last one is delivered.
     */
    fun showLoading(show: Boolean) {
        showLoadingLive.postValue(show)
    }

    /**
     * Prints each collected value with no separator.
     */
    class IntValuePrinter : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            print(value)
        }
    }

    suspend fun testFlow() {
        val intFlow = flow<Int> {
            //流构建器
            for (i in 0..2) {
                emit(i)
            }
        }
        // collect runs the builder to completion before returning, so "012" is printed before the
        // timing lines run.
        intFlow.collect(IntValuePrinter())
        val time = System.currentTimeMillis()
        val costTime = System.currentTimeMillis() - time
        print("cost time = $costTime")
    }
}
