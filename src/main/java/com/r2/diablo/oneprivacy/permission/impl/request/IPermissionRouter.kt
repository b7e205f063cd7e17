/*
 * Declares how to get the activity class that hosts permission requests, build a PermissionTasks
 * task for some permissions, and launch an intent.
 */
package com.r2.diablo.oneprivacy.permission.impl.request

import android.content.Context
import android.content.Intent

import loader.PermissionTasks

interface IPermissionRouter {
    fun getPermissionActivity() : Class<*>
    fun createTask(context: Context, permissions: Array<out String>): PermissionTasks.Task
    fun jumpTo(context: Context, intent: Intent)
}
