/*
 * Declares a single operation that starts a login from connect info.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import com.r2.diablo.sdk.passport.account.connect.export.PassportConnectCallback
import passport.connect.PassportConnectInfo

interface IPassportConnect {
    /**
     * The callback is nullable, so implementations must handle a null callback.
     */
    fun connectLogin(connectInfo: PassportConnectInfo, callback: PassportConnectCallback?)
}
