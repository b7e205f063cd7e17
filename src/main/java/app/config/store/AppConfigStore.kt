package app.config.store

import android.text.TextUtils
import app.threads2.TaskExecutors
import cn.brivovia.library.network.impl.host.NGHost
import cn.brivovia.library.util.JsonUtil
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage

/**
 * Remote config comes from memory, then storage, then a built-in default. Lookups try remote
 * before local and cache hits per key.
 */
open class AppConfigStore {

    companion object {
        const val KEY_APP_CONFIGS = "key_app_configs"
    }

    private val storage = DiablobaseLocalStorage.getDefaultInstance()

    private var remoteConfig: JSONObject? = null   //从接口获取的

    private var localConfig: JSONObject? = null    // APP本地配置

    /**
     * Holds values found in either config. Every saveAppConfigs clears it.
     */
    private val memoryCache: HashMap<String, Any> = HashMap()

    /**
     * Also holds defaults and is never cleared here, so values read through getConfigOrDefault
     * outlive saveAppConfigs.
     */
    private val valueCache: HashMap<String, Any> = HashMap()

    open fun getAppConfigs(): JSONObject? {
        if (remoteConfig == null) {
            // Storage is read only while remoteConfig is null. Once set, even to an empty object,
            // later calls and reload return it unchanged.
            val storageData = storage.getString(KEY_APP_CONFIGS)
            if (storageData != null) {
                remoteConfig = JSON.parseObject(storageData)
            } else {
                // 本地未缓存配置时使用默认配置
                val json = if (NGHost.MTOP_SERVICE.isPrepare) {
                    """
{
        "routers": [
          {
            "replaceTarget": "cn.brivovia.gamemanager.modules.main.home.HomeFragmentV2",
            "target": "cn.brivovia.gamemanager.modules.main.home.HomeFragment"
          },
          {
            "replaceTarget": "cn.brivovia.gamemanager.modules.searchnew.fragment.SearchControllerFragment",
            "target": "cn.brivovia.gamemanager.modules.search.fragment.SearchControllerFragment"
          }
        ],
        "searchResultPages": [
          {
            "name": "游戏",
            "pageName": "search_srp_total",
            "tabId": "total",
            "webUrl": "https:\/\/pre-h5.portal.example\/app\/team\/webapp-ice\/search.html?supportHGesture=false&pha=true&status_bar_transparent=true&seamlessRefresh=true&x-preload=true&isDebug=1"
          },
          {
            "name": "内容",
            "pageName": "search_srp_content",
            "tabId": "content",
            "webUrl": "http:\/\/pre-play.web.portal.example\/search\/content"
          }
        ],
        "isShowGuide": false,
        "tabFeatureList": [
          {
            "featureId": "homeV3"
          },
          {
            "featureId": "findGameNew"
          },
          {
              "tabId": "rank",
              "tabName": "榜单",
              "extra": {
                "search_bar_from": "rank",
                "subFragment": "{\"className\":\"cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.fragment.RankHomeFragment\",\"extra\":{\"has_tolbar\":false, \"page_name_prefix\":\"bd_\"}}"
              },
              "className": "cn.brivovia.gamemanager.modules.main.home.HeadSearchFragment",
              "type": "expand",
              "featureId": "rank"
          },
          {
            "className": "com.r2.diablo.container.CaldeTroFragment",
            "extra": {
              "fullscreen": true,
              "has_tolbar": false,
              "preload_tag": "playing",
              "url": "https:\/\/pre-h5.portal.example\/gaming\/page?fullscreen=true&status_bar_light=false"
            },
            "featureId": "playing",
            "tabId": "playing",
            "tabName": "正在玩",
            "type": "expand"
          },
          {
            "featureId": "mineNew"
          }
        ],
        "updateType": "sync|refresh"
      }
    """
                } else {
                    """
{
        "routers": [
          {
            "replaceTarget": "cn.brivovia.gamemanager.modules.main.home.HomeFragmentV2",
            "target": "cn.brivovia.gamemanager.modules.main.home.HomeFragment"
          },
          {
            "replaceTarget": "cn.brivovia.gamemanager.modules.searchnew.fragment.SearchControllerFragment",
            "target": "cn.brivovia.gamemanager.modules.search.fragment.SearchControllerFragment"
          }
        ],
        "searchResultPages": [
          {
            "name": "游戏",
            "pageName": "search_srp_total",
            "tabId": "total",
            "webUrl": "https:\/\/h5.portal.example\/app\/team\/webapp-ice\/search.html?supportHGesture=false&pha=true&status_bar_transparent=true&seamlessRefresh=true&x-preload=true"
          },
          {
            "name": "内容",
            "pageName": "search_srp_content",
            "tabId": "content",
            "webUrl": "http:\/\/play.web.portal.example\/search\/content"
          }
        ],
        "isShowGuide": false,
        "tabFeatureList": [
          {
            "featureId": "homeV3"
          },
          {
            "featureId": "findGame"
          },
          {
              "tabId": "rank",
              "tabName": "榜单",
              "extra": {
                "search_bar_from": "rank",
                "subFragment": "{\"className\":\"cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.fragment.RankHomeFragment\",\"extra\":{\"has_tolbar\":false, \"page_name_prefix\":\"bd_\"}}"
              },
              "className": "cn.brivovia.gamemanager.modules.main.home.HeadSearchFragment",
              "type": "expand",
              "featureId": "rank"
          },
          {
            "className": "com.r2.diablo.container.CaldeTroFragment",
            "extra": {
              "fullscreen": true,
              "has_tolbar": false,
              "preload_tag": "playing",
              "url": "https:\/\/h5.portal.example\/gaming\/page?fullscreen=true&status_bar_light=false"
            },
            "featureId": "playing",
            "tabId": "playing",
            "tabName": "正在玩",
            "type": "expand"
          },
          {
            "featureId": "mine"
          }
        ],
        "updateType": "sync|refresh"
      }
    """
                }
                // isPrepare picks the pre-release default. The default is saved as remote config,
                // with localConfig cleared and the raw text persisted, so the next launch reads it
                // from storage.
                saveAppConfigs(null, JSON.parseObject(json),json)
            }
        }
        return remoteConfig
    }

