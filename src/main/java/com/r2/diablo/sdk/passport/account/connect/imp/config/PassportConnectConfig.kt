/*
 * Builds the list of apps that passport connect can jump to, plus the on/off switch for that
 * feature. Both come from Orange remote config first, with a copy kept in local preferences as a
 * fallback. getSupportApps merges the configured apps into the shared TargetApp.targetAppMap.
 * getSupportSchemes and getAppNameByCode call it first, so the map is refreshed before they read
 * it. DebugSettings acts as an extra gate: it supplies the allowed tags, and its currentValue
 * marks the scheme to leave out.
 */
package com.r2.diablo.sdk.passport.account.connect.imp.config

import android.net.Uri
import com.alibaba.fastjson.JSON
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.r2.diablo.sdk.unified_account.export.entity.TargetApp
import com.taobao.orange.OrangeConfig
import app.runtime.flags.DebugSettings
import log.Logger2

object PassportConnectConfig {

    private const val APPS_NAMESPACE = "PassportAccountLoginConfig"
    private const val APPS_KEY = "passport_connect_apps"

    private const val SWITCH_NAMESPACE = "passport_account_switch"
    private const val SWITCH_KEY = "enable_passport_id_connect"

    /**
     * The result holds every value in targetAppMap, not only the configured ones. A configured
     * entry updates the map entry that has the same appCode, or is added under that code, using ""
     * when the code is null. Calling this repeatedly gives the same map for the same config.
     */
    fun getSupportApps(): List<TargetApp> {
        var listLocal: MutableList<TargetApp>? = null
        val stringRemote: String?
        Logger2.log("OrangeKtx getStandardArrayConfig, namespace = $APPS_NAMESPACE, key = $APPS_KEY, default = null")
        stringRemote = OrangeConfig.getInstance().getConfig(APPS_NAMESPACE, APPS_KEY, null)
        var hasError = false
        // A blank or missing remote value falls back to the raw JSON cached by an earlier
        // successful parse.
        listLocal = if (stringRemote.isNullOrBlank()) {
            listLocal = readLocalApps()
            Logger2.log("OrangeKtx getStandardArrayConfig: read from orange is null, result local.")
            listLocal
        } else {
            listLocal = try {
                val remoteList = JSON.parseArray(stringRemote, TargetApp::class.java)
                // save remote to local
                saveString("${APPS_NAMESPACE}_$APPS_KEY", stringRemote)
                Logger2.log("OrangeKtx getStandardArrayConfig: read from orange, result = $stringRemote")
                remoteList
            } catch (e: Exception) {
                hasError = true
                null
            }
            // A failed parse drops to the local copy. If that copy is missing or also bad,
            // listLocal stays null and the loop below sees an empty list.
            if (hasError) {
                listLocal = readLocalApps()
                Logger2.log("OrangeKtx getStandardArrayConfig: read from orange exception, result local.")
            }
            listLocal
        }
        val fdList = listLocal ?: mutableListOf()
        for (targetApp in fdList) {
            // 某个id是否配置了app跳转信息
            var tempAppTemplate: TargetApp? = null
            // A template is the first map entry with the same bizId whose appCode ends in "_APP".
            // When one exists, the configured fields are copied onto a new entry built from it, so
            // behaviour the config lacks comes from the template.
            for (template in TargetApp.targetAppMap.values) {
                if (template.bizId == targetApp.bizId && (template.appCode?.endsWith("_APP") == true)) {
                    tempAppTemplate = template
                    break
                }
            }
            var tempApp: TargetApp? = if (tempAppTemplate != null) {
                tempAppTemplate.create(
                    targetApp.appCode ?: "",
                    targetApp.appCodeAlias ?: "",
                    targetApp.appName,
                    targetApp.appSchemeHost,
                    targetApp.appTestUrl,
                    targetApp.appTestRedirectUrlHost
                )
            } else null

            val app = TargetApp.targetAppMap[targetApp.appCode]
            if (app == null) {
                TargetApp.targetAppMap[targetApp.appCode ?: ""] = tempApp ?: targetApp
            } else {
                // For an existing entry, name and scheme host are always overwritten, even with
                // null. The test URL and redirect host are changed only when the new value is
                // non-null.
                tempApp = tempApp ?: targetApp
                app.appName = tempApp.appName
                app.appSchemeHost = tempApp.appSchemeHost
                tempApp.appTestUrl?.let { app.appTestUrl = it }
                tempApp.appTestRedirectUrlHost?.let {
                    app.appTestRedirectUrlHost = it
                }
            }
        }
        return TargetApp.targetAppMap.values.toList()
    }

