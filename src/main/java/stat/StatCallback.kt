package stat

/**
 * Receives one statistics event: its name, label and extra parameters.
 */
interface StatCallback {
    fun stat(event: String?, label: String?, params: java.util.HashMap<Any, Any>?)
}
