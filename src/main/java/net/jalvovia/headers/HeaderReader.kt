package net.jalvovia.headers

import com.r2.diablo.sdk.okhttp3.j_2
import com.r2.diablo.sdk.okio.BufferedSource

class HeaderReader(val source: BufferedSource) {
    /** Remaining length allowed for all header lines, starting at [HEADER_LIMIT]. */
    private var remainingLimit = HEADER_LIMIT.toLong()

    fun readHeaders(): j_2 {
        val headers = j_2.a_2()

        var line = readLine()
        // An empty line ends the headers.
        while (line.isNotEmpty()) {
            headers.f(line)
            line = readLine()
        }
        return headers.i()
    }

    fun readLine(): String {
        // readUtf8LineStrict throws EOFException if no line break comes within the remaining
        // limit.
        val line = source.readUtf8LineStrict(remainingLimit)
        // Each line's length is deducted, so the 256 * 1024 budget covers all lines read together.
        remainingLimit -= line.length
        return line

    }

    companion object {
        private const val HEADER_LIMIT = 256 * 1024
    }
}
