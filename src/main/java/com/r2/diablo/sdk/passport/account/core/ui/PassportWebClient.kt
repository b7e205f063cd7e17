/*
 * Passes WebView navigation to the login client first; for URLs it leaves unhandled, loads them
 * itself with PassportAbility's shared mtop headers.
 */
package com.r2.diablo.sdk.passport.account.core.ui

import android.app.Activity
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account_container.web.LoginWebViewClient
import com.uc.webview.export.WebView

class PassportWebClient(activity: Activity?) : LoginWebViewClient(activity) {

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Both branches return true, so the WebView never loads on its own; only the call below
        // loads.
        return if (!super.shouldOverrideUrlLoading(view, url)) {
            // Reload with the environment headers when the base client did not handle the url
            if (PassportAbility.getInstance().mtopHeaders.size > 0 && view != null) {
                view.loadUrl(url, PassportAbility.getInstance().mtopHeaders)
            }
            true
        } else {
            true
        }
    }
}
