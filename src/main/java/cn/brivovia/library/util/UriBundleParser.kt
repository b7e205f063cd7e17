package cn.brivovia.library.util

import android.net.Uri
import android.os.Bundle
import java.util.Locale

object UriBundleParser {
    /**
     * 解析 Uri 查询参数
     */
    fun parseQueryIntoBundle(bundle: Bundle, uri: Uri) {
        val keySet = uri.queryParameterNames

        /*插入uri 参数*/
        if (keySet.isNotEmpty()) {
            for (key in keySet) {
                // For a repeated key, only its first value is read.
                val value = uri.getQueryParameter(key)
                // Order decides the type: "42" becomes Int, "5000000000" Long, "TRUE" Boolean, and
                // "1.5" String.
                when {
                    value?.toIntOrNull() != null -> bundle.putInt(key, value.toInt())
                    value?.toLongOrNull() != null -> bundle.putLong(key, value.toLong())
                    value?.toBooleanOrNull() != null -> bundle.putBoolean(
                        key,
                        value.toBoolean()
                    )

                    else -> bundle.putString(key, value)
                }
            }
        }
    }

    /**
     * Converts the specified string to a boolean.
     *
     * @return `true` if the string, lowercased with the default locale,
     * is "true"; `false` if it is "false"; `null` otherwise.
     *
     */
    fun String?.toBooleanOrNull(): Boolean? =
        if (this?.lowercase(Locale.getDefault()) == true.toString()) true
        else if (this?.lowercase(Locale.getDefault()) == false.toString()) false
        else null
}
