/*
 * Serves login-screen settings (license list, second-party login prompts and three show flags)
 * from a shared AccountOrangeConfig holder, and refreshes them from the OrangeConfig remote config
 * service. refreshAccountConfig runs on a background coroutine and reads each key through
 * getStandardArrayConfig or getStandardConfig, then writes the results into the holder that the
 * public properties read. Each read parses the remote JSON and saves the raw string to local
 * preferences under "namespace_key". When the remote value is blank or unparsable, the read falls
 * back to that stored copy, and then to the parsed default.
 */
package com.r2.diablo.sdk.passport.account.member.config

import com.alibaba.fastjson.JSON
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.r2.diablo.sdk.passport.account.member.entity.SecondPartyLogin
import com.taobao.orange.OrangeConfig
import defaults.licenseListDefault
import defaults.secondPartyLoginPromptDefault
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import log.Logger

class AccountConfigFetch private constructor() {

    companion object {

        private const val TAG = "AccountConfigFetch"

        /**
         * SYNCHRONIZED mode means concurrent first calls from several threads still construct
         * exactly one instance.
         */
        private val instanceLazy = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED, initializer = { AccountConfigFetch() })

        val instance: AccountConfigFetch
            /**
             * The property getter would compile to getInstance(), clashing with the function
             * below, so it gets another JVM name.
             */
            @JvmName("instanceValue") get() = instanceLazy.value

