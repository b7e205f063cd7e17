/*
 * Reads one key from an Orange config group and converts its string to the type of the default
 * value, falling back to the default.
 */
package app.util.bundle

import com.taobao.orange.OrangeConfig
import log.Logger2

object OrangeConfigReader {

    /**
     * 从 Orange 配置读取并按默认值类型转换。
     * @param configName 配置文件 group 名
     * @param key 配置 key
     * @param defVal 默认值，非 null 时用其类型转换解析到的字符串
     * @return 转换后的配置值，解析失败或未配置时返回默认值
     */
    fun <T> getConfigValue(
        configName: String,
        key: String,
        defVal: T
    ): T? {
        var result: T? = defVal
        // When the group has no configs, the default is returned without reading the key.
        val configs = OrangeConfig.getInstance().getConfigs(configName) ?: return result
        val value = configs[key]
        runCatching {
            // 空字符串视为未配置
            if (!value.isNullOrEmpty()) {
                // The runtime type of defVal picks the conversion. With defVal 0 and value "abc",
                // toIntOrNull gives null and the result stays 0. For Boolean, only "true" in any
                // case gives true. A null default takes the raw string.
                val typedValue: Any? = when (defVal) {
                    is String -> value
                    is Int -> value.toIntOrNull()
                    is Short -> value.toShortOrNull()
                    is Long -> value.toLongOrNull()
                    is Float -> value.toFloatOrNull()
                    is Double -> value.toDoubleOrNull()
                    is Boolean -> value.toBoolean()
                    else -> value
                }
                // The cast is unchecked, and any exception inside runCatching is logged while the
                // result keeps the default.
                typedValue?.let { result = it as T }
            }
        }.onFailure { Logger2.error(it) }
        return result
    }
}