    fun getAllowedSchemes(): Collection<String> {
        return DebugSettings.tags
    }

    // 获取跳转的schemes
    fun getSupportSchemes(): Collection<String> {
        val dispSchemes = mutableListOf<String>()
        for (app in getSupportApps()) {
            dispSchemes.add(app.appSchemeHost?.let { Uri.parse(it).scheme } ?: continue)
        }
        // Any scheme equal to DebugSettings.currentValue, which setScheme writes, is removed. With
        // currentValue "foo", the list ["foo", "bar"] becomes ["bar"].
        return dispSchemes.filter {
            it != DebugSettings.currentValue
        }
    }

    fun getAppNameByCode(appCode: String): String? {
        // This call is made only for its side effect of merging the config into targetAppMap
        // before the lookup.
        getSupportApps()
        return TargetApp.targetAppMap[appCode]?.appName
    }

    fun setScheme(scheme: String?) {
        DebugSettings.currentValue = scheme
    }

    // 是否开启连通开关
    fun isEnablePassportIdConnect(): Boolean {
        // When DebugSettings.enabled is false, the result is false without reading Orange or the
        // local cache.
        if (!DebugSettings.enabled) {
            return false
        }
        var enableRemote: Boolean? = null
        val stringRemote: String?
        Logger2.log("OrangeKtx getStandardConfig: namespace = $SWITCH_NAMESPACE, key = $SWITCH_KEY, default = null")
        stringRemote = OrangeConfig.getInstance().getConfig(SWITCH_NAMESPACE, SWITCH_KEY, null)
        var hasError = false
        enableRemote = if (stringRemote.isNullOrBlank()) {
            enableRemote = readLocalBoolean("${SWITCH_NAMESPACE}_$SWITCH_KEY")
            Logger2.log("OrangeKtx getStandardConfig: read from orange is null, name =$SWITCH_NAMESPACE, key = $SWITCH_KEY, result local.")
            enableRemote
        } else {
            enableRemote = try {
                // A remote value of "false" parses to false and is cached. Text that is not a
                // boolean throws, and the code falls back to the stored value.
                val remoteValue = JSON.parseObject(stringRemote, Boolean::class.javaObjectType)
                // save remote to local
                saveString("${SWITCH_NAMESPACE}_$SWITCH_KEY", stringRemote)
                Logger2.log("OrangeKtx getStandardConfig:read from orange, name =$SWITCH_NAMESPACE, key = $SWITCH_KEY,  result = $stringRemote")
                remoteValue
            } catch (e: Exception) {
                hasError = true
                null
            }
            if (hasError) {
                enableRemote = readLocalBoolean("${SWITCH_NAMESPACE}_$SWITCH_KEY")
                Logger2.log("OrangeKtx getStandardConfig: read from orange exception,  name =$SWITCH_NAMESPACE, key = $SWITCH_KEY, result local.")
            }
            enableRemote
        }
        // When neither source yields a value, the switch defaults to on.
        return enableRemote ?: true
    }

    /**
     * The write is skipped when no preferences object exists. Exceptions from putString are
     * discarded, so a failed cache write never breaks a read of the config.
     */
    private fun saveString(key: String, value: String) {
        val prefs = DiablobaseLocalStorage.getInstance().preferences ?: return
        try {
            prefs.putString(key, value)
        } catch (e: Exception) {
        }
    }

    /**
     * Returns null when there is no storage, no stored string, or the stored string cannot be
     * parsed. Callers treat all three cases the same.
     */
    private fun readLocalApps(): MutableList<TargetApp>? {
        val prefs = DiablobaseLocalStorage.getInstance().preferences ?: return null
        return try {
            val string = prefs.getString("${APPS_NAMESPACE}_$APPS_KEY", "")
            if (string.isNullOrEmpty()) {
                return null
            }
            JSON.parseArray(string, TargetApp::class.java)
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Follows the same null rules as readLocalApps, applied to a single boxed Boolean under the
     * given key.
     */
    private fun readLocalBoolean(key: String): Boolean? {
        val prefs = DiablobaseLocalStorage.getInstance().preferences ?: return null
        return try {
            val string = prefs.getString(key, "")
            if (string.isNullOrEmpty()) {
                return null
            }
            JSON.parseObject(string, Boolean::class.javaObjectType)
        } catch (e: Exception) {
            return null
        }
    }
}
