/*
 * Caches recommended-account responses in shared preferences as JSON entries stamped with their
 * save time, in one store keyed by localId and another keyed by localId and gameId. Reads treat
 * entries older than the configured invalid time as misses and delete them. Load and refresh fetch
 * fresh data with the current login's service ticket and write the result through
 * saveRecommendAccounts. Refresh first checks the stored entry on a network task and skips the
 * request while its age is under the configured update time. Saving null removes the key.
 */
package cn.brivovia.accountsdk.app.fragment.pullup

import android.content.Context
import app.executor.TaskDispatcher
import app.login4.LoginManager
import app.logging2.Logger
import app.sdk.SdkConfig
import cn.brivovia.accountsdk.base.taskpool.TaskMode
import cn.brivovia.accountsdk.core.network.NewAccountService
import cn.brivovia.accountsdk.core.network.bean.request.QueryGameRecommendAccountsReqDTO
import cn.brivovia.accountsdk.core.network.bean.requestWithChallenge
import cn.brivovia.accountsdk.core.network.bean.response.QueryGameRecommendAccountsRespDTO
import com.alibaba.fastjson.JSON
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.data.DiablobaseData
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 账号缓存(RPC接口返回数据)
 */
object AccountCacheManager {

    private const val ACCOUNTS_CACHE_PREFS_NAME = "SP_RECOMMEND_ACCOUNTS_CACHE"

    private const val GAME_ACCOUNTS_CACHE_PREFS_NAME = "SP_RECOMMEND_GAME_ACCOUNTS_CACHE"

    private const val TAG = "AccountsCacheManager"

    /**
     * Kept as a separate Lazy so the service interface is created on first request, not when the
     * object is initialized.
     */
    private val accountServiceLazy = lazy {
        DiablobaseData.getInstance()
            .createMTopInterface(NewAccountService::class.java)
    }

    private val accountService: NewAccountService by accountServiceLazy

    /**
     * 从磁盘读取的缓存对象
     */
    class CacheEntry2 {
        /**
         * Milliseconds from System.currentTimeMillis at save time; every age check subtracts this
         * from the current time.
         */
        var timestamp: Long = 0 //当前缓存时间

        var response: QueryGameRecommendAccountsRespDTO? = null //这个是缓存
    }

    /**
     * Returns null when the key is missing, empty, unparsable or expired. Example: saved at 1000,
     * now 5000, invalid time 3000 gives age 4000 > 3000, so the key is removed and null returned;
     * an age exactly equal to the limit still counts as valid.
     */
    private fun loadEntry(localId: String): CacheEntry2? {
        val application = DiablobaseApp.getInstance()
        val prefs = application
            .applicationContext
            .getSharedPreferences(ACCOUNTS_CACHE_PREFS_NAME, Context.MODE_PRIVATE)
        if (null != prefs) {
            val data = prefs.getString(localId, "")
            if (data.isNullOrEmpty()) {
                return null
            }
            var entry: CacheEntry2
            try {
                entry = data.let {
                    JSON.parseObject(it, CacheEntry2::class.java)
                }
            } catch (ex: Exception) {
                Logger.logErrorWithThrowable(ex)
                return null
            }

            //超过缓存失效时间则清除缓存
            if (System.currentTimeMillis() - entry.timestamp > SdkConfig.getSysConfig().acCacheConfig.getCacheInvalidTime()) {
                // Removes the stale key so later reads do not parse it again.
                saveRecommendAccounts(localId, null)
                return null
            }
            return entry
        }
        return null
    }

    /**
     * 获取推荐的历史登录账户信息
     */
    fun getRecommendAccounts(): QueryGameRecommendAccountsRespDTO? {
        // Needs login info with a non-empty service ticket; otherwise there is no cache lookup at
        // all.
        val currentLoginInfo = LoginManager.getLoginInfo() ?: return null
        if (currentLoginInfo.serviceTicket.isNullOrEmpty()) {
            return null
        }
        // The Long localId in decimal text form is the cache key, matching what the load and
        // refresh paths save under.
        return getRecommendAccountsForLocalId(currentLoginInfo.localId.toString())
    }

    fun getRecommendAccountsForLocalId(localId: String): QueryGameRecommendAccountsRespDTO? {
        if (localId.isEmpty()) return null
        val entry = loadEntry(localId) ?: return null
        return entry.response
    }

    /**
     * 获取某个游戏的账户缓存
     * @param localId       当前账号的localId
     * @param gameId        当前游戏id
     */
    fun getGameRecommendAccounts(
        localId: String, gameId: String
    ): QueryGameRecommendAccountsRespDTO? {
        // Entries are keyed by localId and gameId joined with a hyphen, for example localId 42 and
        // gameId 1001 give "42-1001".
        if (localId.isEmpty() || gameId.isEmpty()) return null
        val application = DiablobaseApp.getInstance()
        val prefs = application
            .applicationContext
            .getSharedPreferences(GAME_ACCOUNTS_CACHE_PREFS_NAME, Context.MODE_PRIVATE)
        if (null != prefs) {
            val data = prefs.getString("${localId}-${gameId}", "")
            if (data.isNullOrEmpty()) {
                return null
            }
            // This parse has no try block, so a malformed stored string throws out of this method
            // to the caller.
            val entry = data.let {
                JSON.parseObject(it, CacheEntry2::class.java)
            }
            //超过缓存失效时间则清除缓存
            if (System.currentTimeMillis() - entry.timestamp > SdkConfig.getSysConfig().acCacheConfig.getCacheInvalidTime()) {
                saveGameRecommendAccounts(localId, gameId, null)
                return null
            }
            return entry.response
        }
        return null
    }

