package com.r2.diablo.base.webview.ktx

import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.webview.DiablobaseWebView
import com.r2.diablo.base.webview.WebViewSettings

/**
 * Internal to this module. Each webviewSettings call applies init to a new Builder, so calls never
 * share one.
 */
internal const val LIBRARY_NAME: String = "diablo-webview-ktx"

/** Returns the default [DiablobaseWebView] instance. */
public val Diablobase.webview: DiablobaseWebView
    get() = DiablobaseWebView.getInstance()

/**
 * Returns a [WebViewSettings] instance built by applying [init] to a new Builder.
 *
 * @param init configures the Builder
 */
public fun webviewSettings(
    init: WebViewSettings.Builder.() -> Unit
): WebViewSettings = WebViewSettings.Builder().apply(init).build()
