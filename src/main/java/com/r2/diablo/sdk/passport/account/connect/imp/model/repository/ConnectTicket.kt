package com.r2.diablo.sdk.passport.account.connect.imp.model.repository

/**
 * Function form of the connect ticket held in [connectTicket]: set while a code login must not
 * finish as a plain login, cleared (null) once the connect fails or is retried.
 */
fun getConnectTicket(): String? = connectTicket

fun setConnectTicket(ticket: String?) {
    connectTicket = ticket
}
