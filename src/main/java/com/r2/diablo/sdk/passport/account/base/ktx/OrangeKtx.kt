/*
 * Reads typed values and lists from orange config, which is parsed as JSON with fastjson. It keeps
 * a copy in local preferences under the key "namespace_key". When orange has a value that parses,
 * that raw text is cached and the parsed result is returned. When orange has nothing or the text
 * fails to parse, the cached text is used, and the caller's default JSON is the last fallback.
 */
package com.r2.diablo.sdk.passport.account.base.ktx

import com.alibaba.fastjson.JSON
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.taobao.orange.OrangeConfig
import log.Logger

inline fun <reified T> getStandardConfig(
    namespace: String,
    key: String,
    default: String?
): T? {
    Logger.log("OrangeKtx getStandardConfig: namespace = $namespace, key = $key, default = $default")
    // A null default is passed here so that a missing value reads as null or blank and leads to
    // the local fallback. The caller's default is not given to orange.
    val config = OrangeConfig.getInstance().getConfig(namespace, key, null)
    // This is a lambda, so the default is parsed only when the local fallback runs. A null or
    // malformed default yields null rather than throwing.
    val defaultValue = {
        try {
            JSON.parseObject(default, T::class.java)
        } catch (e: Exception) {
            null
        }
    }
    // Reads the value cached from the last orange fetch; the parsed default is used when nothing is cached.
    val readLocal: () -> T? = {
        val value = defaultValue()
        DiablobaseLocalStorage.getInstance().preferences?.let {
            val localKey = "${namespace}_$key"
            try {
                // Primitive and String types get special handling, so a missing cache falls back
                // to the default. If the default is absent as well, numbers become zero and
                // Boolean becomes false. Any other type goes through JSON parsing of the cached
                // text.
                when (T::class) {
                    String::class -> it.getString(localKey, value as? String) as T
                    // For example, with nothing cached and default "3", the cast value 3 is
                    // returned. With default "abc", parsing fails, so the value is null and 0 is
                    // returned.
                    Int::class -> (it.getString(localKey, null)?.let { s -> JSON.parseObject(s, T::class.java) as? Int } ?: (value as? Int) ?: 0) as T
                    Long::class -> (it.getString(localKey, null)?.let { s -> JSON.parseObject(s, T::class.java) as? Long } ?: (value as? Long) ?: 0L) as T
                    Float::class -> (it.getString(localKey, null)?.let { s -> JSON.parseObject(s, T::class.java) as? Float } ?: (value as? Float) ?: 0f) as T
                    Boolean::class -> (it.getString(localKey, null)?.let { s -> JSON.parseObject(s, T::class.java) as? Boolean } ?: (value as? Boolean) ?: false) as T
                    else -> {
                        // An empty string is used as the marker for "not cached", so the parsed
                        // default is returned.
                        val data = it.getString(localKey, "")
                        if (!data.isNullOrEmpty()) {
                            JSON.parseObject(data, T::class.java)
                        } else {
                            value
                        }
                    }
                }
            } catch (e: Exception) {
                null
            }
        }
    }
    if (!config.isNullOrBlank()) {
        try {
            val result = JSON.parseObject(config, T::class.java)
            // The value is cached only after parsing succeeds, so malformed orange text never
            // overwrites a good cached value.
            DiablobaseLocalStorage.getInstance().preferences?.let { preferences ->
                try {
                    preferences.putString("${namespace}_$key", config)
                } catch (ignore: Exception) {
                }
            }
            Logger.log("OrangeKtx getStandardConfig:read from orange, name =$namespace, key = $key,  result = $config")
            return result
        } catch (e: Exception) {
            // The cache still holds the last text that parsed, so a bad orange push falls back to
            // the previous value.
            val local = readLocal()
            Logger.log("OrangeKtx getStandardConfig: read from orange exception,  name =$namespace, key = $key, result local.")
            return local
        }
    }
    val local = readLocal()
    Logger.log("OrangeKtx getStandardConfig: read from orange is null, name =$namespace, key = $key, result local.")
    return local
}

/**
 * This works the same way as getStandardConfig but parses JSON arrays into List<T>. Cache reads
 * have no special cases for primitive types.
 */
inline fun <reified T> getStandardArrayConfig(
    namespace: String,
    key: String,
    default: String?
): List<T>? {
    Logger.log("OrangeKtx getStandardArrayConfig, namespace = $namespace, key = $key, default = $default")
    val config = OrangeConfig.getInstance().getConfig(namespace, key, null)
    val defaultList = {
        try {
            JSON.parseArray(default, T::class.java)
        } catch (e: Exception) {
            null
        }
    }
    // Reads the list cached from the last orange fetch; the parsed default is used when nothing is cached.
    val readLocal: () -> List<T>? = {
        val value = defaultList()
        DiablobaseLocalStorage.getInstance().preferences?.let {
            try {
                val data = it.getString("${namespace}_$key", "")
                if (!data.isNullOrEmpty()) {
                    JSON.parseArray(data, T::class.java)
                } else {
                    value
                }
            } catch (e: Exception) {
                null
            }
        }
    }
    // Blank orange text counts as missing and goes straight to the cache or the default.
    if (!config.isNullOrBlank()) {
        try {
            val result = JSON.parseArray(config, T::class.java)
            DiablobaseLocalStorage.getInstance().preferences?.let { preferences ->
                try {
                    preferences.putString("${namespace}_$key", config)
                } catch (ignore: Exception) {
                }
            }
            Logger.log("OrangeKtx getStandardArrayConfig: read from orange, result = $config")
            return result
        } catch (e: Exception) {
            val local = readLocal()
            Logger.log("OrangeKtx getStandardArrayConfig: read from orange exception, result local.")
            return local
        }
    }
    val local = readLocal()
    Logger.log("OrangeKtx getStandardArrayConfig: read from orange is null, result local.")
    return local
}

/**
 * This matches the prefix used by the log messages above.
 */
const val TAG = "OrangeKtx"
