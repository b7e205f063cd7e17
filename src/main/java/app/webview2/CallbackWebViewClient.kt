/*
 * Tracks load state and errors for a WebView and reports the outcome of each load to an
 * ErrorPageCallback. onPageStarted clears the per-load flags. The error callbacks record the
 * latest code, and keep the code and description separately when the failure is in the main frame.
 * onPageFinished reports either that main-frame error or pageFinish, and only when no title has
 * been marked received through setTitleReceived. shouldOverrideUrlLoading uses mPageStarting to
 * route only loads started while no page is loading through Navigation. shouldInterceptRequest
 * serves cached documents before the network.
 */
package app.webview2

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.taobao.windvane.extra.uc.WVUCWebViewClient
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import bridge.NavigationSpmUtil
import cn.brivovia.library.nav.NGNavigation
import com.norrirel.elromex.executor.h5document.H5DocumentCache
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.base.links.DiablobaseLinks
import com.r2.diablo.sdk.passport.account.connect.entry.PassportConnectHelper
import com.uc.webview.export.SslErrorHandler
import com.uc.webview.export.WebResourceError
import com.uc.webview.export.WebResourceRequest
import com.uc.webview.export.WebResourceResponse
import com.uc.webview.export.WebView
import app.webview.WebPageErrorReporter
import log.Logger2
import passport.PassportAccount

/**
 * @description: 简化版 WebViewClient 回调
 */
