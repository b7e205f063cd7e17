/*
 * Subclass of WVUIModel, built around a fresh View, that suppresses the default error page.
 */
package app.info

import android.content.Context
import android.taobao.windvane.webview.WVUIModel
import android.view.View

class CustomWVUIModel(context: Context) : WVUIModel(context, View(context)) {
    // Suppresses the default error page.
    override fun loadErrorPage() {

    }
}
