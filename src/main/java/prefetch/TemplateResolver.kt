/*
 * Replaces each ${key} in a string with the toString of the matching map value, or with nothing
 * when the key is absent.
 */
package prefetch

import java.util.HashMap
import java.util.regex.Matcher
import java.util.regex.Pattern

object TemplateResolver {

    fun replacePlaceholders(params: HashMap<String, Any>, input: String): String {
        if (!input.contains("\${")) {
            return input
        }

        val pattern = Pattern.compile("\\$\\{([^}]*)\\}")
        val matcher = pattern.matcher(input)
        val sb = StringBuffer()

        while (matcher.find()) {
            val key = matcher.group(1)
            val value = params[key]
            val replacement = value?.toString() ?: ""
            // quoteReplacement keeps $ and \ in values literal; for example, with a mapped to
            // "x$1", "${a}" becomes "x$1" and not a group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement))
        }

        matcher.appendTail(sb)
        return sb.toString()
    }
}
