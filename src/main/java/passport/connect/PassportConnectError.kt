/*
 * Holds an error code, a message and an optional cause, and is treated as immutable. The
 * with-methods return a new value, or this same value when the input is null or empty.
 */
package passport.connect

import app.connect2.ConnectError

data class PassportConnectError(
    private val code: String?,
    private val message: String,
    private val throwable: Throwable? = null
) {

    /**
     * The new instance is built without the throwable, so any cause is dropped; the same holds for
     * withMessage.
     */
    fun withCode(code: String?) = if (code.isNullOrEmpty()) this else PassportConnectError(code, message)

    fun withMessage(message: String?) = if (message.isNullOrEmpty()) this else PassportConnectError(code, message)

    fun withCodeAndMessage(
        code: String?,
        message: String?
    ): PassportConnectError {
        // Each part falls back on its own. For example, ("", "retry") keeps the old code and takes
        // "retry" as the message.
        val mCode = if (code.isNullOrEmpty()) this.code else code
        val mMessage = if (message.isNullOrEmpty()) this.message else message
        return PassportConnectError(mCode, mMessage)
    }

    /**
     * Unlike the other with-methods, this keeps code and message; passing null clears the cause.
     */
    fun withThrowable(throwable: Throwable?) = copy(throwable = throwable)

    fun getCodeString() = code

    fun getMessageText() = message

    /**
     * The JvmName keeps this getter from clashing with getCodeString() in the JVM signature.
     */
    val codeString: String?
        @JvmName("codeStringValue") get() = code

    val messageText: String
        @JvmName("messageTextValue") get() = message

    fun getThrowableOrNull() = throwable

    /**
     * Only code and message carry over; the throwable is not passed on.
     */
    fun toConnectError(): ConnectError = ConnectError(code, message)

    /**
     * Replaces the data-class toString and leaves out the throwable.
     */
    override fun toString(): String = "PassportConnectError(code='$code', message='$message')"
}
