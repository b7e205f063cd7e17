/*
 * Reads header lines from a buffered source up to the first empty line, charging every line
 * against one shared length budget.
 */
package net.jalvovia.headers

import okhttp3.Headers
import okhttp3.internal.Internal
import okio.BufferedSource

class HeaderReader(val source: BufferedSource) {
    /** Remaining length allowed for all header lines, starting at [HEADER_LIMIT]. */
    private var remainingLimit = HEADER_LIMIT.toLong()

    fun readHeaders(): Headers {
        val headers = Headers.Builder()

        var line = readLine()
        while (line.isNotEmpty()) {
            Internal.instance.addLenient(headers, line)
            line = readLine()
        }
        return headers.build()
    }

    fun readLine(): String {
        val line = source.readUtf8LineStrict(remainingLimit)
        // The budget shrinks across calls; readUtf8LineStrict throws if no line end appears within
        // what remains.
        remainingLimit -= line.length
        return line

    }

    companion object {
        private const val HEADER_LIMIT = 256 * 1024
    }
}
