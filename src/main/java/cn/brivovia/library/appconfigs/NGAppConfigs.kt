/*
 * Keeps app-wide key-value configuration from the server in an AppConfigStore and writes its A/B
 * test marks into the logging channels. initialize() reloads the stored configs, applies the
 * stored marks, refreshes redirect rules and registers an account-status listener, which only
 * triggers refetches once fetched is true. fetchConfigs() records the account localId and sends
 * the startup request. A success goes through applyConfigs, which saves the data, sets fetched,
 * persists the abtests value, applies the marks, refreshes redirects and notifies listeners. A
 * failure only sets fetched and notifies, and applyJson feeds a JSON string down the same success
 * path. In the main process, applying marks also sends an IPC command to NGAppConfigsExecutor,
 * which reads the persisted value back and applies the marks again.
 */
package cn.brivovia.library.appconfigs

import android.os.Bundle
import android.util.Log

import cn.brivovia.gamemanager.business.common.account.adapter.AccountCommonConst
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import cn.brivovia.library.navredirect.NavigationRedirectInterceptor
import cn.brivovia.library.network.DataCallback
import cn.brivovia.library.network.impl.NGRequest
import cn.brivovia.library.network.impl.host.NGHost
import cn.brivovia.library.stat.BizLogBuilder2
import cn.brivovia.library.stat.BizLogFacade

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage

import framework.FrameworkFacade

import ipc.IPCManager
import app.process.ProcessManager

import app.config.store.AppConfigStore
import app.config.store.ConfigUpdateListener

import metalog.MetaLogManager

import kotlin.jvm.JvmStatic

import java.util.concurrent.CopyOnWriteArraySet

/**
 * 通用云配置管理（应用级）
 */
object NGAppConfigs {

    /**
     * isRefreshRequired and isSyncRequired read this value and match by substring, so
     * "sync|refresh" makes both return true.
     */
    private const val KEY_UPDATE_TYPE = "updateType"
    private const val KEY_AB_TESTS: String = "abtests"
    /**
     * Local storage key that applyConfigs writes the abtests value under, so
     * stainConfigsInSubProcess can read it back without the config store.
     */
    private const val KEY_AB_TESTS_VALUE = "key_ab_tests_value"
    /**
     * Becomes true after the first fetch outcome, whether success or failure, and after applyJson.
     * The account listener ignores every notification until then.
     */
    private var fetched: Boolean = false
    /**
     * Adding the same listener twice keeps one entry, and iterating stays valid while other
     * threads add or remove listeners.
     */
    private val callbacks: CopyOnWriteArraySet<ConfigUpdateListener> = CopyOnWriteArraySet()

    private val configStore = AppConfigStore()

    /**
     * Holds the account localId read at the start of the latest fetchConfigs and is empty before
     * that. On login it is compared to decide whether the configs belong to another account.
     */
    private var localId: String = ""

    private val accountStatusListener = INotify { notification ->
        if (fetched && notification != null && notification.name == "base_biz_account_status_change") {
            val status = notification.bundle.getString("account_status")
            // A change to logged-out always refetches. A change to logged-in refetches only when
            // the account differs from the one used for the last fetch; other status values do
            // nothing.
            if (AccountCommonConst.Status.UNLOGINED.toString() == status) {
                // 未登录时总是重新获取一次
                fetchConfigs()
            } else if (AccountCommonConst.Status.LOGINED.toString() == status) {
                // 登录只是在账号不一致的时候才重新获取
                val account = AccountHelper.getAccountManager()
                if (localId != account.localId) {
                    fetchConfigs()
                }
            }
        }
    }

    /**
     * 所有 KV 配置数据
     */
    @JvmStatic
    val globalConfigs: JSONObject?
        get() = configStore.getAppConfigs()

    @JvmStatic
    fun <T> getConfig(key: String, clazz: Class<T>): T? {
        // The store's result is returned as is and may be null.
        return configStore.getConfig(key, clazz)
    }

    @JvmStatic
    fun <T> getConfigOrDefault(key: String, clazz: Class<T>, default: T): T {
        // The default is used only when the store yields null.
        return configStore.getConfig(key, clazz) ?: default
    }

    @JvmStatic
    fun getAbTests(): String {
        // With no abtests string stored, the literal text "null" is returned, so the log channels
        // receive that text rather than an empty value.
        return getConfigOrDefault(KEY_AB_TESTS, String::class.java, "null")
    }

    @JvmStatic
    fun <T> getConfigOrNull(key: String, clazz: Class<T>): T? {
        return getConfigWithFallback(key, clazz, null)
    }

    @JvmStatic
    fun <T> getConfigWithFallback(key: String, clazz: Class<T>, fallback: T?): T? {
        // The fallback goes to the store and is applied again if the store still returns null, so
        // a null store result always ends as the fallback.
        return configStore.getConfigOrDefault(key, clazz, fallback) ?: fallback
    }

