/*
 * Passes load progress and page titles on to the callback after the base class has handled them,
 * and logs each title with the current fragment's name.
 */
package app.webview2

import android.taobao.windvane.extra.uc.WVUCWebChromeClient
import com.uc.webview.export.WebView
import log.Logger2

class CallbackChromeClient(var callback: ProgressTitleCallback) : WVUCWebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        callback.onProgressChanged(view, newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        Logger2.info("${callback.getCurrentFragmentName()} onReceivedTitle: $title")
        callback.onReceivedTitle(view, title)
    }
}
