/*
 * Extends MultiStateView so that the error, empty and loading states use layouts from the shared
 * UikitConfigHolder config. A view passed to setViewForState that implements ITipsView is told
 * which state it was set for.
 */
package com.r2.diablo.oneprivacy.impl.uikit.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.kennyc.view.MultiStateView
import com.r2.diablo.oneprivacy.impl.uikit.UikitConfigHolder

class PrivacyStateView : MultiStateView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
            context,
            attrs,
            defStyle,
    )

    /**
     * The view is registered with super first, and only then told its state.
     */
    override fun setViewForState(view: View?, viewState: Int, switchToState: Boolean) {
        super.setViewForState(view, viewState, switchToState)
        if (view is ITipsView) {
            view.setViewState(viewState)
        }
    }

    override fun setViewState(viewState: Int) {
        // The config is read again on every state change, so a changed layout id takes effect on
        // the next switch.
        val config = UikitConfigHolder.getInstance().config
        when {
            viewState == VIEW_STATE_ERROR -> {
                setViewForState(config.errorLayoutId, VIEW_STATE_ERROR)
            }

            viewState == VIEW_STATE_EMPTY -> {
                setViewForState(config.emptyLayoutId, VIEW_STATE_EMPTY)
            }

            viewState == VIEW_STATE_LOADING -> {
                val loadingLayoutId = config.loadingLayoutId
                // A null or non-positive loading layout id means there is no loading view. The
                // content state is shown instead, and the return skips the final super call.
                if (loadingLayoutId == null || loadingLayoutId <= 0) {
                    super.setViewState(VIEW_STATE_CONTENT)
                    return
                } else {
                    setViewForState(loadingLayoutId, VIEW_STATE_LOADING)
                }
            }
        }
        // Content and any other state pass straight through.
        super.setViewState(viewState)
    }
}
