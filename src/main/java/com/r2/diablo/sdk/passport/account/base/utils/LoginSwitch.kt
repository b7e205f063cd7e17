/*
 * Reads passport feature switches from Orange remote config and copies each value that parses into
 * local preferences, so that later reads still get a value when Orange has none. Each read method
 * follows the same path: ask Orange under one namespace; if the value is blank or JSON string
 * parsing throws, read the cached copy stored under namespace_key; if that is missing, use the
 * caller's default. getConfig returns text, and the two getSwitch overloads turn the same result
 * into an Int or a Boolean. getOrangeGraySwitch reads only the cache, so it sees the global
 * control keys only once one of the Orange-reading methods has cached them.
 */
package com.r2.diablo.sdk.passport.account.base.utils

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.taobao.orange.OrangeConfig
import logkit.logInfo
import app.log2.PassportLog

object LoginSwitch {

    /**
     * Final fallback text for the Boolean getSwitch when there is no Orange value, no cached value
     * and a null default.
     */
    const val SWITCH_VALUE_FALSE = "false"
    const val SWITCH_VALUE_TRUE = "true"

    /**
     * Keys read by getOrangeGraySwitch from the cache, under the same namespace prefix, for
     * example passport_account_switch_global_passport_control.
     */
    const val GLOBAL_PASSPORT_CONTROL = "global_passport_control"
    const val GLOBAL_PASSPORT_CONTROL_DEFAULT = "global_passport_control_default"

    private const val TAG = "login.LoginSwitch"


    /**
     * Used both as the Orange namespace and as the prefix of every local cache key, joined to the
     * switch name with an underscore.
     */
    private val namespace = "passport_account_switch"

    /**
     * Returns the switch text, or defaultValue when the name is empty, when Orange and the cache
     * both give nothing, or when anything in the lookup throws.
     */
    fun getConfig(confighName: String, defaultValue: String): String {
        if (TextUtils.isEmpty(confighName)) {
            return defaultValue
        }
        return try {
            "OrangeKtx getStandardConfig: namespace = $namespace, key = $confighName, default = $defaultValue".logInfo()

            // Passing null as Orange's default lets a missing key be told apart from a real value;
            // blank text is then treated the same as missing.
            val value: String? = OrangeConfig.getInstance().getConfig(namespace, confighName, null)
            // Runs only on the fallback paths: it parses the caller's default as a JSON string and
            // turns a parse exception into null.
            val defaultVavlue4Local = {
                try {
                    JSON.parseObject(defaultValue, String::class.java)
                } catch (e: Exception) {
                    null
                }
            }


            //如果线上没有配置，则处理默认值逻辑
            val readResult = if (value.isNullOrBlank()) {

                //当orange读不到值时，从缓存里读本地配置，避免读到默认值。本地没有，再读代码里的默认值
                val defaultValue = defaultVavlue4Local()
                val dLocalStorage = DiablobaseLocalStorage.getInstance()
                    .getPreferences()


                val localValue: String? = dLocalStorage?.run {
                    try {
                        // The parsed default, not the raw parameter, is what getString returns
                        // when the cache key is absent.
                        getString(namespace + "_" + confighName, defaultValue)
                    } catch (e: Exception) {
                        null
                    }
                }

                "OrangeKtx getStandardConfig: read from orange is null, name =$namespace, key = $confighName, result local.".logInfo()
                localValue
            } else {
                // A parse exception here sends control to the cache fallback below, so text that
                // fails parsing is never written to the cache.
                try {
                    //从orange读到结果，将结果落盘到本地
                    val result = JSON.parseObject(value, String::class.java)

                    val dLocalStorage = DiablobaseLocalStorage.getInstance()
                        .getPreferences()
                    dLocalStorage?.run {
                        try {
                            // The raw Orange text is stored, not the parsed result, so a later
                            // cache read returns that raw text. Write failures are swallowed so
                            // that a cache problem does not hide a good Orange value.
                            putString(namespace + "_" + confighName, value)
                        } catch (e: Exception) {
                        }
                    }

                    "OrangeKtx getStandardConfig:read from orange, name =$namespace, key = $confighName,  result = $value".logInfo()
                    result
                } catch (e: Exception) {
                    //解析orange结果失败时，回退读取本地缓存
                    val defaultValue = defaultVavlue4Local()
                    // Same cache lookup as the blank-value branch, used when Orange returned text
                    // that could not be parsed.
                    val dLocalStorage = DiablobaseLocalStorage.getInstance()
                        .getPreferences()
                    val localValue: String? = dLocalStorage?.run {
                        try {
                            getString(namespace + "_" + confighName, defaultValue)
                        } catch (e: Exception) {
                            null
                        }
                    }

                    "OrangeKtx getStandardConfig: read from orange exception,  name =$namespace, key = $confighName, result local.".logInfo()
                    localValue
                }

            }

            // Here defaultValue is the parameter again, because the parsed copies were scoped to
            // the inner branches; a null cache result yields the caller's default unchanged.
            val result = readResult ?: defaultValue
            PassportLog.logError(TAG,"LoginSwitch:getConfig, confighName=$confighName, value=$result")
            result
        } catch (throwable: Throwable) {
            // Throwable is caught, so failures such as OrangeConfig.getInstance throwing also end
            // in the caller's default.
            throwable.printStackTrace()
            defaultValue
        }


    }

