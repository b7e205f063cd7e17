package app.result

/**
 * Wraps content that should be consumed only once.
 */
open class ConsumableEvent<out T>(private val content: T) {
    private var handled = false

    /**
     * Only the first call returns content; peekContent ignores the handled flag.
     */
    fun getContentIfNotHandled(): T? {
        return if (handled) {
            null
        } else {
            handled = true
            content
        }
    }

    fun hasBeenHandled() = handled

    fun peekContent(): T = content
}
