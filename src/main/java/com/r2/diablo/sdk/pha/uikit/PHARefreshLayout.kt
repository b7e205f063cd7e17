/*
 * Adapts the smart refresh layout to the container's pull-to-refresh interface. A pull is allowed
 * only when a listener is set and reports that its child can't scroll up. The listener is then
 * told to refresh, and the spinner closes after a fixed delay. init reads a theme spec to store
 * header colours and switch refresh on or off, and setColorScheme later picks one colour set from
 * that stored theme. Load more is disabled and never allowed by the scroll decider.
 */
package com.r2.diablo.sdk.pha.uikit

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import app.theme.ThemeColors
import app.theme.ThemeConfig
import app.theme.ThemeSpec
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider
import com.taobao.pha.core.phacontainer.pullrefresh.IPullRefreshLayout
import kotlin.jvm.JvmOverloads

class PHARefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SmartRefreshLayout(context, attrs), IPullRefreshLayout {
    /**
     * The delay is passed to finishRefresh and finishLoadMore, and defaults to 1000 when the
     * attribute is absent.
     */
    private var finishDelayed = 1000
    /**
     * Stays null until init is given a spec with a theme config, and until then setColorScheme
     * does nothing.
     */
    private var headerTheme: ThemeConfig? = null
    private var mListener: IPullRefreshLayout.IPullRefreshListener? = null

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.PHARefreshLayout)
        finishDelayed = ta.getInt(R.styleable.PHARefreshLayout_finishDelayed, 1000)
        ta.recycle()

        // The page is told to refresh; the refresh finishes on its own after finishDelayed, whatever
        // the page is doing.
        setOnRefreshListener(OnRefreshListener { it: RefreshLayout ->
            mListener?.onRefresh()
            it.finishRefresh(finishDelayed)
        })

        // Load more is switched off in init and denied by the decider below, so this only guards
        // the case where it is triggered anyway.
        setOnLoadMoreListener(OnLoadMoreListener { it: RefreshLayout ->
            it.finishLoadMore(finishDelayed)
        })

        // With no listener, canRefresh returns false, so pulling does nothing until setListener is
        // called.
        setScrollBoundaryDecider(object : ScrollBoundaryDecider {
            override fun canRefresh(contentView: View?): Boolean {
                return mListener?.run {
                    !this.canChildScrollUp()
                } ?: false
            }

            override fun canLoadMore(contentView: View?): Boolean {
                return false
            }
        })
    }

    /**
     * Both colours set background and foreground, and only a background sets it alone. Only an
     * accent colour puts it on a transparent background, and with neither colour the header is
     * unchanged.
     */
    private fun setHeaderStyle(headerStyle: ThemeColors?) {
        headerStyle ?: return
        val bgColor = headerStyle.primaryColor
        val frontColor = headerStyle.accentColor

        if (bgColor != null && frontColor != null) {
            setPrimaryColors(bgColor, frontColor)
        } else if (bgColor != null) {
            setPrimaryColors(bgColor)
        } else if (frontColor != null) {
            setPrimaryColors(Color.TRANSPARENT, frontColor)
        }
    }

    /**
     * A spec without a theme config leaves any earlier headerTheme in place. Refresh follows the
     * spec's isEnabled flag, and load more is always turned off.
     */
    fun init(action: ThemeSpec.() -> Unit) {
        ThemeSpec().apply {
            action()
            themeConfig?.let {
                headerTheme = it
            }
            this@PHARefreshLayout.setEnableRefresh(isEnabled)
        }
        this@PHARefreshLayout.setEnableLoadMore(false)
    }

    /**
     * A background colour also becomes the header's primary colour, with no accent.
     */
    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
        setHeaderStyle(ThemeColors().apply {
            primaryColor = color
        })
    }

    /**
     * The LIGHT scheme applies the dark colour set and DARK applies the light set, and a null set
     * is ignored by setHeaderStyle.
     */
    override fun setColorScheme(colorScheme: IPullRefreshLayout.ColorScheme) {
        when (colorScheme) {
            IPullRefreshLayout.ColorScheme.LIGHT -> {
                setHeaderStyle(headerTheme?.darkColors)
            }
            IPullRefreshLayout.ColorScheme.DARK -> {
                setHeaderStyle(headerTheme?.lightColors)
            }
            IPullRefreshLayout.ColorScheme.NORMAL -> {
                setHeaderStyle(headerTheme?.defaultColors)
            }
            else -> {
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
    }

    override fun setAutoRefreshing(autoRefreshing: Boolean) {
        // Auto refreshing is not supported.
    }

    /**
     * The new listener replaces any earlier one and also controls whether the scroll decider
     * allows a pull.
     */
    override fun setListener(listener: IPullRefreshLayout.IPullRefreshListener?) {
        mListener = listener
    }

    var refreshingListener: ((isRefreshing: Boolean)->Unit)? = null

    /**
     * This only reports the requested state to refreshingListener and does not start or stop the
     * layout's own refresh animation.
     */
    override fun setRefreshing(refreshing: Boolean) {
        refreshingListener?.invoke(refreshing)
    }

    override fun getView(): ViewGroup {
        return this
    }
}
