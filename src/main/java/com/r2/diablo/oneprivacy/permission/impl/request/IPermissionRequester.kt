/*
 * Abstracts the host that asks for permissions, checks whether to show a rationale and closes the
 * flow.
 */
package com.r2.diablo.oneprivacy.permission.impl.request

interface IPermissionRequester {
    fun finish()

    fun requestPermissions(permissions: Array<String>, requestCode: Int)

    fun shouldShowRequestPermissionRationale(permission: String): Boolean
}
