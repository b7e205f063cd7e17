/*
 * Routes each WindVane bridge call by its action name to a registered BaseWvPlugin handler and
 * sends the outcome back through the page callback. The constructor builds the name-to-handler map
 * from the subclass's actionHandlerList plus the built-in getSupportMethodList handler. execute
 * looks a handler up, runs SyncWvPlugin handlers inline and all others in a coroutine. initialize
 * and onDestroy fan out to every handler in the map.
 */
package cn.brivovia.gamemanager.business.common.bridge.wvPlugin

import android.content.Context
import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVResult
import android.taobao.windvane.webview.IWVWebView
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import util.thread.ThreadUtils2

abstract class BaseWvApiPlugin : WVApiPlugin() {

    private val mActionHandlers: MutableMap<String?, BaseWvPlugin> = mutableMapOf()

    init {
        // 框架自带的方法
        val actionHandlerList = actionHandlerList
        // Registered before the business handlers, so one of them with the action
        // getSupportMethodList replaces it; it gets the same list, so it reports the business
        // actions but not its own.
        GetSupportMethodListHandler(actionHandlerList).let {
            mActionHandlers[it.action] = it
        }

        if (actionHandlerList.isNotEmpty()) {
            // 其他业务方法
            for (actionHandler in actionHandlerList) {
                // Handlers with a null or empty action never enter the map, so execute cannot
                // reach them and they get no initialize or onDestroy task; a later duplicate
                // action overwrites an earlier one.
                actionHandler.action?.takeIf { it.isNotEmpty() }?.let {
                    mActionHandlers[it] = actionHandler
                }
            }
        }
    }

    abstract val actionHandlerList: List<BaseWvPlugin>

    /**
     * With a null message the result is "{}", otherwise for example {"ret":"boom"}.
     */
    fun genErrorJsonString(errorMsg: String?): String {
        val errorObject = JSONObject()
        if (errorMsg != null) {
            try {
                errorObject.put("ret", errorMsg)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        return errorObject.toString()
    }

    override fun execute(action: String?, params: String?, callback: WVCallBackContext?): Boolean {
        if (TextUtils.isEmpty(action)) {
            return false
        }
        // lifecycleScope cancels the coroutine when the owner is destroyed, so a pending async
        // handler stops with the page; any other context falls back to GlobalScope.
        val lifecycleScope: CoroutineScope =
            (mContext as? LifecycleOwner)?.lifecycleScope ?: GlobalScope
        // An unknown action sends RET_NO_METHOD to the page and reports false.
        val actionHandler: BaseWvPlugin = mActionHandlers[action] ?: run {
            callback?.error(WVResult.RET_NO_METHOD)
            return false
        }
        // Sync handlers decide the return value themselves; an exception becomes an
        // HY_ERROR_EXECUTE result carrying the message under error_msg, and false is returned.
        if (actionHandler is SyncWvPlugin) {
            return try {
                actionHandler.handleAction(params, callback)
            } catch (e: Exception) {
                if (callback != null) {
                    WVResult("HY_ERROR_EXECUTE").apply {
                        this.addData(RESPONSE_ERROR_MSG, e.message)
                    }.let {
                        callback.error(it)
                    }
                }
                false
            }
        }
        // The handler's execute runs on the scope's dispatcher, Main for lifecycleScope and
        // Default for GlobalScope, while every callback is switched to Main.
        lifecycleScope.launch {
            try {
                when (val pluginResult = actionHandler.execute(params)) {
                    is PluginResult.Success -> {
                        withContext(Dispatchers.Main) {
                            callback?.success(pluginResult.data)
                        }
                    }

                    is PluginResult.Error -> {
                        withContext(Dispatchers.Main) {
                            callback?.error(pluginResult.data)
                        }
                    }

                    // No result: nothing goes back to the page.
                    null -> {}
                }
            } catch (e: Exception) {
                // Failures reach the page as a JSON string such as {"ret":"执行错误：timeout"}, not as
                // a WVResult.
                withContext(Dispatchers.Main) {
                    callback?.error(genErrorJsonString("执行错误：${e.message}"))
                }
            }
        }

        // True only means the call was accepted; the result arrives later, or never when the
        // handler returns null.
        return true
    }

    override fun executeSafe(
        action: String?,
        params: String?,
        callback: WVCallBackContext?
    ): Boolean {
        return super.executeSafe(action, params, callback)
    }

    override fun initialize(context: Context, webView: IWVWebView) {
        super.initialize(context, webView)
        // Each handler, the built-in one included, gets its own task through
        // ThreadUtils2.postToMain, so its initialize runs inside that task rather than within this
        // call.
        for (actionHandler in mActionHandlers.values) {
            ThreadUtils2.postToMain(InitializeTask(actionHandler, context, webView))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroy is queued the same way, one task per handler, after the base plugin's own
        // onDestroy.
        for (actionHandler in mActionHandlers.values) {
            ThreadUtils2.postToMain(DestroyTask(actionHandler))
        }
    }

    internal class InitializeTask(
        private val plugin: BaseWvPlugin,
        private val context: Context,
        private val webView: IWVWebView
    ) : Runnable {
        override fun run() {
            plugin.initialize(context, webView)
        }
    }

    internal class DestroyTask(private val plugin: BaseWvPlugin) : Runnable {
        override fun run() {
            plugin.onDestroy()
        }
    }

    companion object {
        const val RESPONSE_ERROR_MSG = "error_msg"
    }
}
