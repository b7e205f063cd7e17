/*
 * Receives the page start, finish and failure events from SolleToWebViewClient; each failure
 * carries a numeric code and a message.
 */
package com.r2.diablo.sdk.jym.trade.container

interface SolleToWebViewClientCallback {
    fun onWebViewClientPageStart(url: String?)

    fun onWebViewClientPageFinished(url: String?)

    fun onWebViewClientPageFailed(url: String?, code: Int, message: String?)
}
