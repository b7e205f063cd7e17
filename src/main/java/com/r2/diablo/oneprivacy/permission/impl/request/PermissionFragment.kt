package com.r2.diablo.oneprivacy.permission.impl.request

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment

/**
 * 以页面（Fragment）形式申请权限，参数同 PermissionActivity 的 extras
 */
class PermissionFragment : BaseFragment() {

    private var requester: PermissionRequester? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val activity = activity ?: return null
        val permissionRequester = PermissionRequester(activity, arguments, FragmentPermissionRequester(this))
        requester = permissionRequester
        return permissionRequester.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        requester?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        requester?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun isTransparent(): Boolean = true
}