    /**
     * Resolves a global integer switch from the cache only, never from Orange. With cached default
     * "0" and control "1" it returns 1; with cached default "2" it returns 2 without reading the
     * control key; with cached default "abc" it returns defaultValue.
     */
    fun getOrangeGraySwitch(defaultValue: Int): Int {
        // The "0" fallback means an uncached default key takes the branch that reads the control
        // key.
        val defaultSwitch: String? = DiablobaseLocalStorage.getInstance()
            .getPreferences()
            ?.getString("${namespace}_$GLOBAL_PASSPORT_CONTROL_DEFAULT", "0")

        "PassportAccountManager getOrangeGraySwitch Default: $defaultSwitch".logInfo()
        // A null defaultSwitch, which happens when preferences are unavailable, fails this test
        // and falls through to defaultValue via the else branch.
        if (defaultSwitch != null && defaultSwitch.toIntOrNull() == 0) {
            val invokeSwitch: String? = DiablobaseLocalStorage.getInstance()
                .getPreferences()
                ?.getString("${namespace}_$GLOBAL_PASSPORT_CONTROL", "0")
            "PassportAccountManager getOrangeGraySwitch: $invokeSwitch".logInfo()
            if (invokeSwitch != null) {
                // Cached values should be integer text; other text gives defaultValue.
                return invokeSwitch.toIntOrNull() ?: defaultValue
            }
        } else {
            // Any non-zero or non-integer default text gets here; integer text is returned as it
            // is, and other text gives defaultValue.
            if (defaultSwitch != null) {
                return defaultSwitch.toIntOrNull() ?: defaultValue
            }
        }
        // Reached only when preferences returned null.
        return defaultValue
    }


    /**
     * Integer form of the lookup: the caller's default is turned into text so that it can share
     * the String fallback chain, and the chosen text is parsed back at the end.
     */
    fun getSwitch(switchName: String, defaultValue: Int): Int {
        if (TextUtils.isEmpty(switchName)) {
            return defaultValue
        }

        try {
            // For example, 3 becomes "3"; this text is the cache-miss default and the final
            // fallback.
            val defaultValue4orange = defaultValue.toString()
            "OrangeKtx getStandardConfig: namespace = $namespace, key = $switchName, default = $defaultValue4orange".logInfo()

            val value: String? = OrangeConfig.getInstance().getConfig(namespace, switchName, null)
            val defaultVavlue4Local = {
                try {
                    JSON.parseObject(defaultValue4orange, String::class.java)
                } catch (e: Exception) {
                    null
                }
            }


            //如果线上没有配置，则处理默认值逻辑
            val readResult = if (value.isNullOrBlank()) {

                //当orange读不到值时，从缓存里读本地配置，避免读到默认值。本地没有，再读代码里的默认值
                val defaultValue = defaultVavlue4Local()
                val dLocalStorage = DiablobaseLocalStorage.getInstance()
                    .getPreferences()
                val localValue: String? = dLocalStorage?.run {
                    try {
                        getString(namespace + "_" + switchName, defaultValue)
                    } catch (e: Exception) {
                        null
                    }
                }

                "OrangeKtx getStandardConfig: read from orange is null, name =$namespace, key = $switchName, result local.".logInfo()
                localValue
            } else {
                try {
                    //从orange读到结果，将结果落盘到本地
                    val result = JSON.parseObject(value, String::class.java)

                    val dLocalStorage = DiablobaseLocalStorage.getInstance()
                        .getPreferences()
                    dLocalStorage?.run {
                        try {
                            putString(namespace + "_" + switchName, value)
                        } catch (e: Exception) {
                        }
                    }

                    "OrangeKtx getStandardConfig:read from orange, name =$namespace, key = $switchName,  result = $value".logInfo()
                    result
                } catch (e: Exception) {
                    //解析orange结果失败时，回退读取本地缓存
                    val defaultValue = defaultVavlue4Local()
                    val dLocalStorage = DiablobaseLocalStorage.getInstance()
                        .getPreferences()
                    val localValue: String? = dLocalStorage?.run {
                        try {
                            getString(namespace + "_" + switchName, defaultValue)
                        } catch (e: Exception) {
                            null
                        }
                    }

                    "OrangeKtx getStandardConfig: read from orange exception,  name =$namespace, key = $switchName, result local.".logInfo()
                    localValue
                }

            }

            // No parsing is applied here, so any text found in Orange or the cache reaches toInt
            // below.
            val result = readResult ?: defaultValue4orange
            PassportLog.logError(TAG,"LoginSwitch:getSwitch, switchName=$switchName, value=$result")
            // Non-integer text such as "true" throws NumberFormatException, which the catch below
            // turns into the caller's defaultValue after logging.
            return result.toInt()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            // Unlike getConfig, failures here are also written to PassportLog along with the
            // exception message.
            PassportLog.logError(TAG,"LoginSwitch:getSwitch, switchName=$switchName"+throwable.message)
            return defaultValue
        }


    }


