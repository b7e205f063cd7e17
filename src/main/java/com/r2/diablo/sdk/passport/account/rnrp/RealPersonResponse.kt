package com.r2.diablo.sdk.passport.account.rnrp

/**
 * What a started real-person verification hands on to its result: the ticket of the check.
 */
data class RealPersonResponse(val ticketId: String?)
