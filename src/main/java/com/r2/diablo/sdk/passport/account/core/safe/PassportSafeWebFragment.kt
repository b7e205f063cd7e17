/*
 * Web page fragment that turns a "verifyIdentity" bridge call into result data and then closes its
 * window. A lazily created Bundle is passed to setResult in onCreateView, before any bridge event
 * can arrive. onBridgeEvent later writes keys into that same Bundle object. Every other bridge
 * event goes to the parent class.
 */
package com.r2.diablo.sdk.passport.account.core.safe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.device.MessageToaster
import com.r2.diablo.sdk.passport.account.core.ui.PassportWebFragment

class PassportSafeWebFragment : PassportWebFragment() {

    private val resultBundle: Bundle by lazy { Bundle() }

    override fun onBridgeEvent(methodName: String?, args: Any?, extra: Any?) {
        when (methodName) {
            "verifyIdentity" -> {
                if (args is Bundle) {
                    val token = args.getString("token", "")
                    // A missing "token" is stored as an empty string, so the "token" key is always
                    // present after a Bundle event.
                    resultBundle.putString("token", token);
                    val prompt = args.getString("prompt", "");
                    // The toast is shown only when the page sent a non-empty prompt.
                    if (prompt.isNotEmpty()) {
                        MessageToaster.show(prompt)
                    }
                    // The window closes only for a Bundle payload, after the token has been
                    // stored.
                    closeCurrentWindow()
                } else if (args is String) {
                    // A plain String payload is stored under "result", and the window stays open.
                    resultBundle.putString("result", args)
                }
            }
            else -> {
                super.onBridgeEvent(methodName, args, extra)
            }
        }
    }

    override fun close() {
        super.close()
    }

    /**
     * Bridge callbacks are ignored here, and this method does not call the parent.
     */
    override fun onBridgeCallback(type: String?, args: Any?) {

    }

    override fun setResult(result: Bundle?) {
        super.setResult(result)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setResult(resultBundle)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

}
