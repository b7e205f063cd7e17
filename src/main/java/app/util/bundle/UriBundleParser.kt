/*
 * Copies each query parameter of a Uri into a Bundle and picks the type by trying Int, then Long,
 * then Boolean, else String.
 */
package app.util.bundle

import android.net.Uri
import android.os.Bundle
import java.util.Locale


/**
 * These private extensions give the strings "false" and "true" for comparison with lowercased
 * input.
 */
private val Boolean.Companion.FALSE: String?
    inline get() = false.toString()
private val Boolean.Companion.TRUE: String?
    inline get() = true.toString()

object UriBundleParser {
    @Suppress("NOTHING_TO_INLINE")
    private fun String?.toBooleanOrNull(): Boolean? {
        val locale = Locale.getDefault()
        return when {
            this?.lowercase(locale) == Boolean.TRUE -> true
            this?.lowercase(locale) == Boolean.FALSE -> false
            else -> null
        }
    }

    fun putQueryParams(bundle: Bundle, uri: Uri) {
        val paramNames = uri.queryParameterNames
        if (!paramNames.isEmpty()) {
            for (param in paramNames) {
                uri.getQueryParameter(param).let { value ->
                    when {
                        // The order matters. "42" goes in as an Int, "3000000000" as a Long,
                        // "TRUE" as a Boolean, and "1.5" as a String.
                        value?.toIntOrNull() != null -> bundle.putInt(param, value.toInt())
                        value?.toLongOrNull() != null -> bundle.putLong(param, value.toLong())
                        // The check lowercases with the default locale, while the stored value
                        // comes from toBoolean, which ignores case. A null value falls through to
                        // putString.
                        value?.toBooleanOrNull() != null -> bundle.putBoolean(
                            param,
                            value.toBoolean()
                        )

                        else -> bundle.putString(param, value)
                    }

                }
            }
        }
    }
}
