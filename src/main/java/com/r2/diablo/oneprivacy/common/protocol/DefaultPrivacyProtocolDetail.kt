/*
 * Shows a privacy protocol's page in a full-screen dialog that has a toolbar and a configured
 * WebView. The base class calls the overridden hooks for the layout, toolbar, web view and
 * settings. These hooks keep the toolbar reference, install a custom web client and extend the
 * user agent with the app's package and version. showProtocol builds the dialog from
 * buildDetailView and links dismissal to onDestroy and to the toolbar's close action. It then
 * styles the status bar, shows the dialog and loads the protocol.
 */
package com.r2.diablo.oneprivacy.common.protocol

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import com.r2.diablo.oneprivacy.common.R
import com.r2.diablo.oneprivacy.impl.uikit.DiabloDialog
import com.r2.diablo.oneprivacy.impl.uikit.toolbar.PrivacyToolbar
import com.r2.diablo.oneprivacy.protocol.ProtocolInfo
import com.r2.diablo.oneprivacy.protocol.impl.PrivacyProtocolDetail
import log.Logger2

class DefaultPrivacyProtocolDetail : PrivacyProtocolDetail() {
    private var mToolbar: PrivacyToolbar? = null
    private fun setCustomizedUA(context: Context, webSettings: WebSettings) {
        // Appends the package name and version code to the existing agent, for example "<agent>
        // com.example/42; ". If the package lookup fails, the version stays 0.
        val stringBuilder = StringBuffer(webSettings.userAgentString).append(" ")
        val packageName = context.packageName
        var versionCode = 0
        try {
            versionCode = context.packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: Exception) {
            Logger2.error(e)
        }
        stringBuilder.append(packageName).append("/").append(versionCode).append("; ")
        webSettings.userAgentString = stringBuilder.toString()
    }

    override fun getLayoutId(): Int {
        return R.layout.privacy_dialog_privacy_protocol_detail
    }

    override fun initToolbar(context: Context, contentView: View) {
        super.initToolbar(context, contentView)
        // Kept for showProtocol, which sets the title and close action only if a toolbar was found
        // here.
        mToolbar = contentView.findViewById(R.id.tool_bar)
    }

    override fun initWebView(context: Context, contentView: View) {
        super.initWebView(context, contentView)
        val webViewClient = ProtocolWebViewClient()
        // Set after the base setup, so this client is the one in effect.
        mWebView!!.webViewClient = webViewClient
    }

    @Suppress("Deprecation")
    override fun initWebViewSettings(context: Context) {
        super.initWebViewSettings(context)
        val webSettings = mWebView!!.settings
        setCustomizedUA(context, webSettings)
        webSettings.javaScriptEnabled = true
        // A text zoom of 100 keeps page text at its designed size whatever the system font scale.
        webSettings.textZoom = 100
        webSettings.setAppCacheEnabled(true)
        // Cache and database data live under the app's private files directory.
        webSettings.setAppCachePath(context.filesDir.toString() + "/webcache")
        webSettings.savePassword = false
        webSettings.loadsImagesAutomatically = true
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.setDatabasePath(context.filesDir.toString() + "/localstorage")
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webSettings.setLightTouchEnabled(false)
        webSettings.setAllowUniversalAccessFromFileURLs(false)
    }

    override fun showProtocol(activity: Activity?, protocolInfo: ProtocolInfo) {
        // A null or finishing activity returns without showing anything.
        if (activity == null || activity.isFinishing) {
            return
        }
        val builder = DiabloDialog.Builder(activity, R.style.PrivacyDetailDialogStyle)
                .setCancelable(true)
                .setView(buildDetailView(activity))
        builder.setFullscreen(true)
        val dialog = builder.createDialog(DiabloDialog::class.java)
        // onDestroy runs on every kind of dismissal, whether from the back key or the toolbar.
        dialog.setOnDismissListener(DialogInterface.OnDismissListener { onDestroy() })
        val title = protocolInfo.name
        // Without a toolbar, no title is shown and closing relies on the dialog being cancelable.
        if (mToolbar != null) {
            mToolbar!!.initView(title) { dialog.dismiss() }
        }
        // Lets the layout extend under the status bar and uses dark status bar icons.
        dialog.window!!.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        dialog.window!!
                .addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // statusBarColor needs API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.window!!.statusBarColor = activity.resources.getColor(android.R.color.transparent)
        }
        // The window is shown first, and then the one-argument overload loads the protocol into
        // it.
        dialog.showOnly()
        showProtocol(protocolInfo)
    }

}
