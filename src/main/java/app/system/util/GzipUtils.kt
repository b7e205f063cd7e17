/*
 * Round-trips a string through gzip in memory, using UTF-8 on both sides.
 */
package app.system.util

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

@Throws(IOException::class)
fun gzipCompress(content: String): ByteArray {
    val out = ByteArrayOutputStream()
    GZIPOutputStream(out).bufferedWriter(Charsets.UTF_8)
        .use { it.write(content) }
    // The bytes are read only after use has closed the writer, which flushes it and writes the
    // gzip trailer.
    return out.toByteArray()
}

@Throws(IOException::class)
fun gzipDecompress(content: ByteArray): String {
    return GZIPInputStream(ByteArrayInputStream(content)).bufferedReader(Charsets.UTF_8)
        .use { it.readText() }
}
