/*
 * Builds the app's tab feature list from remote configuration and keeps it in the shared `config`
 * singleton state. `init` registers navigation interceptors and indexes `FeatureRegistry` entries
 * by feature id, then runs `loadConfig`. `loadConfig` reads the remote `tabFeatureList`, or parses
 * a built-in JSON when that is empty, and fills each entry's missing tab fields from the registry.
 * Only entries that pass `isValid` are kept. `getValidConfig` logs and reloads when the list is
 * unusable, and a config-update callback reloads whenever remote configs change.
 */
package app.feature

import android.text.TextUtils
import app.config.store.ConfigUpdateListener
import cn.brivovia.gamemanager.business.common.stat.WebViewIntercept
import cn.brivovia.library.appconfigs.NGAppConfigs
import cn.brivovia.library.featurelist.navigationintercaeptor.FeatureListInterceptor
import cn.brivovia.library.featurelist.pojo.FeatureConfig
import cn.brivovia.library.featurelist.pojo.FeatureListConfig
import cn.brivovia.library.featurelist.pojo.FeatureRegisterInfo
import cn.brivovia.library.network.impl.host.NGHost
import cn.brivovia.library.stat.BizLogBuilder2
import com.alibaba.fastjson.JSON
import com.r2.diablo.arch.component.navigation.Navigation
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object FeatureListManager {
    /**
     * Each load replaces this object, so references taken earlier keep the old list; reading it
     * before the first `loadConfig` throws because it is lateinit.
     */
    lateinit var config: FeatureListConfig

    /**
     * Set to true only after `init` has run `loadConfig`, so it also tells whether `config` has
     * been assigned.
     */
    var initialized = false

    /**
     * Keyed by featureId; if the registry has a duplicate id, the later entry overwrites the
     * earlier one.
     */
    private val registerInfos = HashMap<String, FeatureRegisterInfo>()

    private fun registerUpdateListener() {
        // Every remote config update rebuilds the whole list through `loadConfig`.
        NGAppConfigs.addCallback(object : ConfigUpdateListener {
            override fun onUpdated() {
                loadConfig()
            }

        })
    }

    @JvmStatic
    fun getValidConfig(): FeatureListConfig {
        // The `||` short-circuits, so when not initialized `config` is never read; without that
        // order an uninitialized lateinit would throw here.
        if (!initialized || config.tabFeatureList.isNullOrEmpty()) {
            // Falls back to "-" when no global configs exist, so the log always gets a value to
            // encode.
            val value = NGAppConfigs.globalConfigs?.toJSONString() ?: "-"
            try {
                BizLogBuilder2.makeTech("feature_list_empty_error")
                    .put("k1", URLEncoder.encode(value, "UTF-8"))
                    .put("k2", initialized)
                    .commitDirect()
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            // The reload can still yield an empty list, and `config` is returned regardless.
            loadConfig()
        }
        return config
    }

    @JvmStatic
    fun init() {
        Navigation.addInterceptor(FeatureListInterceptor())
        Navigation.addInterceptor(WebViewIntercept())
        // The registry must be indexed before `loadConfig`, otherwise no entry would receive its
        // `registerInfo` or default tab fields.
        for (info in FeatureRegistry.featureList) {
            registerInfos[info.featureId] = info
        }
        // The update listener is only added while configs have not been fetched, so later arrivals
        // trigger a rebuild.
        if (!NGAppConfigs.isFetched()) {
            registerUpdateListener()
        }
        loadConfig()
        // Set after the first load, so `getValidConfig` sees a non-initialized state until
        // `config` is assigned.
        initialized = true
    }

    @JvmStatic
    fun loadConfig() {
        // Null when the key is absent; empty arrays are treated the same way below.
        var tabFeatureList =
            NGAppConfigs.getConfig<Array<FeatureConfig>>("tabFeatureList", Array<FeatureConfig>::class.java)
        if (tabFeatureList.isNullOrEmpty()) {
            try {
                // Built-in fallback used when no tab list was delivered
                val MOCK_JSON_STRING =
                    when (NGHost.MTOP_SERVICE.isPrepare()) {
                        // Used when `isPrepare()` is false.
                        false -> """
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
            "webUrl": "https:\/\/h5.site.example\/app\/lxg\/webapp-ice\/search.html?supportHGesture=false&pha=true&status_bar_transparent=true&seamlessRefresh=true&x-preload=true"
          },
          {
            "name": "内容",
            "pageName": "search_srp_content",
            "tabId": "content",
            "webUrl": "http:\/\/play.web.site.example\/search\/content"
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
              "url": "https:\/\/h5.site.example\/gaming\/page?fullscreen=true&status_bar_light=false"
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
                        // Used when `isPrepare()` is true; it differs from the other branch in its
                        // feature ids (findGameNew, mineNew) and in its URLs.
                        true -> """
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
            "webUrl": "https:\/\/pre-h5.site.example\/app\/lxg\/webapp-ice\/search.html?supportHGesture=false&pha=true&status_bar_transparent=true&seamlessRefresh=true&x-preload=true&isDebug=1"
          },
          {
            "name": "内容",
            "pageName": "search_srp_content",
            "tabId": "content",
            "webUrl": "http:\/\/pre-play.web.site.example\/search\/content"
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
              "url": "https:\/\/pre-h5.site.example\/gaming\/page?fullscreen=true&status_bar_light=false"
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
                    }

                // Only the `tabFeatureList` array is taken from this JSON; routers,
                // searchResultPages and other keys are ignored.
                tabFeatureList =
                    JSON.parseObject(MOCK_JSON_STRING).getObject("tabFeatureList", Array<FeatureConfig>::class.java)
            } catch (e: Exception) {
                // On a parse failure `tabFeatureList` keeps its null or empty value, so the
                // resulting `config` has an empty list.
                e.printStackTrace()
            }
            // This is logged whenever the remote list was empty, even if the built-in JSON parsed
            // successfully.
            BizLogBuilder2.makeTech("feature_list_empty_error")
                .put("k1", URLEncoder.encode(NGAppConfigs.globalConfigs?.toJSONString() ?: "-", "UTF-8"))
                .commitDirect()
        }
        // 更新注册信息
        val configList = ArrayList<FeatureConfig>()
        if (tabFeatureList != null) {
            for (config in tabFeatureList) {
                // Example: `{"featureId":"homeV3"}` has no tabId, so if the registry holds homeV3
                // its tabId, tabName and className are copied in; "rank" carries its own tabId and
                // keeps its values, only gaining `registerInfo`.
                val info = registerInfos[config.featureId]
                if (info != null) {
                    config.registerInfo = info
                    // The tab fields are copied only when tabId is empty, so a config that sets
                    // tabId but omits tabName or className keeps those blank.
                    if (TextUtils.isEmpty(config.tabId)) {
                        config.tabId = info.tabId
                        config.tabName = info.tabName
                        config.className = info.className
                    }
                }
                // Entries rejected by `isValid` are dropped silently, including ids the registry
                // does not know, if they lack tab data.
                if (config.isValid) {
                    configList.add(config)
                }
            }
        }
        // 更新到config中
        config = FeatureListConfig().apply {
            this.tabFeatureList = configList
            this.isRefresh = NGAppConfigs.isRefreshRequired()
        }
    }

    /**
     * Returns true if the id appears in the tab list or the second-page list. It requires `config`
     * to be loaded first, and null lists count as no match.
     */
    fun hasFeature(featureId: String): Boolean {
        var find = false
        // The scan has no early exit; every element of both lists is visited even after a match.
        config.tabFeatureList?.forEach {
            if (it.featureId == featureId) {
                find = true
            }
        }
        config.secondPageFeatureList?.forEach {
            if (it.featureId == featureId) {
                find = true
            }
        }
        return find
    }
}
