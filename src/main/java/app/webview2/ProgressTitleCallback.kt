/*
 * Receives load progress and page titles forwarded by CallbackChromeClient.
 */
package app.webview2

import com.uc.webview.export.WebView

/**
 * @description: page callback interface
 */
interface ProgressTitleCallback : FragmentNameProvider {

    fun onProgressChanged(view: WebView?, newProgress: Int)

    fun onReceivedTitle(view: WebView?, title: String?)

}
