/*
 * Public string constants that name configuration namespaces for account switching and passport
 * control.
 */
package app.passport.keys

object PassportKeys {
    /**
     * 账号切换相关key
     */
    const val PASS_PORT_ORANGE_NAMESPACE_DEFAULT = "global_passport_control_default"
    const val PASS_PORT_ORANGE_NAMESPACE_ABILITY = "global_passport_control"
    const val PASS_PORT_ORANGE_NAMESPACE = "passport_account_switch"
}
