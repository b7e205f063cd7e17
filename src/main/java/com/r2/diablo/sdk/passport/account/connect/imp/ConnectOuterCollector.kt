package com.r2.diablo.sdk.passport.account.connect.imp

import com.r2.diablo.sdk.passport.account.connect.export.PassportConnectCallback
import passport.connect.PassportConnectInfo

/**
 * Gathers what the handlers of one outer connect (jump, cancel, failure) work on.
 */
internal class ConnectOuterCollector(val context: Context) {

    class Context(
        val connect: PassportConnect,
        val connectHandler: PassportConnectHandler,
        val connectInfo: PassportConnectInfo,
        val callback: PassportConnectCallback?
    )
}
