/*
 * Reports the load lifecycle: start, success, or failure with an optional message.
 */
package callback

interface LoadCallback {
    fun startLoading()
    fun loadFinished()
    fun loadFailed(msg: String?)
}
