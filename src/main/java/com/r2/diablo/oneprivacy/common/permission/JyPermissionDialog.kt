/*
 * Supplies the permission flow with an explanation dialog for the current permission item, created
 * through the nested factory.
 */
package com.r2.diablo.oneprivacy.common.permission

import androidx.appcompat.app.AlertDialog
import app.permission2.PermissionRequest2
import com.r2.diablo.oneprivacy.permission.PermissionTask
import com.r2.diablo.oneprivacy.permission.impl.request.IPermissionDialog
import com.r2.diablo.oneprivacy.permission.impl.request.PermissionDialog

class JyPermissionDialog(
    permissionRequest: PermissionRequest2
) : PermissionDialog(permissionRequest) {

    override fun showRation(listener: IPermissionDialog.OnDialogActionListener) {
        val permissionItem = permissionRequest.getCurrentPermissionItem()
        val description = PermissionTask.getDescriptionTransfer().transfer(permissionItem)
        // With no description, the dialog is skipped and the request continues at once as if
        // confirmed.
        if (description.isEmpty()) {
            listener.onConfirm()
            return
        }
        // The dialog cannot be cancelled and has only a positive button, so the only way on is
        // onConfirm. The title is the permission alias followed by a fixed suffix.
        val dialog = AlertDialog.Builder(permissionRequest.requireActivity())
                .setTitle("${permissionItem.alias}使用说明")
                .setMessage(description)
                .setPositiveButton("立即开启") { dialog, _ ->
                    dialog.dismiss()
                    listener.onConfirm()
                }.setCancelable(false).create()
        dialog.show()
    }

    class Factory : IPermissionDialog.Factory {
        override fun create(permissionRequest: PermissionRequest2): IPermissionDialog =
                JyPermissionDialog(permissionRequest)
    }
}
