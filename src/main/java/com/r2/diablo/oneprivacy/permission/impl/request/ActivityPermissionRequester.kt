/*
 * Adapts an Activity to IPermissionRequester: finishing closes the activity, while permission
 * requests and rationale checks go through ActivityCompat, so results come back to that activity's
 * own callback.
 */
package com.r2.diablo.oneprivacy.permission.impl.request

import android.app.Activity

import androidx.core.app.ActivityCompat

class ActivityPermissionRequester(private val activity: Activity) : IPermissionRequester {
    override fun finish() {
        activity.finish()
    }

    override fun requestPermissions(permissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    override fun shouldShowRequestPermissionRationale(permission: String): Boolean =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
}
