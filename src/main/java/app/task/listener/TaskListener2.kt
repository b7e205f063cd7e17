package app.task.listener

import app.task.core.TaskListener

/**
 * Every listener the registry creates or accepts must implement this type.
 */
interface TaskListener2 : TaskListener