    /**
     * Boolean form of the lookup: an empty name or any thrown error gives false, not the caller's
     * default.
     */
    fun getSwitch(switchName: String, defaultValue: String?): Boolean {
        if (TextUtils.isEmpty(switchName)) {
            return false
        }

        try {
            val defaultValue4orange = defaultValue
            "OrangeKtx getStandardConfig: namespace = $namespace, key = $switchName, default = $defaultValue4orange".logInfo()

            val value: String? = OrangeConfig.getInstance().getConfig(namespace, switchName, null)
            val defaultVavlue4Local = {
                try {
                    JSON.parseObject(defaultValue4orange, String::class.java)
                } catch (e: Exception) {
                    null
                }
            }


            //如果线上没有配置，则处理默认值逻辑
            val readResult = if (value.isNullOrBlank()) {

                //当orange读不到值时，从缓存里读本地配置，避免读到默认值。本地没有，再读代码里的默认值
                val defaultValue = defaultVavlue4Local()
                val dLocalStorage = DiablobaseLocalStorage.getInstance()
                    .getPreferences()
                val localValue: String? = dLocalStorage?.run {
                    try {
                        getString(namespace + "_" + switchName, defaultValue)
                    } catch (e: Exception) {
                        null
                    }
                }

                "OrangeKtx getStandardConfig: read from orange is null, name =$namespace, key = $switchName, result local.".logInfo()
                localValue
            } else {
                try {
                    //从orange读到结果，将结果落盘到本地
                    val result = JSON.parseObject(value, String::class.java)

                    val dLocalStorage = DiablobaseLocalStorage.getInstance()
                        .getPreferences()
                    dLocalStorage?.run {
                        try {
                            // As in getConfig, the raw Orange text is cached, so a later cache hit
                            // returns unparsed text.
                            putString(namespace + "_" + switchName, value)
                        } catch (e: Exception) {
                        }
                    }

                    "OrangeKtx getStandardConfig:read from orange, name =$namespace, key = $switchName,  result = $value".logInfo()
                    result
                } catch (e: Exception) {
                    //解析orange结果失败时，回退读取本地缓存
                    val defaultValue = defaultVavlue4Local()
                    val dLocalStorage = DiablobaseLocalStorage.getInstance()
                        .getPreferences()
                    val localValue: String? = dLocalStorage?.run {
                        try {
                            getString(namespace + "_" + switchName, defaultValue)
                        } catch (e: Exception) {
                            null
                        }
                    }

                    "OrangeKtx getStandardConfig: read from orange exception,  name =$namespace, key = $switchName, result local.".logInfo()
                    localValue
                }

            }

            // Order of precedence: Orange or cached text first, then the caller's default, then
            // "false".
            val result = readResult ?: defaultValue4orange ?: SWITCH_VALUE_FALSE
            PassportLog.logError(TAG,"LoginSwitch:getSwitch, switchName=$switchName, value=$result")
            // Kotlin's toBoolean is true only for "true" in any letter case, so "1" or "yes" give
            // false and do not throw.
            return result.toBoolean()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            // Unlike the Int overload, this catch does not write to PassportLog; it only prints
            // the stack trace.
            return false
        }


    }
}
