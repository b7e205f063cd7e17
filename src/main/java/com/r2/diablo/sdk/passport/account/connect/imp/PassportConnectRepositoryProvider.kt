/*
 * Factory function object that creates a new PassportConnectRepository on each call.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.PassportConnectRepository

internal object PassportConnectRepositoryProvider : () -> PassportConnectRepository {
    override fun invoke() = PassportConnectRepository()
}