        fun getInstance(): AccountConfigFetch = instanceLazy.value
    }

    /**
     * Written by the refresh coroutine on an IO thread and read by the properties on the caller's
     * thread, with no locking in this class.
     */
    private val orangeConfig = AccountOrangeConfig()

    val licenseList: List<LicenseInfo>?
        get() {
            return orangeConfig.licenseList
        }
    val secondPartyLoginPrompt: List<SecondPartyLogin>?
        get() {
            return orangeConfig.secondPartyLoginPrompt
        }

    /**
     * Returns at once; the holder is updated only after the background coroutine finishes, so
     * reads right after this call may still see earlier values.
     */
    fun refresh() {
        refreshAccountConfig()
    }

    val isShowAlipayLogin: Boolean
        get() {
            return orangeConfig.isShowAlipayLogin
        }

    val isShowOneKeyLogin: Boolean
        get() {
            return orangeConfig.isShowOneKeyLogin
        }

    val isShowTaobaoLogin: Boolean
        get() {
            return orangeConfig.isShowTaobaoLogin

        }

    fun refreshAccountConfig() {
        // Launched in GlobalScope, so the work is not cancelled with any caller lifecycle; keys
        // are fetched one after another in the order below.
        GlobalScope.launch(Dispatchers.IO) {

            // The default is JSON text; it is parsed only if neither the remote value nor a stored
            // copy can be used.
            val licenseList = getStandardArrayConfig<LicenseInfo>(
                "PassportAccountLoginConfig",
                "licenseList",
                licenseListDefault()
            )
            Logger.log("AccountConfigFetch, refreshAccountConfig: bizId = ${DiablobaseApp.getInstance().options.appName}, licenseList = $licenseList")
            orangeConfig.licenseList = licenseList

            orangeConfig.secondPartyLoginPrompt = getStandardArrayConfig<SecondPartyLogin>(
                "PassportAccountLoginConfig",
                "secondPartyLoginPrompt",
                secondPartyLoginPromptDefault()
            )
            Logger.log("AccountConfigFetch, refreshAccountConfig: bizId = ${DiablobaseApp.getInstance().options.appName}, secondPartyLoginPrompt = ${orangeConfig.secondPartyLoginPrompt}")

            // With "true" as default, a missing remote value and an empty local store give true,
            // because JSON.parseObject("true", Boolean) yields true.
            orangeConfig.taobaoLoginShow = getStandardConfig<Boolean>(
                "PassportAccountLoginConfig",
                "taobaoLoginShow", "true"
            )

            orangeConfig.alipayLoginShow = getStandardConfig<Boolean>(
                "PassportAccountLoginConfig",
                "alipayLoginShow", "true"
            )

            orangeConfig.oneKeyLoginShow = getStandardConfig<Boolean>(
                "PassportAccountLoginConfig",
                "oneKeyLoginShow", "true"
            )

            // Only refreshes the orange value and its local copy; the result is not kept here.
            getStandardConfig<Boolean>(
                "PassportAccountLoginConfig",
                "passport_connect_apps", ""
            )

            // The returned value is discarded, so this call only refreshes the stored copy when
            // the remote value parses.
            getStandardConfig<Boolean>(
                "passport_account_switch",
                "enable_passport_id_connect", null
            )

            Logger.log("AccountConfigFetch, refreshAccountConfig: bizId = ${DiablobaseApp.getInstance().options.appName}, taobaoLoginShow = ${orangeConfig.taobaoLoginShow}, alipayLoginShow = ${orangeConfig.alipayLoginShow}, oneKeyLoginShow = ${orangeConfig.oneKeyLoginShow}")
        }
    }

    /**
     * Reads a JSON array from orange and stores it locally; falls back to the local copy
     * when orange has no value or it cannot be parsed.
     */
    private inline fun <reified T> getStandardArrayConfig(
        namespace: String,
        key: String,
        defaultValue: String?
    ): List<T>? {
        Logger.log("OrangeKtx getStandardArrayConfig, namespace = $namespace, key = $key, default = $defaultValue")
        // A null default makes "no remote value" show up as null or blank, which sends the read
        // down the local path.
        val config = OrangeConfig.getInstance().getConfig(namespace, key, null)
        // Wrapped in a lambda so the default JSON is parsed inside getLocalArray, only on the
        // local path.
        val fallback: () -> List<T>? = { JSON.parseArray(defaultValue, T::class.java) }
        if (config.isNullOrBlank()) {
            val list = getLocalArray(namespace, key, fallback)
            Logger.log("OrangeKtx getStandardArrayConfig: read from orange is null, result local.")
            return list
        }
        return try {
            // Parsing comes before putLocal, so a string that fails to parse is never stored and
            // the previous good copy survives.
            val list = JSON.parseArray(config, T::class.java)
            // config is a String, so putLocal stores the raw JSON through putString.
            putLocal(namespace, key, config)
            Logger.log("OrangeKtx getStandardArrayConfig: read from orange, result = $config")
            list
        } catch (e: Exception) {
            // A parse failure returns the last stored list, or the parsed default when nothing is
            // stored.
            val list = getLocalArray(namespace, key, fallback)
            Logger.log("OrangeKtx getStandardArrayConfig: read from orange exception, result local.")
            list
        }
    }

    /**
     * Reads a single JSON value from orange and stores it locally; falls back to the local copy
     * when orange has no value or it cannot be parsed.
     */
    private inline fun <reified T> getStandardConfig(
        namespace: String,
        key: String,
        defaultValue: String?
    ): T? {
        Logger.log("OrangeKtx getStandardConfig: namespace = $namespace, key = $key, default = $defaultValue")
        val config = OrangeConfig.getInstance().getConfig(namespace, key, null)
        // Same deferral as the array version: the default JSON is parsed only when the local path
        // runs.
        val fallback: () -> T? = { JSON.parseObject(defaultValue, T::class.java) }
        if (config.isNullOrBlank()) {
            val value = getLocal(namespace, key, fallback)
            Logger.log("OrangeKtx getStandardConfig: read from orange is null, name =$namespace, key = $key, result local.")
            return value
        }
        return try {
            // Like the array path, the local copy is overwritten only after this parse succeeds.
            val value = JSON.parseObject(config, T::class.java)
            putLocal(namespace, key, config)
            Logger.log("OrangeKtx getStandardConfig:read from orange, name =$namespace, key = $key,  result = $config")
            value
        } catch (e: Exception) {
            val value = getLocal(namespace, key, fallback)
            Logger.log("OrangeKtx getStandardConfig: read from orange exception,  name =$namespace, key = $key, result local.")
            value
        }
    }

    private inline fun <reified T> putLocal(namespace: String, key: String, value: T) {
        // Without local storage the write is skipped silently.
        val preferences = DiablobaseLocalStorage.getInstance().preferences ?: return
        // For example, namespace "PassportAccountLoginConfig" and key "licenseList" give
        // "PassportAccountLoginConfig_licenseList".
        val storeKey = "${namespace}_$key"
        try {
            // T is the static type at the call site; from the two readers above it is always
            // String, so those values take the putString branch.
            when (T::class) {
                String::class -> preferences.putString(storeKey, value as String)
                Int::class -> preferences.putInt(storeKey, value as Int)
                Long::class -> preferences.putLong(storeKey, value as Long)
                Float::class -> preferences.putFloat(storeKey, value as Float)
                Boolean::class -> preferences.putBoolean(storeKey, value as Boolean)
                else -> preferences.putString(storeKey, JSON.toJSONString(value))
            }
        } catch (e: Exception) {
        }
    }

    private inline fun <reified T> getLocal(namespace: String, key: String, fallback: () -> T?): T? {
        // The fallback default is computed before storage is checked; if preferences is null, null
        // is returned and the default is not used.
        val value = fallback()
        val preferences = DiablobaseLocalStorage.getInstance().preferences ?: return null
        val storeKey = "${namespace}_$key"
        return try {
            when (T::class) {
                // The parsed default becomes the preference default, so a missing key yields it;
                // numeric types use zero when the default is absent or of another type.
                String::class -> preferences.getString(storeKey, value as? String) as? T
                Int::class -> preferences.getInt(storeKey, (value as? Int) ?: 0) as? T
                Long::class -> preferences.getLong(storeKey, (value as? Long) ?: 0L) as? T
                Float::class -> preferences.getFloat(storeKey, (value as? Float) ?: 0.0f) as? T
                // Values from putLocal are stored as JSON strings, so if getBoolean fails, the
                // catch branch reads that string back.
                Boolean::class -> try {
                    preferences.getBoolean(storeKey, (value as? Boolean) ?: false) as? T
                } catch (e: Exception) {
                    // The value may have been stored as its JSON string.
                    val string = preferences.getString(storeKey, "")
                    // An empty or absent string means nothing was stored, so the parsed default is
                    // returned.
                    if (!string.isNullOrEmpty()) JSON.parseObject(string, Boolean::class.java) as? T else value
                }
                else -> {
                    val string = preferences.getString(storeKey, "")
                    // Non-primitive types are stored as JSON, so they are parsed back into T here.
                    if (!string.isNullOrEmpty()) JSON.parseObject(string, T::class.java) else value
                }
            }
        } catch (e: Exception) {
            // Any failure, including in the default's own parse, yields null rather than the
            // default.
            null
        }
    }

    private inline fun <reified T> getLocalArray(
        namespace: String,
        key: String,
        fallback: () -> List<T>?
    ): List<T>? {
        // Parsed before storage is checked; if preferences is null, null is returned even when a
        // default exists.
        val list = fallback()
        val preferences = DiablobaseLocalStorage.getInstance().preferences ?: return null
        val storeKey = "${namespace}_$key"
        return try {
            val string = preferences.getString(storeKey, "")
            // An empty string means no list was ever stored for this key, so the parsed default
            // list is used.
            if (!string.isNullOrEmpty()) JSON.parseArray(string, T::class.java) else list
        } catch (e: Exception) {
            null
        }
    }
}
