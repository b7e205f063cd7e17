/*
 * Callback that receives the runtime class of an object judged leaked.
 */
package app.leak.watch

fun interface LeakListener {
    fun onLeak(classType: Class<*>)
}
