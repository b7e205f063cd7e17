/*
 * Pairs a login success flag with a prompt string.
 */
package login.model

data class LoginResult(
    val loginSuccess: Boolean,
    val prompt: String
)