    /**
     * Cache hits skip the type check. A key cached under a different class returns that object,
     * and the mismatch surfaces as a ClassCastException at the caller.
     */
    open fun <T> getConfig(key: String, clazz: Class<T>): T? {
        var value = memoryCache[key]
        if (value != null) return value as T
        try {
            // When both configs hold a key, remote wins.
            var configs = remoteConfig
            if (configs == null) {
                configs = getAppConfigs()
            }
            if (configs != null) {
                value = configs.getObject(key, clazz)
                if (value != null) {
                    memoryCache[key] = value
                    return value as T
                }
            }
            configs = localConfig
            if (configs != null) {
                value = configs.getObject(key, clazz)
                if (value != null) {
                    memoryCache[key] = value
                    return value as T
                }
            }
        } catch (e: Exception) {
            // Any failure during a conversion is logged and yields null. A failure on remote also
            // skips the local lookup.
            e.printStackTrace()
        }
        return null
    }

    open fun <T> getConfigOrDefault(
        key: String,
        clazz: Class<T>,
        defaultValue: T?
    ): T? {
        // A cached value wins even if the config was saved again later.
        var value = valueCache[key]
        if (value != null) {
            return value as T?
        }
        value = getConfig(key, clazz)
        if (value == null) {
            value = defaultValue
        }
        // A null result with a null default is not cached, so the lookup runs again on the next
        // call.
        if (value != null) {
            valueCache[key] = value
        }
        return value as T?
    }


    open fun reload() {
        getAppConfigs()
    }


    /**
     * 异步保存应用级配置
     *
     * @param localData   本地配置
     * @param remoteData   远程的配置
     */
    open fun  saveAppConfigs(localData: JSONObject?, remoteData: JSONObject?,json:String? = null) {
        // Cleared before the swap so getConfig cannot return values from the previous configs.
        memoryCache.clear()
        remoteConfig = remoteData
        localConfig = localData
        // Memory is updated at once, while storage is written later on a background task.
        TaskExecutors.execute {
            // A given raw string is stored as is; otherwise remoteData is serialised.
            if (TextUtils.isEmpty(json)) {
                storage.put(KEY_APP_CONFIGS, JsonUtil.toJsonString(remoteData))
            } else {
                storage.put(KEY_APP_CONFIGS, json)
            }
        }
    }

}
