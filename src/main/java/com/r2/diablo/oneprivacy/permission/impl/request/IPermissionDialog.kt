/*
 * Defines the prompts a permission flow can show: a go-to-settings notice, a settings prompt for
 * the whole request, a retry prompt and a rationale. Each one reports the user's choice through
 * OnDialogActionListener. Factory builds one dialog per PermissionRequest2, and Default returns a
 * PermissionDialog.
 */
package com.r2.diablo.oneprivacy.permission.impl.request

import app.permission2.PermissionRequest2

import com.alibaba.wireless.aliprivacy.router.listener.OnOpenSettingListener

interface IPermissionDialog {
    fun showGoSetting(listener: OnDialogActionListener)
    fun showAllGoSetting(permissionRequest: PermissionRequest2, listener:OnDialogActionListener, resultListener: OnOpenSettingListener)
    fun showTryAgain(listener: OnDialogActionListener)
    fun showRation(listener: OnDialogActionListener)

    interface OnDialogActionListener {
        fun onConfirm()
        fun onCancel()
    }

    interface Factory {
        fun create(permissionRequest: PermissionRequest2): IPermissionDialog
    }

    class Default: Factory {
        override fun create(permissionRequest: PermissionRequest2): IPermissionDialog {
            return PermissionDialog(permissionRequest)
        }
    }
}