    @JvmStatic
    fun isFetched(): Boolean {
        return fetched
    }

    @JvmStatic
    fun setFetched(fetched: Boolean) {
        // Changes the gate the account listener checks, so clearing it stops refetches on status
        // changes until the next fetch outcome.
        this.fetched = fetched
    }

    @JvmStatic
    fun initialize() {
        Log.d("NGAppConfigs","init")
        // Reloading must come first so getAbTests below reads the persisted configs and not an
        // empty store.
        configStore.reload()
        stainConfigs(getAbTests())
        NavigationRedirectInterceptor.refreshRedirectRules()

        // 监听登录状态变化
        val fm = FrameworkFacade.getInstance()
        // The listener takes effect only after this registration, so status changes before
        // initialize() are not seen.
        fm.environment.registerNotification(
            "base_biz_account_status_change",
            accountStatusListener
        )
    }

    /**
     * 判断更新类型是否包含刷新
     */
    @JvmStatic
    fun isRefreshRequired(): Boolean {
        // Returns false when updateType is missing or not a string. Any value containing "refresh"
        // counts, for example "sync|refresh".
        return getConfig(KEY_UPDATE_TYPE, String::class.java)?.contains("refresh") ?: false
    }

    /**
     * 判断更新类型是否包含同步
     */
    @JvmStatic
    fun isSyncRequired(): Boolean {
        // Returns false when updateType is missing. Any value containing "sync" counts.
        return getConfig(KEY_UPDATE_TYPE, String::class.java)?.contains("sync") ?: false
    }

    /**
     * 更新回调
     */
    @JvmStatic
    fun addCallback(callback: ConfigUpdateListener) {
        callbacks.add(callback)
    }

    /** 同 addCallback */
    @JvmStatic
    fun registerUpdateListener(callback: ConfigUpdateListener) = addCallback(callback)

    @JvmStatic
    fun reset() {
    }

    @JvmStatic
    fun fetchConfigs() {
        Log.d("NGAppConfigs","fetch")
        // Captured before the request goes out, so the login check compares against the account
        // that was current when the fetch began.
        localId = AccountHelper.getAccountManager().localId
        val request = NGRequest.createMtop("mtop.selberix.ng.game.box.bootstrap.startup")
        request.execute(object : DataCallback<JSONObject> {
            override fun onSuccess(data: JSONObject) {
                Log.d("NGAppConfigs","fetch success.")
                // The response may lack globalConfigs, and applyConfigs then falls back to the
                // built-in JSON.
                applyConfigs(data, data.getJSONObject("globalConfigs"))
            }

            override fun onFailure(errorCode: String, errorMessage: String) {
                Log.d("NGAppConfigs","fetch failure, $errorCode, $errorMessage")
                // The stored configs stay unchanged, but fetched is still set and listeners are
                // still notified, so waiting code proceeds and the account listener becomes
                // active.
                fetched = true
                notifyCallbacks()
            }
        })
    }

    @JvmStatic
    fun applyJson(json: String) {
        val jsonObject = JSON.parseObject(json)
        // Goes through the same apply path as a fetch but does not update localId.
        applyConfigs(jsonObject, jsonObject.getJSONObject("globalConfigs"))
    }

    @JvmStatic
    fun removeCallback(callback: ConfigUpdateListener) {
        // Removing a listener that was never added leaves the set unchanged.
        if (callbacks.contains(callback)) {
            callbacks.remove(callback)
        }
    }

