/*
 * Lazily builds one default OkHttpClient on first use, shared by every caller.
 */
package com.galtator.vasdk.webdelegate.okhttp

import okhttp3.OkHttpClient

object OkHttpClientHolder {
    val client: OkHttpClient by lazy { OkHttpClient.Builder().build() }
}
