/*
 * Keeps recent account lists per local id and game id in a private SharedPreferences file. Each
 * list is stored under the key localId-gameId as the JSON of an AccountsCacheEntry that holds the
 * list and the time it was saved. Saving stamps the current time. Reading parses the entry and
 * returns the list only while its age is within the configured invalid time; otherwise it deletes
 * the entry and returns null. Both paths do nothing, or return null, for an empty id or when
 * AccountContext gives no context.
 */
package account.cache

import android.content.Context
import cn.brivovia.unifiedaccount.app.AccountContext
import cn.brivovia.unifiedaccount.app.fragment.pullup.bean.GameAccountInfoBean
import com.alibaba.fastjson.JSON
import app.sdk.SdkConfig as AccountDebug

/**
 * 账号缓存
 */
object AccountsCache {

    private const val TAG = "AccountsCacheManager"
    private const val ACCOUNTS_PREFS = "SP_RECOMMEND_UNIFIED_ACCOUNTS_CACHE"
    private const val GAME_ACCOUNTS_PREFS = "SP_RECOMMEND_UNIFIED_GAME_ACCOUNTS_CACHE"

    fun getRecommendAccounts(localId: String, gameId: String): List<GameAccountInfoBean>? {
        if (localId.isEmpty() || gameId.isEmpty()) {
            // 如果无效，返回null
            return null
        }

        val instance = AccountContext.get()
        val context = instance.getContext()
        val sp = context?.getSharedPreferences(GAME_ACCOUNTS_PREFS, Context.MODE_PRIVATE)
        sp?.let { prefs ->
            val accountStr = prefs.getString("$localId-$gameId", "")


            if (accountStr.isNullOrEmpty()) {
                return null
            }
            val cache = JSON.parseObject(accountStr!!, AccountsCacheEntry::class.java)
            val timestamp = cache.timestamp
            // Age in milliseconds is compared with a strict greater-than: with an invalid time of
            // 60000, an entry saved at 1000 is still returned at 61000 and removed at 61001.
            if (System.currentTimeMillis() - timestamp > AccountDebug.getSysConfig().getAcCacheConfig()
                    .getCacheInvalidTime()
            ) {
                //清除过期；
                saveRecommendAccounts(localId, gameId, null);
                return null
            } else {
                // May be null when the stored JSON carries no accounts field.
                return cache.accounts
            }
        }
        return null
    }

    /**
     * 保存某个子游戏的账号列表
     */
    fun saveRecommendAccounts(localId: String, gameId: String, accounts: List<GameAccountInfoBean>?) {
        if (localId.isEmpty() || gameId.isEmpty()) {
            // 如果无效
            return
        }

        val key = "$localId-$gameId"

        val instance = AccountContext.get()
        instance.getContext()?.let {
            val sp = it.getSharedPreferences(GAME_ACCOUNTS_PREFS, Context.MODE_PRIVATE)
            val edit = sp?.edit()
            edit?.let { editor ->
                if (accounts == null || accounts.isEmpty()) {
                    // Null and empty lists both delete the key, so saving an empty list makes the
                    // next read return null rather than an empty list.
                    editor.remove(key).apply()
                } else {
                    val cacheEntry = AccountsCacheEntry().apply {
                        // Each save restarts the expiry window for that key.
                        timestamp = System.currentTimeMillis()
                        this.accounts = accounts
                    }

                    editor.putString(key, JSON.toJSONString(cacheEntry)).apply()
                }
            }
        }
    }


    /**
     * 缓存某个子游戏的账号列表及缓存时间
     */
    class AccountsCacheEntry {
        // 缓存时间
        var timestamp: Long = 0
        var accounts: List<GameAccountInfoBean>? = null
    }

}
