/*
 * Receives main-frame errors, history updates and clean finishes reported by
 * CallbackWebViewClient.
 */
package app.webview2

import com.uc.webview.export.WebView

interface ErrorPageCallback : FragmentNameProvider {

    fun onMainFrameError(errorCode: String, errorDesc: String?)

    fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean)

    fun pageFinish()

}
