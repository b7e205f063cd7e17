/*
 * Keeps the signed-in user's profile in memory and mirrors four of its fields to a key-value store
 * as one JSON string under a fixed key. Callers load the profile either from that disk cache or,
 * when forced, from the account service using a service ticket. The remote path caches the result,
 * notifies the callback and then replaces the in-memory profile. Avatar suggestions run as a
 * WorkFlow whose work task fills a shared TaskResult, which the finish listener then hands to the
 * caller.
 */
package cn.brivovia.accountsdk.core.model

import android.text.TextUtils
import app.executor.TaskDispatcher
import app.log.LogFacade
import app.login4.UserProfileCallback
import cn.brivovia.accountsdk.base.taskpool.TaskMode
import cn.brivovia.accountsdk.core.network.NewAccountService
import cn.brivovia.accountsdk.core.network.bean.requestWithChallenge
import cn.brivovia.accountsdk.core.network.bean.request.QueryUserInfoByServiceTicketReqDTO
import cn.brivovia.accountsdk.core.network.bean.response.QueryUserRecommendAvatarsByServiceTicketRespDTO
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import sdk.core.KeyValueStore
import work.OutputProvider
import work.Work
import work.WorkFlow

class UserProfileModel(mDiskCache: KeyValueStore) {

    /**
     * Resolved on the first network call, so building the model and reading the cache never touch
     * the service singleton.
     */
    private val accountService: NewAccountService by lazy {
        NewAccountService.getInstance()
    }
    private val diskCache: KeyValueStore = mDiskCache

    private val logTag: String = "UserProfileModel"
    /**
     * Null until a cache read or a successful remote fetch fills it, and reset to null by
     * clearSession or by a cache entry that fails to parse.
     */
    private var profile: UserProfile? = null

    /**
     * Drops the in-memory profile first, then returns whatever the store reports for removing the
     * cached entry.
     */
    fun clearSession(): Boolean {
        profile = null
        return clearSessionCache()
    }


    private fun clearSessionCache(): Boolean {
        val result = diskCache.remove(SESSION_CACHE_KEY)
        if (LogFacade.isLoggable())
            LogFacade.debug(logTag, "clearSessionCache result:" + result)
        return result
    }

    // Persists the current profile, or clears the cache when there is none.
    private fun saveSession() {
        if (profile != null) {
            saveSessionToCache(profile!!)
        } else {
            clearSessionCache()
        }
    }

    /**
     * Launches in GlobalScope and returns at once, so the callback runs later on the coroutine's
     * thread. A failure reports null and leaves both the cached and the in-memory profile as they
     * were.
     */
    private fun fetchUserInfoRemote(
        st: String,
        loader: UserProfileCallback
    ) {
        GlobalScope.launch {
            val reqDTO = QueryUserInfoByServiceTicketReqDTO().apply {
                serviceTicket = st
            }
            requestWithChallenge(
                reqKey = "queryUserInfoByServiceTicketReqDTO",
                reqBean = reqDTO,
                request = { params ->
                    accountService.queryUserInfoBySt(params)
                },
                success = { code, msg, respDTO ->
                    val profile = UserProfile()
                    if (respDTO != null) {
                        profile.avatarUri = respDTO.avatar
                        profile.nickName = respDTO.nickName
                        profile.showName = respDTO.nickName
                        profile.mobile = respDTO.mobile
                        profile.isDefaultNickName = true
                    } else {
                        // A success with no body still yields an empty profile, which is cached
                        // and delivered like a real one.
                        profile.avatarUri = null
                        profile.nickName = null
                        profile.mobile = null
                    }
                    saveSessionToCache(profile)
                    loader.onUserProfileLoad(profile)
                    this@UserProfileModel.profile = profile
                },
                failure = { code, msg ->
                    if (LogFacade.isLoggable()) {
                        LogFacade.warn("", "")
                    }
                    loader.onUserProfileLoad(null)
                }
            )
        }
    }

    /**
     * A missing or empty entry leaves the current profile unchanged rather than clearing it. Only
     * ucid, avatar, nickname and mobile are restored, so showName and isDefaultNickName keep their
     * UserProfile defaults.
     */
    private fun readSessionFromCache() {
        var cachedProfileData: String? =
            diskCache.getString(SESSION_CACHE_KEY, null)
        if (!TextUtils.isEmpty(cachedProfileData)) {
            profile = UserProfile()
            try {
                val json = JSONObject(cachedProfileData)
                profile!!.ucid = json.optLong("ucid")
                profile!!.avatarUri = json.optString("u_avatar")
                profile!!.nickName = json.optString("u_nick_name")
                profile!!.mobile = json.optString("mobile")
                if (LogFacade.isLoggable())
                    LogFacade.debug(logTag, "readSessionFromCache result:$json")
            } catch (e: Exception) {
                // Parsing failed, so the half-filled profile is discarded.
                profile = null
            }

        }
    }

