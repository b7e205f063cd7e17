/*
 * Runs a WebView-based fee verification inside a full-screen dialog and passes on its result.
 * onViewCreated finds the views, sizes the window, adds the adapter's loading view, shows the
 * loading state and then starts VASDK with values from the arguments bundle. The fragment
 * registers itself as both the event listener and the result listener. SDK events switch between
 * the loading placeholder and the WebView, and onFinish dismisses the dialog before forwarding the
 * result to the listener passed to show.
 */
package com.galtator.vasdk.ui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.alibaba.fastjson.JSON
import com.galtator.vasdk.VALog
import com.galtator.vasdk.VASDK
import com.galtator.vasdk.listeners.OnVAEventListener
import com.galtator.vasdk.listeners.OnVAResultListener
import com.galtator.vasdk.ui.R
import com.galtator.vasdk.ui.VALoadingAdapter
import org.json.JSONObject

class SampleFeeFragment : DialogFragment(), OnVAEventListener, OnVAResultListener {

    /**
     * Set only through show; if it is null, the placeholder stays empty, but the loading state is
     * still toggled.
     */
    private var vaLoadingAdapter: VALoadingAdapter? = null
    private var onVAResultListener: OnVAResultListener? = null

    private val vasdk: VASDK = VASDK()

    private var webView: WebView? = null
    private var loadingPlaceholderView: ViewGroup? = null

    /**
     * The two views get opposite visibilities, and INVISIBLE rather than GONE keeps the hidden one
     * in the layout.
     */
    private fun hideLoading() {
        loadingPlaceholderView?.visibility = View.INVISIBLE
        webView?.visibility = View.VISIBLE
    }

    private fun showLoading() {
        loadingPlaceholderView?.visibility = View.VISIBLE
        webView?.visibility = View.INVISIBLE
    }

    private fun startVerify() {
        // Reads debug, timeout and params_json from the arguments; a missing key reads as false or
        // 0, and missing arguments pass null.
        vasdk.setDebug(arguments?.getBoolean("debug"))
            .setTimeout(arguments?.getLong("timeout"))
            .setOnVAEventListener(this)
            .setOnVAResultListener(this)
            .startFeeVerify(webView, arguments?.getString("params_json"))

        // Cancelling the dialog, as with the back key, stops the SDK run; the dismissal in
        // onFinish does not fire this listener.
        dialog?.setOnCancelListener {
            vasdk.cancel()
        }
    }

    override fun getTheme(): Int {
        return R.style.Theme_VA_Dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.va_fragment_sample, container, false)
    }

    override fun onEvent(platform: String, eventName: String, extras: JSONObject?) {

        VALog.d("onEvent", platform, eventName, extras)

        when (eventName) {
            "captcha_show" -> {
                // fastjson maps the extras fields onto Rect, so left 0, top 0, right 320 and
                // bottom 480 make the WebView 320 by 480; the WebView is shown only when a Rect
                // results.
                val rect = JSON.parseObject(extras?.toString(), Rect::class.java)
                if (rect != null) {
                    webView?.run {
                        layoutParams.width = rect.width()
                        layoutParams.height = rect.height()
                    }
                    hideLoading()
                }
            }
            "captcha_hidden" -> showLoading()
            else -> Unit
        }
    }

    override fun onFinish(platform: String, json: String, throwable: Throwable?) {
        try {
            // A dismissal error is only logged, so the result below is still forwarded.
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            VALog.w(e)
        }
        onVAResultListener?.onFinish(platform, json, throwable)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        webView = view.findViewById(R.id.webview)
        loadingPlaceholderView = view.findViewById(R.id.loading_placeholder)

        dialog?.window?.run {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            // Width fills the parent and height equals the screen height in pixels; ADJUST_PAN
            // moves the window so the focused field stays visible above the keyboard.
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, resources.displayMetrics.heightPixels)
        }

        val loadingView = vaLoadingAdapter?.onCreateView(view.context, loadingPlaceholderView)
        if (loadingView != null) {
            loadingPlaceholderView!!.addView(loadingView)
        }

        // Starts in the loading state, so the WebView stays hidden until the SDK reports
        // captcha_show.
        showLoading()

        startVerify()
    }

    fun show(manager: FragmentManager, adapter: VALoadingAdapter, listener: OnVAResultListener) {
        // show only schedules the transaction, so onViewCreated runs later and sees the adapter
        // and listener assigned just after.
        show(manager, SampleFeeFragment::class.java.name)
        this.vaLoadingAdapter = adapter
        this.onVAResultListener = listener
    }

}
