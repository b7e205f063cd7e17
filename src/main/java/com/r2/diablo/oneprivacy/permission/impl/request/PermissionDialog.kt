/*
 * Implements IPermissionDialog with DiabloDialog prompts built on the request's activity, taking
 * their text from the request's current PermissionItem. Every dialog is non-cancelable and
 * dismisses itself before it calls the listener, so the flow can only go on through onConfirm or
 * onCancel. Some cases show no dialog at all. A single-item go-setting shows a toast, an empty
 * rationale confirms at once, and a settings prompt with fewer than two tries cancels.
 */
package com.r2.diablo.oneprivacy.permission.impl.request

import app.permission2.PermissionRequest2

import com.alibaba.wireless.aliprivacy.router.listener.OnOpenSettingListener
import com.r2.diablo.oneprivacy.impl.uikit.DiabloDialog
import com.r2.diablo.oneprivacy.permission.impl.request.IPermissionDialog.OnDialogActionListener
import com.r2.diablo.oneprivacy.permission.PermissionItem
import com.r2.diablo.oneprivacy.permission.PermissionTask
import com.r2.diablo.oneprivacy.permission.PrivacyPermissionManager
import com.r2.diablo.oneprivacy.permission.R

import app.device.MessageToaster

open class PermissionDialog(
    val permissionRequest: PermissionRequest2,
    val themeId: Int = PrivacyPermissionManager.getInstance().level.takeIf { it != 0 && it != -1 }
        ?: R.style.PrivacyDialogAlert
) : IPermissionDialog {
    // The item is read again on each access, so it follows the request when it moves on to another
    // item.
    private val currentItem: PermissionItem
        get() = permissionRequest.getCurrentPermissionItem()

    override fun showGoSetting(listener: OnDialogActionListener) {
        // Only a single-item request gets the toast, and on the first attempt (requestCount at
        // most 1) it also starts PermissionTask.requestTask. The listener is confirmed in every
        // case.
        if (permissionRequest.permissionItems.size == 1) {
            MessageToaster.show(currentItem.forbiddenToast)
            if(permissionRequest.getCurrentPermissionState().requestCount<=1){
                PermissionTask.requestTask(permissionRequest.requireActivity())
            }
        }
        listener.onConfirm()
    }

    override fun showAllGoSetting(
        permissionRequest: PermissionRequest2,
        listener: OnDialogActionListener,
        resultListener: OnOpenSettingListener
    ) {
        // When tryTime is 0 or 1 the prompt is skipped and the flow cancels, so the dialog only
        // appears from 2 onward.
        if(permissionRequest.tryTime < 2){
            listener.onCancel()
            return
        }
        val dialog = DiabloDialog.Builder(permissionRequest.requireActivity(), themeId)
            .setTitle("权限使用说明")
            .setMessage(permissionRequest.getDeniedTipMessage())
            .setNegativeButton(
                "下次再说"
            ) { di, i ->
                di.dismiss()
                listener.onCancel()
            }
            .setPositiveButton("去设置") { di, i ->
                di.dismiss()
                // The listener hears confirm before the settings screen opens, and the result of
                // opening it arrives through resultListener.
                listener.onConfirm()
                PermissionTask.openSetting(permissionRequest.requireActivity(), resultListener)
            }.setCancelable(false)
            .createDefault()
        dialog.setBackgroundTransparent()
        dialog.show()
    }

    override fun showRation(listener: OnDialogActionListener) {
        val msg = PermissionTask.getTransfer().transfer(currentItem)
        // An empty message from the transfer means there is no rationale to show, so the flow goes
        // on as if the user confirmed.
        if(msg.isEmpty()){
            listener.onConfirm()
            return
        }
        val dialog = DiabloDialog.Builder(permissionRequest.requireActivity(), themeId)
            .setTitle("${currentItem.alias}使用说明")
            .setMessage(msg)
            .setNegativeButton(
                "残忍拒绝"
            ) { di, i ->
                di.dismiss()
                listener.onCancel()
            }
            .setPositiveButton("立即开启") { di, i ->
                di.dismiss()
                listener.onConfirm()
            }.setCancelable(false)
            .createDefault()
        dialog.setBackgroundTransparent()
        dialog.show()
    }

    override fun showTryAgain(listener: OnDialogActionListener) {
        val dialog = DiabloDialog.Builder(permissionRequest.requireActivity(), themeId)
            .setTitle("${currentItem.alias}使用说明")
            .setMessage(currentItem.tryAgainToast)
            .setNegativeButton(
                "下次再说"
            ) { di, i ->
                di.dismiss()
                listener.onCancel()
            }
            .setPositiveButton("再试一次") { di, i ->
                di.dismiss()
                listener.onConfirm()
            }.setCancelable(false)
            .createDefault()
        dialog.setBackgroundTransparent()
        dialog.show()
    }
}
