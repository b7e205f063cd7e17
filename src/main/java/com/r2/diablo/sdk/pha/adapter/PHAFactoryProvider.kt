/*
 * Holds optional pull-refresh and progress-bar factories and wraps them when installing them into
 * a PHA adapter builder. Creating a progress bar stores a callback that sets it to 0 or 100, and
 * creating a PHARefreshLayout assigns the stored callback as its refreshing listener. The callback
 * is read when the layout is created, so a progress bar must already exist for the two to be
 * linked.
 */
package com.r2.diablo.sdk.pha.adapter

import android.content.Context
import com.r2.diablo.sdk.pha.uikit.PHARefreshLayout
import com.taobao.pha.core.PHAAdapter
import com.taobao.pha.core.export.IProgressBar
import com.taobao.pha.core.export.IProgressBarFactory
import com.taobao.pha.core.model.PageModel
import com.taobao.pha.core.phacontainer.pullrefresh.IPullRefreshLayout

/**
 * 为 PHA 提供下拉刷新布局与进度条的工厂
 */
class PHAFactoryProvider {
    var pullRefreshFactory: IPullRefreshLayout.IPullRefreshLayoutFactory? = null
        private set

    /**
     * 刷新状态回调 true:开始刷新 false:结束刷新
     */
    private var refreshingCallback: ((Boolean) -> Unit)? = null

    var progressBarFactory: IProgressBarFactory? = null
        private set

    fun setPullRefreshFactory(factory: IPullRefreshLayout.IPullRefreshLayoutFactory?) {
        pullRefreshFactory = factory
    }

    fun setProgressBarFactory(factory: IProgressBarFactory?) {
        progressBarFactory = factory
    }

    fun applyFactories(builder: PHAAdapter.a_2) {
        pullRefreshFactory?.let {
            builder.v(object : IPullRefreshLayout.IPullRefreshLayoutFactory {
                override fun createPullRefreshLayout(context: Context,
                                                     model: PageModel?): IPullRefreshLayout {
                    val pullRefreshLayout = it.createPullRefreshLayout(context, model)
                    if (pullRefreshLayout is PHARefreshLayout) {
                        // Copies the callback stored at this moment, so a progress bar created
                        // later does not reach this layout.
                        pullRefreshLayout.refreshingListener = refreshingCallback
                    }
                    return pullRefreshLayout
                }
            })
        }
        progressBarFactory?.let {
            builder.u(object : IProgressBarFactory {
                override fun createProgressBar(context: Context): IProgressBar {
                    val progressBar = it.createProgressBar(context)
                    /*开始刷新时进度归零，结束刷新时进度置满*/
                    val callback: ((Boolean) -> Unit)? = { b: Boolean ->
                        if (b) progressBar.setProgress(0)
                        else {
                            progressBar.setProgress(100)
                        }
                    }
                    // Each new progress bar replaces the stored callback, so layouts created
                    // afterwards drive only the most recent bar.
                    refreshingCallback = callback
                    return progressBar
                }
            })
        }
    }

    companion object {

        /**
         * Runs the configuration block on a fresh instance, as in build { setProgressBarFactory(f)
         * }.
         */
        fun build(create: PHAFactoryProvider.() -> Unit): PHAFactoryProvider {
            return PHAFactoryProvider().apply { create() }
        }
    }
}
