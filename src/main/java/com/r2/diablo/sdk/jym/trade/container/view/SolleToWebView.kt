/*
 * A web view that passes each scroll change's vertical offset to an optional listener, and adds an
 * SDK tag to the user agent before the base class's Aplus setup runs.
 */
package com.r2.diablo.sdk.jym.trade.container.view

import android.content.Context
import android.util.AttributeSet
import com.r2.diablo.base.webview.DiabloUCWebView

class SolleToWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : DiabloUCWebView(context, attrs, defStyleAttr) {


    var mScrollListener: IScrollListener? = null

    override fun coreOnScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.coreOnScrollChanged(l, t, oldl, oldt)
        mScrollListener?.onScrollChanged(t)
    }

    override fun supportAplus() {
        // Each call appends the tag again, and it happens before super so the base sees the
        // extended string.
        settings.userAgentString = settings.userAgentString +" jymtradesdk/1.2.2;"
        super.supportAplus()
    }

    interface IScrollListener {
        fun onScrollChanged(scrollY: Int)
    }
}