class CallbackWebViewClient(val ctx: Context, var callback: ErrorPageCallback)
    : WVUCWebViewClient(ctx) {

    /**
     * While true, onPageFinished reports nothing; set from outside through setTitleReceived and
     * cleared at every page start.
     */
    private var mTitleReceived = false

    /**
     * Last error code from any frame, cleared at every page start.
     */
    private var mErrorCode: Int? = null

    /**
     * Unlike the other fields this is not cleared in onPageStarted, so it stays until
     * resetMainFrameErrorCode is called.
     */
    private var mMainFrameErrorCode: Int? = null

    private var mMainFrameErrorDes: String? = null

    /**
     * True from onPageStarted until onPageFinished.
     */
    private var mPageStarting = false

    val mainFrameErrorCode: Int?
        get() = mMainFrameErrorCode

    val isPageStarting
        get() = mPageStarting

    /**
     * Call this before reloading, or the next onPageFinished reports the earlier error again.
     */
    fun resetMainFrameErrorCode() {
        mMainFrameErrorCode = null
    }

    fun setTitleReceived(titleReceived: Boolean) {
        mTitleReceived = titleReceived
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        callback.doUpdateVisitedHistory(view, url, isReload)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        mPageStarting = false
        // A received title means the page rendered, so neither an error nor a finish is reported.
        if (!mTitleReceived) {
            if (mMainFrameErrorCode != null) {
                callback.onMainFrameError(mMainFrameErrorCode.toString(), mMainFrameErrorDes)

            } else {
                callback.pageFinish()
            }
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        mPageStarting = true
        mErrorCode = null
        // 每次加载新页面，需要重置 titleReceived（init 和 reload 情况）
        mTitleReceived = false
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        Logger2.error("${callback.getCurrentFragmentName()} onReceivedError: " +
                "$errorCode, desc: $description, failingUrl: $failingUrl")
        mErrorCode = errorCode
        // The old callback has no main-frame flag, so an error counts as main-frame only when
        // failingUrl equals the view's current URL; a failing image URL on the page leaves the
        // main-frame fields untouched.
        if (!failingUrl.isNullOrEmpty() && view?.url == failingUrl) {
            mMainFrameErrorCode = errorCode
            mMainFrameErrorDes = description
        }
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, errorResponse)
        if (request != null && errorResponse != null) {
            mErrorCode = errorResponse.statusCode
            if (request.isForMainFrame) {
                mMainFrameErrorCode = errorResponse.statusCode
                mMainFrameErrorDes = errorResponse.reasonPhrase
            }
            Logger2.error("${callback.getCurrentFragmentName()} onReceivedHttpError, code: ${errorResponse.statusCode}, " +
                    "reason: ${errorResponse.reasonPhrase}, main: ${request.isForMainFrame}, url: ${request.url}")
        }
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        super.onReceivedSslError(view, handler, error)
        Logger2.info("${callback.getCurrentFragmentName()} onReceivedSslError")
        // Cancelling aborts the load on any certificate error instead of proceeding.
        handler?.cancel()
        if (error != null) {
            WebPageErrorReporter.reportSslError(error.url, error.toString())
        }
    }

    /**
     * 拦截网络请求，返回指定数据给WebView
     */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        if (request != null) {
            // A cache hit is returned as the response, and on a miss the base class decides.
            val resource = H5DocumentCache.interceptRequest(request)
            if (resource != null) {
                return resource
            }
            return super.shouldInterceptRequest(view, request)
        }
        return super.shouldInterceptRequest(view, request)
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
        if (TextUtils.isEmpty(url)) {
            // Returning true means WebView does not load the empty URL.
            return true
        }
        val uri = Uri.parse(url)
        // A do-while(false) block, so break skips the passport check. URLs with the two custom
        // schemes, or URLs neither whitelisted nor supported by the passport connect component,
        // leave the block.
        do {
            if (url.startsWith("ninegamebox://") || url.startsWith("brivovia://")) {
                break
            }
            if (!DiablobaseLinks.getInstance().matchSchemeWhiteList(url)
                    && PassportAccount.getInstance().connectComponent?.isSupportScheme(uri) != true) {
                break
            }
            // 如果是登录页面，则采用自己的逻辑调用登录
            if (PassportConnectHelper.handlePassportUri(Uri.parse(url), null).first) {
                return true
            }
        } while (false)
        // Custom schemes, share links and valid navigation schemes are always consumed (true),
        // even when Navigation.Action.parse returns null and nothing opens.
        if (url.startsWith("ninegamebox://")
                || url.startsWith("brivovia://")
                || url.startsWith("http://web.9game.cn/share?")
                || url.startsWith("https://web.9game.cn/share?")
                || NGNavigation.isSchemeValid(url)) {
            // ninegamebox:// 跳转使用统一跳转路由
            try {
                // indexOf greater than 0 matches autopop=true anywhere except at index 0, and pops
                // the current fragment before the jump.
                if (url.indexOf("autopop=true") > 0) {
                    val fragmentActivity = ctx as? FragmentActivity
                    if (fragmentActivity != null && !fragmentActivity.isFinishing) {
                        fragmentActivity.supportFragmentManager.popBackStackImmediate()
                    }
                }
            } catch (ignore: Exception) {
                Logger2.warn(ignore)
            }
            val action = Navigation.Action.parse(url, null)
            if (action != null) {
                NavigationSpmUtil.reportSpm(action)
                Navigation.jumpTo(action, false)
            }
            return true
        } else if (url.startsWith("bilibili://video/")) {
            return true
        } else if (url.startsWith("intent:")) {
            try {
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)// 获得intent对象
                intent.addCategory("android.intent.category.BROWSABLE")// 必须
                intent.component = null // 必须
                intent.selector = null // 必须

                val pm = webView.context.packageManager
                val resolveActivity = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                if (resolveActivity != null) {
                    // 找到应用
                    webView.context.startActivity(intent)
                    return true
                }
            } catch (e: Exception) {
                Logger2.error(e)
            }

        }

        // Navigation runs only when no page load is in progress, so URLs loaded while a page is
        // starting are left to WebView.
        if (!mPageStarting && !TextUtils.isEmpty(url)) {
            // 其他走导航
            // 只有用户点击之后才进行导航跳转
            var action = Navigation.Action.parse(url, null) ?: return false
            // If jumpTo fails for this account-safety URL, the checks below still run.
            if (url.contains("member.9game.cn/pages/account-safety/out-middle") && action.jumpTo()) {
                // 安全中心不能拦截
                return true
            }
            // 当前的 Fragment，则不需要跳转，直接使用页面跳转
            if (TextUtils.equals(callback.getCurrentFragmentName(), action.targetClassName)) {
                return false
            }
            // 统一容器中的 Fragment，则不需要跳转，直接使用页面跳转
            if ("com.r2.diablo.container.CaldeTroFragment" == callback.getCurrentFragmentName()) {
                return false
            }
            if ("cn.brivovia.gamemanager.modules.pha.PHAWebViewFragment" == callback.getCurrentFragmentName()) {
                return false
            }
            NavigationSpmUtil.reportSpm(action)
            // The result of jumpTo decides it: true consumes the URL, false lets WebView load it.
            return action.jumpTo()
        }
        // 其他，使用内置 WebView 处理
        return false
    }

    /**
     * Newer form of the callback: here the request itself says whether it is for the main frame,
     * so no URL comparison is needed.
     */
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        if (error != null && request != null) {
            mErrorCode = error.errorCode
            if (request.isForMainFrame) {
                mMainFrameErrorCode = error.errorCode
                mMainFrameErrorDes = error.description.toString()

            }
            Logger2.error("${callback.getCurrentFragmentName()} onReceivedError, code: ${error.errorCode}, " +
                    "description: ${error.description}, main: ${request.isForMainFrame}, url: ${request.url}")
        }
    }
}