    /**
     * With forceUpdate false the callback runs synchronously on the caller's thread and may
     * receive null when nothing is cached. With true it arrives later from fetchUserInfoRemote.
     */
    fun loadUserProfile(forceUpdate: Boolean, st: String, loader: UserProfileCallback) {
        if (forceUpdate) {
            fetchUserInfoRemote(st, loader)
        } else {
            readSessionFromCache()
            loader.onUserProfileLoad(profile)
        }
    }

    fun getSuggestInfo(st: String, listener: UserProfileModel.SuggestInfoCallback) {
        // This single instance is written by the work task and read by both the output node and
        // the finish listener.
        val result = TaskResult<QueryUserRecommendAvatarsByServiceTicketRespDTO>()
        val builder = WorkFlow.Builder("GetSuggestInfoTaskExecutor")
        builder.add(AsyncGetSuggestInfoWorkTask(st))
            .addNode(object : OutputProvider<TaskResult<QueryUserRecommendAvatarsByServiceTicketRespDTO>> {
                override fun getOutput(): TaskResult<QueryUserRecommendAvatarsByServiceTicketRespDTO> {
                    return result
                }
            })
        val suggestTaskExecutor: WorkFlow = builder
            .setFallback(
                WorkFlow.createStopWork()
            )
            .setFinishListener(object : WorkFlow.FinishListener {
                // The listener reports the task's values. After a success these are code 1 and the
                // response. After a failure they are the failure's code and message, with data
                // still null.
                override fun onFinished(executor: WorkFlow) {
                    listener.onSuggestResult(result.code, result.message, result.data)
                }
            }).build()
        suggestTaskExecutor.start()
    }

    fun getProfile(): UserProfile? {
        return profile
    }

    /**
     * Reads the disk only while the in-memory profile is null, so repeated calls with an empty
     * cache read the store every time.
     */
    fun getOrLoadProfile(): UserProfile? {
        if (profile == null) {
            readSessionFromCache()
        }
        return profile
    }


    /**
     * Writes the four fields under the same key that readSessionFromCache parses. A JSONException
     * is logged and nothing is stored.
     */
    fun saveSessionToCache(userProfile: UserProfile) {
        val data = JSONObject()
        try {
            data.put("ucid", userProfile.ucid)
            data.put("u_avatar", userProfile.avatarUri)
            data.put("u_nick_name", userProfile.nickName)
            data.put("mobile", userProfile.mobile)

            val result: Boolean = diskCache.putString(SESSION_CACHE_KEY, data.toString())
            if (LogFacade.isLoggable())
                LogFacade.debug(logTag, "saveSessionToCache result:" + result + " , data:" + data)
        } catch (e: JSONException) {
            if (LogFacade.isLoggable())
                LogFacade.info(logTag, "saveSessionToCache failed:$e")
        }
    }

    interface ErrorCallback {
        fun onError(code: Int, msg: String?)
    }

    interface SuggestInfoCallback {
        fun onSuggestResult(code: Int, msg: String?, info: QueryUserRecommendAvatarsByServiceTicketRespDTO?)
    }

    /**
     * An inner class, so each instance holds a reference to the enclosing model. Code starts at 1
     * and message starts empty until the work task overwrites them.
     */
    inner class TaskResult<T>() {
        var code: Int = 1
        var message: String = ""
        var data: T? = null
    }

    inner class AsyncGetSuggestInfoWorkTask(val serviceTicket: String) :
        Work<TaskResult<QueryUserRecommendAvatarsByServiceTicketRespDTO>>("AsyncGetSuggestInfoWorkTask") {

        /**
         * Hands the request to the NETWORK task pool, which in turn launches a coroutine. This try
         * only covers launching the coroutine, so errors inside the request surface through the
         * failure branch instead.
         */
        override fun process(result: TaskResult<QueryUserRecommendAvatarsByServiceTicketRespDTO>): Int {

            TaskDispatcher.execute(TaskMode.NETWORK, Runnable {
                try {
                    GlobalScope.launch {
                        val request = QueryUserInfoByServiceTicketReqDTO().apply {
                            serviceTicket = this@AsyncGetSuggestInfoWorkTask.serviceTicket
                        }
                        requestWithChallenge(
                            reqKey = "queryUserInfoByServiceTicketReqDTO",
                            reqBean = request,
                            request = { params ->
                                accountService.queryUserRecommendAvatarsByServiceTicketRespDTO(
                                    params
                                )
                            },
                            success = { code, msg, respDTO ->
                                result.data = respDTO
                                result.code = 1
                                succeed()
                            },
                            failure = { code, msg ->
                                result.code = code
                                result.message = msg
                                fail()
                            }
                        )
                    }
                } catch (e: Exception) {
                    if (LogFacade.isLoggable()) {
                        LogFacade.warn("AsyncGetSuggestInfoWorkTask", "run task error: ")
                        e.printStackTrace()
                    }
                    // Launching the coroutine threw, so the task reports -9999 with the default
                    // message.
                    result.code = -9999
                    fail()
                }

            })
            // The outcome is reported later through succeed() or fail().
            return 3
        }
    }

    companion object {
        /**
         * The one key used by every read, write and removal of the cached profile.
         */
        private const val SESSION_CACHE_KEY: String =
            "ac_user_profile_disk_key"
    }
}
