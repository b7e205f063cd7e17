/*
 * Creates the web view the passport container uses for its web pages.
 */
package cn.brivovia.accountsdk.passport.adapter

import android.content.Context
import android.content.MutableContextWrapper
import android.taobao.windvane.webview.IWVWebView
import com.r2.diablo.base.webview.DiabloUCWebView
import com.r2.diablo.sdk.passport.container_abstract.adapter.IWebContainerAdapter
import app.activity.FrameworkManager

class WebContainerAdapter : IWebContainerAdapter {
    /**
     * The given context is not used; the view wraps the framework context in a
     * MutableContextWrapper, whose base context can be replaced later.
     */
    override fun getWebContainerView(context: Context): IWVWebView {
        val wv = DiabloUCWebView(MutableContextWrapper(FrameworkManager.getContext()))
        return wv
    }
}
