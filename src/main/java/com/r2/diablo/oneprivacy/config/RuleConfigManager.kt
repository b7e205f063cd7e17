/*
 * Keeps one manager per key that exposes a rule type's items as a key map, with built-in defaults
 * loaded lazily on first read. init loads the saved or bundled rules on the executor, and remote
 * configs from the Orange namespace, once subscribed, go to config listeners and, when they carry
 * the rules key, replace the whole rule list. Remote and reset updates notify item listeners; the
 * load started by init does not.
 */
package com.r2.diablo.oneprivacy.config

import android.app.Application
import android.content.Context
import android.util.Log
import com.taobao.orange.OConfigListener
import com.taobao.orange.OrangeConfig
import app.context.AppContext
import app.context.RuleConfig
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

class RuleConfigManager<T : RuleItem, C : Config> private constructor(val ruleConfig: RuleConfig<T, C>) {
    companion object {
        private var instances = ConcurrentHashMap<String, RuleConfigManager<*, *>>()

        @Suppress("UNCHECKED_CAST")
        fun <D : RuleItem, C : Config> getOrCreate(key: String, ruleConfig: RuleConfig<D, C>): RuleConfigManager<D, C> {
            var instance: RuleConfigManager<D, C>? = instances[key] as RuleConfigManager<D, C>?
            if (instance == null) {
                synchronized(this) {
                    instance = instances[key] as RuleConfigManager<D, C>?
                    if (instance == null) {
                        instance = RuleConfigManager(ruleConfig)
                        instances[key] = instance!!
                    }
                }
            }
            return instance!!
        }
    }

    private var application: Application? = null

    private val cache: RuleCache<T, C> = RuleCache(ruleConfig)
    val context: Context?
        get() = application ?: AppContext.getContext()

    var items: Map<String, T>? = null
        private set
        get() {
            if (field == null) {
                synchronized(RuleConfigManager::class.java) {
                    if (field == null) {
                        load()
                    }
                }
            }
            return field
        }

    private val itemListeners = CopyOnWriteArraySet<(Map<String, T>?) -> Unit>()
    private val configListeners = CopyOnWriteArraySet<(Map<String, String>) -> Unit>()

    @Suppress("MemberVisibilityCanBePrivate")
    fun setVisible(visible: Boolean) {
        // Intentionally a no-op.
    }

    private fun dispatchConfigs(configs: Map<String, String>?) {
        if (configs == null) return
        ruleConfig.executor.executeTask(Runnable { applyConfigs(configs) })
    }

    /**
     * Config listeners see every non-empty update, even one without rules; a blank rules value or
     * a parse failure leaves items unchanged.
     */
    private fun applyConfigs(configs: Map<String, String>?) {
        // 如果更新的数据为空，直接返回
        if (configs.isNullOrEmpty()) return

        if (AppContext.isDebuggable()) {
            Log.d("RuleConfigManager", String.format("configs(%s): %s", ruleConfig.remoteConfigNamespace, configs))
        }
        configListeners.forEach { it(configs) }

        val rulesJson = configs[ruleConfig.remoteRulesKey]

        if (rulesJson.isNullOrEmpty()) {
            return
        }

        val rules = try {
            ruleConfig.jsonParser.parseArray(rulesJson, ruleConfig.ruleItemClass)
        } catch (e: Exception) {
            Log.w("RuleConfigManager", "rules parse failed", e)
            return
        }
        // force = true drops all previous rules instead of merging by key.
        cache.updateItems(true, rules)
        refreshItems()
        itemListeners.forEach { it(items) }
    }

    private fun refreshItems() {
        items = cache.itemMap
    }

    fun findItem(ruleItem: T): T? {
        return findItemByKey(ruleItem.key)
    }

    fun findItemByKey(key: String): T? {
        // Reading items here may trigger the default load; no context or no items gives null.
        val items = items
        if (this.context == null || items == null) {
            return null
        }
        return items[key]
    }

    /**
     * Requires a non-null application; until the background load finishes, reads see the lazily
     * loaded defaults.
     */
    fun init(application: Application?) {
        this.application = application
        AppContext.setApplication(application!!)
        ruleConfig.executor.executeTask {
            cache.load(application)
            refreshItems()
        }
    }

    /**
     * Replaces the cached list with the defaults without scheduling a save.
     */
    fun load() {
        cache.loadDefault()
        refreshItems()
    }

    /**
     * Goes back to the built-in default rules; item listeners get the new items.
     */
    fun reset() {
        load()
        itemListeners.forEach { it(items) }
    }

    fun isInitialized(): Boolean {
        val application = this.application
        return application != null;
    }

    fun addConfigListener(listener: (Map<String, String>) -> Unit) {
        // Lambdas compare by identity, so removal needs the same instance.
        if (!configListeners.contains(listener)) {
            configListeners.add(listener)
        }
    }

    fun addItemListener(listener: (Map<String, T>?) -> Unit) {
        if (!itemListeners.contains(listener)) {
            itemListeners.add(listener)
        }
    }

    fun subscribeOrange() {
        try {
            val observer = OrangeConfig.getInstance()

            // Each namespace update fetches its full config map and applies it on the executor.
            observer.registerListener(arrayOf(ruleConfig.remoteConfigNamespace), OConfigListener { namespace, _ ->
                val configs = observer.getConfigs(namespace)
                dispatchConfigs(configs)
            }, true)

            // Applies the configs already present without waiting for an update.
            dispatchConfigs(observer.getConfigs(ruleConfig.remoteConfigNamespace))

        } catch (ignore: ClassNotFoundException) {
            // The host app may not include Orange.
        } catch (ignore: NoClassDefFoundError) {
            // The host app may not include Orange.
        }
    }

    fun removeConfigListener(listener: (Map<String, String>) -> Unit) {
        configListeners.remove(listener)
    }

    fun removeItemListener(listener: (Map<String, T>?) -> Unit) {
        itemListeners.remove(listener)
    }

    fun resolveItem(t: T): T {
        return findItem(t) ?: t;
    }

    /**
     * Keeps order and size, swapping in the configured item for each key found.
     */
    fun resolveItems(list: List<T>): List<T> {
        val resolved = ArrayList<T>()
        for (it in list) {
            val item = findItem(it)
            if (item != null) {
                resolved.add(item)
            } else {
                resolved.add(it)
            }
        }
        return resolved
    }
}