    private fun applyConfigs(data: JSONObject, configs: JSONObject?) {
        // With no globalConfigs, one of two built-in configs is parsed, chosen by
        // NGHost.MTOP_SERVICE.isPrepare(). The two differ in their web addresses and in the second
        // and last tab featureIds. Both set updateType to "sync|refresh".
        var configsNew = configs ?: if (NGHost.MTOP_SERVICE.isPrepare()) {
            JSON.parseObject(
            "\n" +
            "{\n" +
            "        \"routers\": [\n" +
            "          {\n" +
            "            \"replaceTarget\": \"cn.brivovia.gamemanager.modules.main.home.HomeFragmentV2\",\n" +
            "            \"target\": \"cn.brivovia.gamemanager.modules.main.home.HomeFragment\"\n" +
            "          },\n" +
            "          {\n" +
            "            \"replaceTarget\": \"cn.brivovia.gamemanager.modules.searchnew.fragment.SearchControllerFragment\",\n" +
            "            \"target\": \"cn.brivovia.gamemanager.modules.search.fragment.SearchControllerFragment\"\n" +
            "          }\n" +
            "        ],\n" +
            "        \"searchResultPages\": [\n" +
            "          {\n" +
            "            \"name\": \"游戏\",\n" +
            "            \"pageName\": \"search_srp_total\",\n" +
            "            \"tabId\": \"total\",\n" +
            "            \"webUrl\": \"https:\\/\\/pre-h5.web.example\\/app\\/portal\\/webapp-ice\\/search.html?supportHGesture=false&pha=true&status_bar_transparent=true&seamlessRefresh=true&x-preload=true&isDebug=1\"\n" +
            "          },\n" +
            "          {\n" +
            "            \"name\": \"内容\",\n" +
            "            \"pageName\": \"search_srp_content\",\n" +
            "            \"tabId\": \"content\",\n" +
            "            \"webUrl\": \"http:\\/\\/pre-play.web.example\\/search\\/content\"\n" +
            "          }\n" +
            "        ],\n" +
            "        \"isShowGuide\": false,\n" +
            "        \"tabFeatureList\": [\n" +
            "          {\n" +
            "            \"featureId\": \"homeV3\"\n" +
            "          },\n" +
            "          {\n" +
            "            \"featureId\": \"findGameNew\"\n" +
            "          },\n" +
            "          {\n" +
            "              \"tabId\": \"rank\",\n" +
            "              \"tabName\": \"榜单\",\n" +
            "              \"extra\": {\n" +
            "                \"search_bar_from\": \"rank\",\n" +
            "                \"subFragment\": \"{\\\"className\\\":\\\"cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.fragment.RankHomeFragment\\\",\\\"extra\\\":{\\\"has_tolbar\\\":false, \\\"page_name_prefix\\\":\\\"bd_\\\"}}\"\n" +
            "              },\n" +
            "              \"className\": \"cn.brivovia.gamemanager.modules.main.home.HeadSearchFragment\",\n" +
            "              \"type\": \"expand\",\n" +
            "              \"featureId\": \"rank\"\n" +
            "          },\n" +
            "          {\n" +
            "            \"className\": \"com.r2.diablo.container.CaldeTroFragment\",\n" +
            "            \"extra\": {\n" +
            "              \"fullscreen\": true,\n" +
            "              \"has_tolbar\": false,\n" +
            "              \"preload_tag\": \"playing\",\n" +
            "              \"url\": \"https:\\/\\/pre-h5.web.example\\/gaming\\/page?fullscreen=true&status_bar_light=false\"\n" +
            "            },\n" +
            "            \"featureId\": \"playing\",\n" +
            "            \"tabId\": \"playing\",\n" +
            "            \"tabName\": \"正在玩\",\n" +
            "            \"type\": \"expand\"\n" +
            "          },\n" +
            "          {\n" +
            "            \"featureId\": \"mineNew\"\n" +
            "          }\n" +
            "        ],\n" +
            "        \"updateType\": \"sync|refresh\"\n" +
            "      }\n" +
            "    "
            )
        } else {
            // Built-in config used when isPrepare() is false.
            JSON.parseObject(
            "\n" +
            "{\n" +
            "        \"routers\": [\n" +
            "          {\n" +
            "            \"replaceTarget\": \"cn.brivovia.gamemanager.modules.main.home.HomeFragmentV2\",\n" +
            "            \"target\": \"cn.brivovia.gamemanager.modules.main.home.HomeFragment\"\n" +
            "          },\n" +
            "          {\n" +
            "            \"replaceTarget\": \"cn.brivovia.gamemanager.modules.searchnew.fragment.SearchControllerFragment\",\n" +
            "            \"target\": \"cn.brivovia.gamemanager.modules.search.fragment.SearchControllerFragment\"\n" +
            "          }\n" +
            "        ],\n" +
            "        \"searchResultPages\": [\n" +
            "          {\n" +
            "            \"name\": \"游戏\",\n" +
            "            \"pageName\": \"search_srp_total\",\n" +
            "            \"tabId\": \"total\",\n" +
            "            \"webUrl\": \"https:\\/\\/h5.web.example\\/app\\/portal\\/webapp-ice\\/search.html?supportHGesture=false&pha=true&status_bar_transparent=true&seamlessRefresh=true&x-preload=true\"\n" +
            "          },\n" +
            "          {\n" +
            "            \"name\": \"内容\",\n" +
            "            \"pageName\": \"search_srp_content\",\n" +
            "            \"tabId\": \"content\",\n" +
            "            \"webUrl\": \"http:\\/\\/play.web.example\\/search\\/content\"\n" +
            "          }\n" +
            "        ],\n" +
            "        \"isShowGuide\": false,\n" +
            "        \"tabFeatureList\": [\n" +
            "          {\n" +
            "            \"featureId\": \"homeV3\"\n" +
            "          },\n" +
            "          {\n" +
            "            \"featureId\": \"findGame\"\n" +
            "          },\n" +
            "          {\n" +
            "              \"tabId\": \"rank\",\n" +
            "              \"tabName\": \"榜单\",\n" +
            "              \"extra\": {\n" +
            "                \"search_bar_from\": \"rank\",\n" +
            "                \"subFragment\": \"{\\\"className\\\":\\\"cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.fragment.RankHomeFragment\\\",\\\"extra\\\":{\\\"has_tolbar\\\":false, \\\"page_name_prefix\\\":\\\"bd_\\\"}}\"\n" +
            "              },\n" +
            "              \"className\": \"cn.brivovia.gamemanager.modules.main.home.HeadSearchFragment\",\n" +
            "              \"type\": \"expand\",\n" +
            "              \"featureId\": \"rank\"\n" +
            "          },\n" +
            "          {\n" +
            "            \"className\": \"com.r2.diablo.container.CaldeTroFragment\",\n" +
            "            \"extra\": {\n" +
            "              \"fullscreen\": true,\n" +
            "              \"has_tolbar\": false,\n" +
            "              \"preload_tag\": \"playing\",\n" +
            "              \"url\": \"https:\\/\\/h5.web.example\\/gaming\\/page?fullscreen=true&status_bar_light=false\"\n" +
            "            },\n" +
            "            \"featureId\": \"playing\",\n" +
            "            \"tabId\": \"playing\",\n" +
            "            \"tabName\": \"正在玩\",\n" +
            "            \"type\": \"expand\"\n" +
            "          },\n" +
            "          {\n" +
            "            \"featureId\": \"mine\"\n" +
            "          }\n" +
            "        ],\n" +
            "        \"updateType\": \"sync|refresh\"\n" +
            "      }\n" +
            "    "
            )
        }

        // Saving comes first so every getAbTests call below reads the new data.
        configStore.saveAppConfigs(data, configsNew)
        fetched = true
        // Persisted before stainConfigs runs, because the IPC it sends makes the handler read this
        // stored value.
        DiablobaseLocalStorage.getDefaultInstance().put(KEY_AB_TESTS_VALUE, getAbTests())
        // Applies the new marks in this process and, from the main process, triggers the IPC as
        // well.
        stainConfigs(getAbTests())
        // Redirect rules are rebuilt after the save so they see the new configs.
        NavigationRedirectInterceptor.refreshRedirectRules()
        // Runs last, so listeners see the saved configs with fetched already true.
        notifyCallbacks()
    }

