/*
 * Reports that a connect login is in progress only when PassportConnect is enabled and
 * ConnectLoginTask is running.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import com.r2.diablo.sdk.passport.account.base.control.IConnectService

internal class PassportConnectForSdk : IConnectService {

    override fun isInConnectLogin(): Boolean {
        return if (PassportConnect.isEnable()) {
            ConnectLoginTask.isRunning()
        } else {
            false
        }
    }
}
