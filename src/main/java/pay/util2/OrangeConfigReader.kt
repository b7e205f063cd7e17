/*
 * Reads a typed value from the "ieupay_config" namespace of Orange remote config and falls back to
 * a default. getConfig picks the conversion from the runtime class of defVal, so the default
 * decides the returned type.
 */
package pay.util2

import android.text.TextUtils
import com.taobao.orange.OrangeConfig
import log.Logger2

/**
 * 读取Orange的配置
 */
class OrangeConfigReader {
    companion object {

        const val CONFIG_NAMESPACE = "ieupay_config"

        @JvmStatic
        fun <T> getConfig(key: String, defVal: T): T {
            // If the namespace has no configs, the default is returned at once.
            val configs = OrangeConfig.getInstance()
                    .getConfigs(CONFIG_NAMESPACE) ?: return defVal
            val temp = configs[key]
            var value: T? = null
            try {
                // A missing or empty string, or a null default, leaves value null so defVal is
                // returned; so does a default of an unlisted type, such as a list.
                if (!TextUtils.isEmpty(temp) && defVal != null) {
                    val clazz = defVal.javaClass
                    if (clazz == String::class.java) {
                        value = temp as T?
                    } else if (clazz == Int::class.javaObjectType) {
                        // For example "15" with defVal 0 gives 15, while "abc" throws
                        // NumberFormatException, which is logged before defVal is returned.
                        value = java.lang.Integer.valueOf(temp) as T?
                    } else if (clazz == Short::class.javaObjectType) {
                        value = java.lang.Short.valueOf(temp) as T?
                    } else if (clazz == Long::class.javaObjectType) {
                        value = java.lang.Long.valueOf(temp) as T?
                    } else if (clazz == Float::class.javaObjectType) {
                        value = java.lang.Float.valueOf(temp) as T?
                    } else if (clazz == Double::class.javaObjectType) {
                        value = java.lang.Double.valueOf(temp) as T?
                    } else if (clazz == Boolean::class.javaObjectType) {
                        // Boolean.valueOf is true only for "true" in any letter case; any other
                        // text gives false, not the default.
                        value = java.lang.Boolean.valueOf(temp) as T?
                    }
                }
                return value ?: defVal
            } catch (t: Throwable) {
                Logger2.error(t)
            }
            return defVal
        }
    }
}
