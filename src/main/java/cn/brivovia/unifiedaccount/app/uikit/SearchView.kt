/*
 * FrameLayout that inflates its search layout into itself at construction; @JvmOverloads lets it
 * be built from code or from XML.
 */
package cn.brivovia.unifiedaccount.app.uikit

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import cn.brivovia.accountsdk.R

class SearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // attachToRoot true makes the inflated views direct children of this frame.
        LayoutInflater.from(context).inflate(R.layout.unified_account_search_view,this, true)

    }
}