    /**
     * 将 AB 实验标记写入各日志通道，并同步给子进程
     */
    private fun stainConfigs(abTestsValue: String) {
        Log.d("NGAppConfigs", "updateConfigsStain:$abTestsValue")
        MetaLogManager.getInstance().updateGlobalProperties(
            hashMapOf(KEY_AB_TESTS to abTestsValue)
        )
        // The same key and value go to three channels: the global properties of MetaLogManager,
        // the common info of the BizLogBuilder2 cache and the BizLogFacade client info map.
        BizLogBuilder2.getLogCache().updateCommonInfo(KEY_AB_TESTS, abTestsValue)
        BizLogFacade.LogClientInfo.getClientInfo()[KEY_AB_TESTS] = abTestsValue

        // 主进程走 IPC 通知子进程
        if (ProcessManager.getInstance().isMainProcess()
            && IPCManager.getInstance().isConnected()
        ) {
            Log.d("NGAppConfigs", "executeSyncIPC updateConfigsStain:$abTestsValue")
            // Runs only in the main process with IPC connected; in any other case no command is
            // sent.
            val bundle = Bundle()
            // The executor compares this int with its own constant to pick the action.
            bundle.putInt("cmd", NGAppConfigsExecutor.UPDATE_CONFIGS_STAIN)
            // Synchronous, so this call waits for the handler to return.
            IPCManager.getInstance().executeSyncIPC(NGAppConfigsExecutor::class.java, bundle)
        }
    }

    fun stainConfigsInSubProcess() {
        // Reads the value that applyConfigs persisted, and gets an empty string if it was never
        // saved. Outside the main process, the stainConfigs call below sends no further IPC.
        val abTestsValue = DiablobaseLocalStorage.getDefaultInstance()
            .getString(KEY_AB_TESTS_VALUE, "")
        Log.d("NGAppConfigs", "executeSyncIPC updateConfigsStainForSubProcess:$abTestsValue")
        stainConfigs(abTestsValue)
    }

    private fun notifyCallbacks() {
        // Iterating a snapshot means a listener that adds or removes callbacks inside onUpdated
        // does not change this pass.
        val copy = ArrayList(callbacks)
        if (copy.isNotEmpty()) {
            for (callback in copy) {
                callback.onUpdated()
            }
        }
    }

}
