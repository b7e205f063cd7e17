/*
 * Keeps the accounts available for switching as a list of login sessions, held in memory and saved
 * as one JSON array in local storage. The list is read from storage lazily, on first use, and each
 * method that changes it writes the whole list back as JSON. loadSessions reads storage again and
 * collapses entries that share a localId before saving. The read methods turn sessions into
 * QueryUserInfo entries and pick the latest account by its last login time.
 */
package com.r2.diablo.sdk.passport.account.member.utils

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import converter.toQueryUserInfo
import kotlin.math.abs

object SwitchAccountSessionUtils {

    private const val SESSION_LIST_KEY = "sessionList"
    
    /**
     * If parsing throws, the error is printed and the list starts empty, because entries are added
     * only after a successful parse.
     */
    private val sSessionList: MutableList<LoginRespDTO> by lazy {
        val loginRespDTOS = mutableListOf<LoginRespDTO>()
        try {
            JSON.parseArray(
                DiablobaseLocalStorage.getInstance().getString(SESSION_LIST_KEY, ""),
                LoginRespDTO::class.java
            )?.let {
                loginRespDTOS.addAll(it)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        loginRespDTOS
    }

    /**
     * 添加session
     *
     * @param loginSession 登录响应DTO
     * @param oldSessionId 需删除的旧账号passportId
     */
    fun addSession(loginSession: LoginRespDTO, oldSessionId: String? = null) {
        // A session without a passportId is ignored: nothing is removed, stamped or saved.
        loginSession.userBasicInfo?.passportId ?: return
        if (!TextUtils.isEmpty(oldSessionId)) {
            // The old entry is removed only if its passportId equals its own sessionId and it is
            // marked as migrated; other entries with that passportId stay.
            val index = getSessionList().indexOfFirst {
                it.userBasicInfo?.passportId == oldSessionId
                        && it.userBasicInfo?.passportId == it.sessionInfo?.sessionId
                        && it.isMigrate
            }
            if (index != -1) getSessionList().removeAt(index)
        }
        // Stamping the current time here is what lets getLatestQueryUserInfo pick this account
        // next.
        loginSession.lastLoginTime = System.currentTimeMillis()

        // An entry with the same passportId is replaced in place and keeps its position; otherwise
        // the session is added at the end.
        findSessionIndex(loginSession).let {
            if (it != -1) getSessionList()[it] = loginSession
            else getSessionList().add(loginSession)
        }
        DiablobaseLocalStorage.getInstance().put(SESSION_LIST_KEY, JSON.toJSONString(getSessionList()))
    }

    /**
     * Stores changed fields of a session already in the list, in place; the login time is left as
     * it was. A session not in the list is not added.
     */
    fun saveSession(loginSession: LoginRespDTO) {
        val index = findSessionIndex(loginSession)
        if (index == -1) return
        getSessionList()[index] = loginSession
        DiablobaseLocalStorage.getInstance().put(SESSION_LIST_KEY, JSON.toJSONString(getSessionList()))
    }

    /**
     * 找到index
     */
    private fun findSessionIndex(loginSession: LoginRespDTO): Int {
        // The first entry whose passportId matches wins; -1 means no match or no userBasicInfo.
        loginSession.userBasicInfo ?: return -1
        return getSessionList().indexOfFirst { session ->
            loginSession.userBasicInfo?.passportId == session.userBasicInfo.passportId
        }
    }

    /**
     * 从缓存中获取session列表
     */
    fun loadSessions(): MutableList<LoginRespDTO> {
        try {
            // Reads storage again rather than trusting memory; if parsing fails, the in-memory
            // list is returned unchanged.
            JSON.parseArray(
                DiablobaseLocalStorage.getInstance().getString(SESSION_LIST_KEY, ""),
                LoginRespDTO::class.java
            )?.let { mergeAndSave(it) }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return getSessionList()
    }

    /**
     * merge ：
     *
     * merge 条件：
     *      同localId 下同时存在 未迁移的账号以及无痕账号 时，选取未迁移账号merge进缓存
     *      同localId 下仅存在 未迁移账号 时，merge
     */
    private fun mergeAndSave(data: List<LoginRespDTO>) {
        // 分组
        val group = mutableMapOf<String, MutableList<LoginRespDTO>>()
        data.forEach {
            // Entries without a localId share the group keyed by the empty string, and that group
            // is kept whole.
            val key = it.userBasicInfo?.localId ?: ""
            group.getOrPut(key) { mutableListOf() }.add(it)
        }

        // merge
        val newSessionMap = mutableMapOf<String, MutableList<LoginRespDTO>>()
        // localId 为空的时候：全量merge进去
        // localId 不为空，优先merge 未迁移账号
        group.forEach { (localId, list) ->
            val mergeList = mutableListOf<LoginRespDTO>()

            if (localId.isEmpty())
                mergeList.addAll(list)
            else {
                // Each group with a localId keeps exactly one entry, the first unmigrated one if
                // any, else the first entry. Example: [migrated A, unmigrated B, unmigrated C]
                // keeps B; [migrated A, migrated D] keeps A.
                list.filter { !it.isMigrate }.let {
                    if (it.isNotEmpty()) mergeList.add(it[0])
                    else if (list.isNotEmpty()) mergeList.add(list[0])
                }
            }
            newSessionMap[localId] = mergeList
        }

        // mutableMapOf keeps insertion order, so groups come out in the order their localId first
        // appeared.
        val mergeList = (newSessionMap.values).flatten()
        // 更新list
        getSessionList().clear()
        getSessionList().addAll(mergeList)
        DiablobaseLocalStorage.getInstance().put(SESSION_LIST_KEY, JSON.toJSONString(getSessionList()))
    }

    /**
     * 获取session
     */
    fun getSessionByPassportId(passportId: String): LoginRespDTO? {
        val index = getSessionList().indexOfFirst { session -> passportId == session.userBasicInfo.passportId }
        return if (index == -1) null else getSessionList()[index]
    }

    /**
     * 移除session
     */
    fun removeSession(loginRespDTO: LoginRespDTO?) {
        val pid = loginRespDTO?.userBasicInfo?.passportId
        // If pid is null, an entry whose passportId is also null matches. Storage is rewritten
        // even when nothing was removed.
        getSessionList().indexOfFirst { it.userBasicInfo?.passportId == pid }.let { index ->
            if (index != -1) getSessionList().removeAt(index)
        }
        DiablobaseLocalStorage.getInstance().put(SESSION_LIST_KEY, JSON.toJSONString(getSessionList()))
    }

    /**
     * 移除非当前账号的session
     */
    fun removeNonCurrentSession(passportId: String): Boolean {
        // 不能移除的是当前账户
        val ticket = MainLoginService.getInstance().loginTicket()
        // The account of the current login ticket is never removed. False is also returned when no
        // entry matches.
        if (ticket?.userBasicInfo?.passportId != null && ticket?.userBasicInfo?.passportId!! == passportId) {
            return false
        }

        val index = getSessionList().indexOfFirst { passportId == it.userBasicInfo?.passportId }
        if (index != -1) {
            getSessionList().removeAt(index)
            DiablobaseLocalStorage.getInstance().put(SESSION_LIST_KEY, JSON.toJSONString(getSessionList()))
        }
        return index != -1
    }

    /**
     * clear
     */
    fun clearSessions() {
        getSessionList().clear()
        // Storage is set to an empty string, not to an empty JSON array.
        DiablobaseLocalStorage.getInstance().put(SESSION_LIST_KEY, "")
    }

    /**
     * 获取账号切换列表
     */
    fun getQueryUserInfoList(): List<QueryUserInfo> {
        return getSessionList().map { it.toQueryUserInfo() }
    }

    /**
     * 获取最新登录的账号
     */
    fun getLatestQueryUserInfo(): QueryUserInfo? {
        // Because addSession stamps the current time, the closest time is usually the newest.
        // Example: times 100 and 300 at now 500 give diffs of 400 and 200, so 300 is picked.
        return findClosestSession(getSessionList(), System.currentTimeMillis())?.toQueryUserInfo()
    }

    /**
     * 根据passportId查找session
     */
    fun findSessionByPassportId(passportId: String): LoginRespDTO? {
        return getSessionList().firstOrNull { it.userBasicInfo?.passportId == passportId }
    }

    /**
     * 寻找上次登录时间与targetTime最为接近的session
     */
    private fun findClosestSession(loginRespDTOList: List<LoginRespDTO>, targetTime: Long): LoginRespDTO? {
        var closestSession: LoginRespDTO? = null
        var minDiff = Long.MAX_VALUE

        for (session in loginRespDTOList) {
            val diff = abs(session.lastLoginTime - targetTime)
            // The strict comparison means that on equal diffs the earlier entry in the list wins.
            if (diff < minDiff) {
                minDiff = diff
                closestSession = session
            }
        }
        return closestSession
    }

    /**
     * All access goes through here, so the first call triggers the lazy load from storage.
     */
    private fun getSessionList(): MutableList<LoginRespDTO> {
        return sSessionList
    }
}
