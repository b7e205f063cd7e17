/*
 * Holds two constant string keys for account login and account switch configuration entries.
 */
package app.passport2

object PassportConfig {

    const val ACCOUNT_LOGIN = "PassportAccountLoginConfig"

    const val ACCOUNT_SWITCH = "passport_account_switch"
}
