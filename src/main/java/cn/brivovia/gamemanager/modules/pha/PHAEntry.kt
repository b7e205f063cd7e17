/*
 * Sets up the PHA container by handing the SDK the app's adapters and view factories in one
 * PHAInitializer.init call. initContainer passes the application, a callback object, a factory
 * provider and an empty HashMap. The callback object supplies MTOP public parameters, the fragment
 * classes for PHA and downgraded pages, and the downgrade page type. It also supplies a log-only
 * stat handler and the WebView from PreloadPHAWebView. The factory provider builds the loading
 * progress bar and the themed pull-to-refresh header from layouts.
 */
package cn.brivovia.gamemanager.modules.pha

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.ucwrap.fragment.WebViewFragment
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.monitor.BizStatHandler
import com.r2.diablo.sdk.pha.adapter.ApplicationPHAAdaterCallback
import com.r2.diablo.sdk.pha.adapter.PHAFactoryProvider
import com.r2.diablo.sdk.pha.adapter.PHAInitializer
import com.r2.diablo.sdk.pha.uikit.PHARefreshLayout
import com.r2.diablo.sdk.pha.webview.PHAWVUCWebView
import com.taobao.pha.core.export.IProgressBar
import com.taobao.pha.core.export.IProgressBarFactory
import com.taobao.pha.core.model.PageModel
import com.taobao.pha.core.phacontainer.pullrefresh.IPullRefreshLayout
import preload.PHAPreRenderManager
import preload.PreloadPHAWebView

class PHAEntry {

    companion object {
        @JvmStatic
        fun initContainer() {
            PHAInitializer.init(
                DiablobaseApp.getInstance().application,
                object : ApplicationPHAAdaterCallback {

                    // Public parameters attached to MTOP client requests
                    override fun adapterMtopClientPublicParamsCaller(): HashMap<String, String> {
                        // A new map is built on every call, holding only the value from
                        // PHAPreRenderManager under the single key "ngMeta".
                        val ngUcId: String = PHAPreRenderManager.getInstance().createPublicParams()
                        val publicParams = HashMap<String, String>()
                        publicParams["ngMeta"] = ngUcId
                        return publicParams
                    }

                    // PHA pages are hosted in PHAWebViewFragment.
                    override fun adapterPHAFragment(): Class<out BaseFragment> {
                        return PHAWebViewFragment::class.java
                    }

                    // When a page is downgraded, it opens in the plain WebViewFragment and is
                    // routed with the BROWSER page type.
                    override fun adapterDowngradeFragment(): Class<out BaseFragment> {
                        return WebViewFragment::class.java
                    }

                    override fun adapterDowngradeRouterType(): Navigation.PageType {
                        return PageRouterMapping.BROWSER
                    }

                    // Stat events are only written to the debug log under tag "PHA" and are not
                    // forwarded anywhere else.
                    override fun adapterStatCallBack(): BizStatHandler {
                        return object : BizStatHandler {
                            override fun stat(eventType: String, params: HashMap<String, String>) {
                                Log.d("PHA", "BizStat:" + eventType + " -> " + params)
                            }
                        }
                    }

                    // Only the URL is logged; the bundle is ignored.
                    override fun onAdapterDowngrade(url: String, bundle: Bundle) {
                        Log.d("PHA", "PHA Downgrade: ===url:$url")
                    }

                    // Each adapter WebView is obtained from PreloadPHAWebView for the given
                    // context.
                    override fun createAdapterWebView(context: Context): PHAWVUCWebView {
                        return PreloadPHAWebView.getPHAWebView(context)
                    }
                },
                PHAFactoryProvider.build {
                    setProgressBarFactory(object : IProgressBarFactory {
                        override fun createProgressBar(context: Context): IProgressBar {
                            // The layout is inflated with a null parent, so its root gets no
                            // layout params from a parent.
                            val view = LayoutInflater.from(context).inflate(
                                R.layout.pha_loading_view,
                                null
                            )
                            // The cast throws ClassCastException if the pha_loading view does not
                            // implement IProgressBar.
                            return view.findViewById<View>(R.id.pha_loading) as IProgressBar
                        }
                    })

                    setPullRefreshFactory(object : IPullRefreshLayout.IPullRefreshLayoutFactory {
                        override fun createPullRefreshLayout(
                            context: Context,
                            container: PageModel?
                        ): IPullRefreshLayout {
                            // The PageModel argument is unused, so every page gets the same header
                            // setup.
                            var v = LayoutInflater.from(context).inflate(R.layout.view_refresh, null)
                            // The inner rlHeader view is returned rather than the inflated root v.
                            var phaRefreshLayout = v.findViewById<View>(R.id.rlHeader) as PHARefreshLayout
                            phaRefreshLayout.init {
                                configureTheme {
                                    configureDarkColors {
                                        // Hex literals above Int.MAX_VALUE are typed as Long in
                                        // Kotlin, and toInt() keeps their 32-bit pattern, so
                                        // 0xFF5DADE2 becomes a negative Int.
                                        primaryColor = 0xFF5DADE2.toInt()
                                        accentColor = 0xFF888888.toInt()
                                    }
                                    configureLightColors {
                                        primaryColor = 0xFF05B4FF.toInt()
                                        accentColor = 0xffffffff.toInt()
                                    }
                                }
                            }
                            return phaRefreshLayout
                        }
                    })
                }, HashMap()
            )

        }


    }
}
