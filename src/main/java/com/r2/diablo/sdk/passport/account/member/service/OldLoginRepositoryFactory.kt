/*
 * Factory function object that returns a new OldLoginRepository on every invoke.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.passport.account.member.repository.OldLoginRepository

internal object OldLoginRepositoryFactory: () -> OldLoginRepository {
    override fun invoke(): OldLoginRepository {
        return OldLoginRepository()
    }
}
