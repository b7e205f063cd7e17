package watchers

/**
 * One leak watcher of Watcat (activities, fragments…); [start] hooks it into the app.
 */
interface Watcher {
    fun start()
}
