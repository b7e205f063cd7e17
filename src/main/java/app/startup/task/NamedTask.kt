/*
 * Final concrete BaseNamedTask, created just from a name.
 */
package app.startup.task

class NamedTask(name: String) : BaseNamedTask(name)
