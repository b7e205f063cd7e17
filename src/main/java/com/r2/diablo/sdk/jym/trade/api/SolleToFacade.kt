/*
 * Holds process-wide SDK state in a companion object and sets it up once through init. init stores
 * the host's SolleToAdapter, starts MtopManager, enables BizLogBuilder with an empty adapter,
 * fetches the OAID on a worker thread, registers seven WebView bridge handlers, syncs cookies, and
 * then marks itself done. The adapter getters build each host adapter from the stored factory on
 * first use and cache it, so init must run before any getter. asyncSessionInfo pushes a new
 * session to MtopManager and the cookie manager.
 */
package com.r2.diablo.sdk.jym.trade.api

import android.os.SystemClock
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.base.webview.DiablobaseWebView
import com.r2.diablo.sdk.jym.trade.container.bridge.SolleToForwardBridgeHandler
import com.r2.diablo.sdk.jym.trade.container.bridge.SolleToPictureBridgeHandler
import com.r2.diablo.sdk.jym.trade.container.bridge.SolleToPublicParamsBridgeHandler
import com.r2.diablo.sdk.jym.trade.container.bridge.SolleToRNRPBridgeHandler
import com.r2.diablo.sdk.jym.trade.container.bridge.SolleToStatBridgeHandler
import com.r2.diablo.sdk.jym.trade.container.bridge.SolleToUIContainerBridgeHandler
import com.r2.diablo.sdk.jym.trade.container.bridge.VMOSBridgeHandler
import com.r2.diablo.sdk.jym.trade.mtop.MtopManager
import com.r2.diablo.sdk.jym.trade.stat.BizLogAdapter
import com.r2.diablo.sdk.jym.trade.stat.BizLogBuilder
import app.solleto.ext.withSolleToPrefix
import trade.cookie.SolleToCookieManager
import log.Logger2
import util.thread.ThreadUtils2

class SolleToFacade {
    companion object {
        const val URL = "url"
        const val TRADE_INFO_EXT = "tradeInfoExt"

        /**
         * Page types routed by Navigation. Each pairs an id and title with a container fragment;
         * JYM_TRADE2 uses the no-login fragment.
         */
        val JYM_TRADE = Navigation.PageType(
            "jym_trade",
            "交易SDK容器",
            "com.r2.diablo.sdk.jym.trade.container.SolleToWebFragment"
        )
        
        val JYM_TRADE2 = Navigation.PageType(
            "jym_trade2",
            "交易SDK容器",
            "com.r2.diablo.sdk.jym.trade.container.SolleToNoLoginWebFragment"
        )


        /**
         * Set only by init; the getters dereference it with !!, so they throw before init.
         */
        private var mSolleToAdapter: SolleToAdapter? = null
        private var mLoginAdapter: LoginAdapter? = null
        private var mPictureAdapter: PictureAdapter? = null
        /**
         * Internal, so code elsewhere in the module can read it directly without triggering lazy
         * creation; init fills it through getPublicParamsAdapter.
         */
        internal var mPublicParamsAdapter: PublicParamsAdapter? = null

        /**
         * Public and mutable; null means no page callbacks are delivered through it.
         */
        var pageStatusListener: PageStatusListener? = null

        /**
         * Set only as the last step of init. If any earlier step throws, it stays false, and a
         * later init repeats every step.
         */
        private var initialized = false

        /**
         * Synchronized on the companion, so concurrent init calls run one at a time, and any
         * caller after the first successful one only logs and returns.
         */
        @Synchronized
        fun init(adapter: SolleToAdapter) {
            if (initialized) {
                Logger2.log("SolleTo has already initialized".withSolleToPrefix())
                return
            }
            val start = SystemClock.uptimeMillis()

            // Must come before getPublicParamsAdapter below, which dereferences this factory.
            mSolleToAdapter = adapter

            MtopManager.initialize()
            // Both hooks are empty, so client info and pre-commit handling add nothing.
            BizLogBuilder.setAdapter(object : BizLogAdapter {
                override fun appendClientInfo(clientInfo: JSONObject) {
                }

                override fun beforeCommit(builder: BizLogBuilder) {
                }
            })
            BizLogBuilder.setEnabled(true)
            // The adapter is obtained through getPublicParamsAdapter(), which creates it if needed.
            // The call runs off the main thread because getOAIdSyn may
            // block.
            val publicParamsAdapter = getPublicParamsAdapter()
            // The OAID return value is discarded here.
            ThreadUtils2.execute(Runnable { publicParamsAdapter.getOAIdSyn() })

            DiablobaseWebView.getInstance().registerDiabloWVApiHandler(SolleToStatBridgeHandler())
            DiablobaseWebView.getInstance()
                .registerDiabloWVApiHandler(SolleToPublicParamsBridgeHandler())
            DiablobaseWebView.getInstance()
                .registerDiabloWVApiHandler(SolleToForwardBridgeHandler())
            DiablobaseWebView.getInstance()
                .registerDiabloWVApiHandler(SolleToUIContainerBridgeHandler())
            DiablobaseWebView.getInstance()
                .registerDiabloWVApiHandler(SolleToPictureBridgeHandler())
            DiablobaseWebView.getInstance()
                .registerDiabloWVApiHandler(SolleToRNRPBridgeHandler())
            DiablobaseWebView.getInstance()
                .registerDiabloWVApiHandler(VMOSBridgeHandler())

            // Runs after the bridge handlers are registered and before initialized is set.
            SolleToCookieManager.syncCookies()

            initialized = true
            Logger2.log("SolleToFacade init complete, time=${SystemClock.uptimeMillis() - start}".withSolleToPrefix())
        }

        /**
         * Updates MtopManager on the caller's thread. The cookie update runs on a worker thread,
         * and the optional runnable is posted to the main thread only after it. A null session is
         * passed through unchanged. It does not check initialized.
         */
        fun asyncSessionInfo(sessionInfo: SessionInfo?,runnable: Runnable?){
            MtopManager.updateSession(sessionInfo)
            ThreadUtils2.execute {
                SolleToCookieManager.onSessionUpdated(sessionInfo)
                runnable?.let {
                    ThreadUtils2.postToMain(it)
                }
            }
        }

        /**
         * Created lazily and then cached. Calling this before init throws a NullPointerException
         * because mSolleToAdapter is null.
         */
        fun getLoginAdapter(): LoginAdapter {
            // The factory is called only while the cache is null, so after the first success
            // createLoginAdapter is not called again.
            if (mLoginAdapter == null) {
                mLoginAdapter = mSolleToAdapter!!.createLoginAdapter()
            }
            return mLoginAdapter!!
        }


        /**
         * Same lazy caching as the login adapter; it throws before init.
         */
        fun getPictureAdapter(): PictureAdapter {
            if (mPictureAdapter == null) {
                mPictureAdapter = mSolleToAdapter!!.createPictureAdapter()
            }
            return mPictureAdapter!!
        }

        /**
         * init calls this itself, so after init the adapter already exists and is returned from
         * cache.
         */
        fun getPublicParamsAdapter(): PublicParamsAdapter {
            if (mPublicParamsAdapter == null) {
                mPublicParamsAdapter = mSolleToAdapter!!.createPublicParamsAdapter()
            }
            return mPublicParamsAdapter!!
        }

    }
}
