/*
 * Top-level functions that each forward to a single okhttp3 member from the com.r2.diablo.sdk
 * package. They cover lenient header adding, applying a connection spec to a socket, cache lookup,
 * and formatting or parsing cookies.
 */
package net.misarex.ext

import com.r2.diablo.sdk.okhttp3.Cache
import com.r2.diablo.sdk.okhttp3.ConnectionSpec
import com.r2.diablo.sdk.okhttp3.Cookie
import com.r2.diablo.sdk.okhttp3.Headers
import com.r2.diablo.sdk.okhttp3.HttpUrl
import com.r2.diablo.sdk.okhttp3.Request
import com.r2.diablo.sdk.okhttp3.Response
import java.io.IOException
import javax.net.ssl.SSLSocket

/**
 * Takes a whole header line rather than separate name and value, and returns the same builder for
 * chaining.
 */
fun addHeader(builder: Headers.Builder, line: String): Headers.Builder = builder.addLenient(line)

fun addNamedHeader(builder: Headers.Builder, name: String, value: String): Headers.Builder =
    builder.addLenient(name, value)

fun applyConnectionSpec(connectionSpec: ConnectionSpec, sslSocket: SSLSocket, isFallback: Boolean) =
    connectionSpec.apply(sslSocket, isFallback)

fun getCacheResponse(cache: Cache, request: Request): Response? = cache.get(request)

fun cookieToString(cookie: Cookie, forObsoleteRfc2965: Boolean): String = cookie.toString(forObsoleteRfc2965)

@Throws(IOException::class)
fun parseSetCookie(currentTimeMillis: Long, url: HttpUrl, setCookie: String): Cookie? =
    Cookie.parse(currentTimeMillis, url, setCookie)
