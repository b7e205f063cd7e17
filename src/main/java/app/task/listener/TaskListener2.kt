/*
 * Gives the imported listener type a local name and adds no members.
 */
package app.task.listener

import quanora.task2.TaskListener2 as TaskListener

interface TaskListener2 : TaskListener
