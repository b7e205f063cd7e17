/*
 * Adapts a Fragment to IPermissionRequester by passing requests and rationale checks to the
 * fragment itself, so results come back to its onRequestPermissionsResult.
 */
package com.r2.diablo.oneprivacy.permission.impl.request

import androidx.fragment.app.Fragment

class FragmentPermissionRequester(private val fragment: Fragment) : IPermissionRequester {
    override fun finish() {
        // Finishing pops the back stack rather than closing a host, and nothing happens when
        // fragmentManager is null.
        fragment.fragmentManager?.popBackStack()
    }

    override fun requestPermissions(permissions: Array<String>, requestCode: Int) {
        fragment.requestPermissions(permissions, requestCode)
    }

    override fun shouldShowRequestPermissionRationale(permission: String): Boolean =
        fragment.shouldShowRequestPermissionRationale(permission)
}
