package app.launch.exception

/**
 * Receives the exceptions of the launch tasks, with the task trace dump when the settings ask for
 * one (openDumpSnapshot).
 */
fun interface ExceptionHandler {
    fun onException(throwable: Throwable, snapshot: String?)
}
