package com.r2.diablo.sdk.jym.trade.container.bridge

import android.os.Bundle
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.sdk.jym.trade.api.SolleToFacade
import log.Logger2
import app.solleto.ext.withSolleToPrefix

/**
 * Opens the trade container page with the url, title and tradeInfoExt that jumpTrade put in
 * bundle. A null bundle opens nothing.
 */
internal class JumpTradeTask(private val source: IWVBridgeSource, private val bundle: Bundle?) : Runnable {

    override fun run() {
        if (bundle == null) {
            Logger2.warn("SolleToForward jumpTrade: no page args".withSolleToPrefix())
            return
        }
        Logger2.info("SolleToForward jumpTrade: ${bundle.getString(SolleToFacade.URL)}".withSolleToPrefix())
        Navigation.jumpTo(SolleToFacade.JYM_TRADE, bundle)
    }
}
