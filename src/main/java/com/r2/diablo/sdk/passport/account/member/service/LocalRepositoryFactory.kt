/*
 * Factory function object that returns a new LocalLoginTicketRepository on each invoke.
 */
package com.r2.diablo.sdk.passport.account.member.service

import passport.local.LocalLoginTicketRepository

internal object LocalRepositoryFactory: () -> LocalLoginTicketRepository {
    override fun invoke(): LocalLoginTicketRepository {
        return LocalLoginTicketRepository()
    }
}