    /**
     * 手动加载缓存
     */
    fun loadRecommendAccountsCache() {
        Logger.logDebug("加载localid维度的缓存");
        val currentLoginInfo = LoginManager.getLoginInfo() ?: return
        if (currentLoginInfo.serviceTicket.isNullOrEmpty()) {
            return
        }
        // A localId of 0 is treated as no usable account, so nothing is fetched or saved.
        if (currentLoginInfo.localId == 0L) {
            return
        }
        // The request runs in GlobalScope and is not cancelled with any caller. On success the
        // response replaces the cached entry, and a null response removes it. On failure only a
        // log line is written, so the old entry stays.
        GlobalScope.launch {
            requestWithChallenge("reqDTO",
                QueryGameRecommendAccountsReqDTO().apply {
                    this.serviceTicket = currentLoginInfo.serviceTicket
                }, { accountService.queryGameRecommendAccBackup(it) },
                { _, _,
                  data: QueryGameRecommendAccountsRespDTO? ->
                    saveRecommendAccounts(currentLoginInfo.localId.toString(), data)
                },
                { errCode, errMsg ->
                    Logger.logDebug(
                        TAG,
                        "加载localid维度的缓存失败，code = $errCode, msg = $errMsg"
                    )
                })
        }
    }

    /**
     * 根据localid保持推荐账号列表缓存
     */
    fun saveRecommendAccounts(localId: String, recommendAccounts: QueryGameRecommendAccountsRespDTO?) {
        if (localId.isEmpty()) return
        val prefs = DiablobaseApp.getInstance().applicationContext
            ?.getSharedPreferences(ACCOUNTS_CACHE_PREFS_NAME, Context.MODE_PRIVATE)
        if (null != prefs) {
            val edit = prefs.edit()
            if (null != edit) {
                if (recommendAccounts == null) {
                    // apply commits the removal asynchronously, so a read straight afterwards on
                    // another thread may still see the old value.
                    edit.remove(localId).apply()
                } else {
                    // A new timestamp on every save restarts both the invalid-time and update-time
                    // windows.
                    val entry = CacheEntry2()
                    entry.timestamp = System.currentTimeMillis()
                    entry.response = recommendAccounts
                    edit.putString(localId, JSON.toJSONString(entry)).apply()
                }
            }
        }
    }

    /**
     * 更新已有本地账号缓存
     */
    fun refreshRecommendAccountsCache() {
        Logger.logDebug("刷新localid维度的缓存");
        val currentLoginInfo = LoginManager.getLoginInfo() ?: return
        if (currentLoginInfo.serviceTicket.isNullOrEmpty()) {
            return
        }
        if (currentLoginInfo.localId == 0L) {
            return
        }
        // The freshness check runs on the network task pool, since loadEntry reads preferences
        // from disk and may also delete an expired entry.
        TaskDispatcher.execute(TaskMode.NETWORK, Runnable {
            val entry = loadEntry(currentLoginInfo.localId.toString())
            // Example: update time 600000 and entry age 300000 gives a skip. A missing, unparsable
            // or expired entry arrives here as null and always triggers the request.
            if (entry != null && (System.currentTimeMillis() - entry.timestamp) < SdkConfig.getSysConfig().acCacheConfig.getCacheUpdateTime()) {
                Logger.logDebug("缓存还在有效期内，无需更新")
                return@Runnable
            }
            GlobalScope.launch {
                requestWithChallenge("reqDTO",
                    QueryGameRecommendAccountsReqDTO().apply {
                        this.serviceTicket = currentLoginInfo.serviceTicket
                    }, { accountService.queryGameRecommendAccBackup(it) },
                    { _, _, data: QueryGameRecommendAccountsRespDTO? ->
                        saveRecommendAccounts(currentLoginInfo.localId.toString(), data)
                    },
                    { errCode, errMsg ->
                        Logger.logDebug(
                            TAG,
                            "加载localid维度的缓存失败，code = $errCode, msg = $errMsg"
                        )
                    })
            }
        })
    }

    /**
     * 根据localId和gameId保持推荐账号列表缓存
     */
    fun saveGameRecommendAccounts(
        localId: String,
        gameId: String,
        recommendAccounts: QueryGameRecommendAccountsRespDTO?) {
        if (localId.isEmpty() || gameId.isEmpty()) return
        // Uses the same hyphen-joined key format that getGameRecommendAccounts reads.
        val cacheKey = "${localId}-${gameId}"
        val prefs = DiablobaseApp.getInstance().applicationContext
            .getSharedPreferences(GAME_ACCOUNTS_CACHE_PREFS_NAME, Context.MODE_PRIVATE)
        if (null != prefs) {
            val edit = prefs.edit()
            if (null != edit) {
                // A null response clears this game's entry, which is also how expired entries are
                // dropped on read.
                if (recommendAccounts == null) {
                    edit.remove(cacheKey).apply()
                } else {
                    val entry = CacheEntry2()
                    entry.timestamp = System.currentTimeMillis()
                    entry.response = recommendAccounts
                    edit.putString(cacheKey, JSON.toJSONString(entry)).apply()
                }
            }
        }
    }
}
