/*
 * Contract for a consent dialog: show gets an activity and a confirm/cancel listener and may
 * return null; dialogStyle defaults to a new DialogStyle.
 */
package com.r2.diablo.oneprivacy.protocol

import android.app.Activity
import android.app.Dialog
import privacy.config.DialogStyle

interface IPrivacyDialog {

    /**
     * 展示弹窗
     */
    fun show(
        activity: Activity?, listener: OnDialogActionListener
    ): Dialog?

    val dialogStyle: DialogStyle
        get() = DialogStyle()

    interface OnDialogActionListener {
        fun onConfirm()
        fun onCancel()
    }
}
