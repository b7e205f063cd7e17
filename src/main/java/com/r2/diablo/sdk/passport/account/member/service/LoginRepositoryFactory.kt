/*
 * Factory function object that returns a new LoginRepository on each invoke.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.passport.account.member.repository.LoginRepository

internal object LoginRepositoryFactory: () -> LoginRepository {
    override fun invoke(): LoginRepository {
        return LoginRepository()
    }
}
