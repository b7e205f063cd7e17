/*
 * Sets up permission handling from caller options: init builds the permission source, serializes
 * its items and config to JSON as defaults for a rule config, registers listeners on that rule
 * config and starts the permission task. Later rule updates arrive through the two listeners,
 * which pass item lists to PermissionTask and rule JSON to PermissionConfigManager. init must run
 * before permissionItems or ruleConfig are read, because both depend on lateinit fields.
 */
package com.r2.diablo.oneprivacy.permission

import com.alibaba.wireless.aliprivacy.AliPrivacyCore
import com.alibaba.wireless.aliprivacy.adapter.IConfigAdapter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.oneprivacy.config.RuleConfigManager
import com.r2.diablo.oneprivacy.permission.impl.request.PermissionConfig
import java.util.LinkedList
import app.permission2.PrivacyPermissionOptions
import permission.PermissionConfigManager
import app.context.RuleConfig

class PrivacyPermissionManager private constructor() {
    var level = 0

    private lateinit var privacyPermission: IPrivacyPermission
    private lateinit var defaultRuleConfig: RuleConfig<PermissionItem, PermissionConfig>
    val permissionItems: LinkedList<PermissionItem>
        get() = privacyPermission.permissionItems

    fun init(privacyPermissionConfig: PrivacyPermissionOptions) {
        // isReady is cleared first and set only at the very end, so it stays false if any step
        // below throws.
        isReady = false
        level = privacyPermissionConfig.theme
        privacyPermission = privacyPermissionConfig.permissionFactory.create()

        val gsonbuilder = GsonBuilder()
        // Items go through the registered PermissionItem serializer, while the config below uses a
        // plain Gson with default field mapping.
        gsonbuilder.registerTypeAdapter(PermissionItem::class.java, PermissionItem.PermissionItemSerializer())
        val gson: Gson = gsonbuilder.create()
        val jsonStr: String = gson.toJson(permissionItems)

        val permissionConfig = Gson()
        val permissionConfigStr = permissionConfig.toJson(
            privacyPermission.permissionConfig
        )
        defaultRuleConfig = RuleConfig(
            PermissionItem::class.java,
            PermissionConfig::class.java,
            jsonStr,
            "oneprivacy-permission.json",
            permissionConfigStr,
            "one_privacy_config",
            "one_permission_rules",
            "one_permission_config"
        )
        // Reading ruleConfig here calls getOrCreate with the defaultRuleConfig just assigned, and
        // both listeners are in place before PermissionTask starts.
        ruleConfig.addItemListener(itemsListener)
        ruleConfig.addConfigListener(configListener)

        PermissionTask.start(privacyPermissionConfig, permissionItems)

        AliPrivacyCore.initWithConfig(
            DiablobaseApp.getInstance().applicationContext, object : IConfigAdapter {
                override fun onRegistered() {
                }
            }
        )

        isReady = true
    }

    val ruleConfig: RuleConfigManager<PermissionItem, PermissionConfig>
        get() = RuleConfigManager.getOrCreate("permission", defaultRuleConfig)

    // Passes updated permission items on to the permission task
    private class ItemsUpdateListener : (Map<String, PermissionItem>?) -> Unit {
        override fun invoke(items: Map<String, PermissionItem>?) {
            onItemsChanged(items)
        }

        fun onItemsChanged(items: Map<String, PermissionItem>?) {
            // A null map is ignored; otherwise the map keys are dropped and only the item values
            // go to the task, in the map's iteration order.
            if (items != null) {
                val check: List<PermissionItem> = items.values.toList()
                PermissionTask.getInstance().update(check)
            }
        }
    }

    private val itemsListener = ItemsUpdateListener()

    // Applies the permission rules found under the remote config key
    private inner class ConfigUpdateListener : (Map<String, String>?) -> Unit {
        override fun invoke(configMap: Map<String, String>?) {
            applyConfig(configMap)
        }

        fun applyConfig(configMap: Map<String, String>?) {
            val configKey = configMap?.get(ruleConfig.ruleConfig.remoteConfigKey)
            // The value stored under the remote key is passed on as JSON; a missing key or an
            // empty string leaves the current rules unchanged.
            if (configKey != null && configKey.isNotEmpty()) {
                PermissionConfigManager.getInstance().updateRulesFromJson(configKey)
            }
        }
    }

    private val configListener = ConfigUpdateListener()

    companion object {
        var isReady: Boolean = false

        @JvmStatic
        @Synchronized
        fun get(): PrivacyPermissionManager = sharedInstance

        @JvmStatic
        fun getInstance(): PrivacyPermissionManager = sharedInstance

        private val sharedInstance: PrivacyPermissionManager by lazy { PrivacyPermissionManager() }
    }
}
