/*
 * Callback fired when a TrackedScheduledExecutor's pending count drops below its core size.
 */
package app.executor2

interface IdleListener {
    fun onIdle()
}
