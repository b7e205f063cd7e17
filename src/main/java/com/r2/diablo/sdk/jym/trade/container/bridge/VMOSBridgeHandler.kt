package com.r2.diablo.sdk.jym.trade.container.bridge

import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import com.r2.diablo.base.webview.handler.BaseBridgeHandler.Builder

/**
 * Bridge name under which trade pages reach the sandbox (VMOS). The sandbox engine is not part of
 * this build, so it declares no methods and every call falls through to the base handler.
 */
class VMOSBridgeHandler : BaseBridgeHandler(
    Builder().apply {
        setHandleName("VMOSBridgeHandler")
    })
