package watchers

/**
 * One leak watcher of Watcat (activities, fragments…); [start] hooks it into the app, [stop]
 * unhooks it again.
 */
interface Watcher {
    fun start()

    fun stop()
}
