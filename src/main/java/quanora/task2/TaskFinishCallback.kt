/*
 * A single-method callback signalling, without arguments, that a task has finished.
 */
package quanora.task2

interface TaskFinishCallback {
    fun onTaskFinish()
}
