/*
 * Contract for registering an object, with a text description, to be watched for leaks.
 */
package app.leak.watch

fun interface ObjectWatcher {
    fun watch(watchedObject: Any, description: String)
}
