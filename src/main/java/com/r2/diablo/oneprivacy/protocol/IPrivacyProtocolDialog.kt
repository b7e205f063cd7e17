/*
 * Describes the content of a privacy prompt: its title, body, tips, joined agreement links, button
 * labels and how each protocol's link is built. A Factory turns that description, an activity and
 * a listener into a Dialog.
 */
package com.r2.diablo.oneprivacy.protocol

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import com.r2.diablo.base.DiablobaseApp

/**
 * @Description 隐私management（协议展示相关）
 */
interface IPrivacyProtocolDialog: IPrivacyDialog {

    /**
     * True when the confirm label contains the app's privacy_first_confirm string; DiablobaseApp
     * must be initialised first, because the string is read from its application context.
     */
    fun isConfirmText() : Boolean {
        return confirmText().contains(DiablobaseApp.getInstance().applicationContext.getString(R.string.privacy_first_confirm))
    }

    /**
     * Same containment test as isConfirmText, but against privacy_first_exit.
     */
    fun isExitText(): Boolean {
        return confirmText().contains(DiablobaseApp.getInstance().applicationContext.getString(R.string.privacy_first_exit))
    }

    /**
     * 标题
     */
    val title: CharSequence

    /**
     * 提示内容
     */
    fun buildContextText(context: Context): SpannableString?


    /**
     * 底部提示
     */
    fun buildTipsText(context: Context): SpannableString?
    /**
     * 拼协议链接
     */
    fun buildAgreementText(context: Context, spliterator: String = "、"): SpannableStringBuilder?

    /**
     * 确认按钮文案
     */
    fun confirmText(): String

    /**
     * 取消按钮文案
     */
    fun cancelText(): String?

    fun buildProtocolUrl(protocol: IPrivacyProtocol, protocolInfo: ProtocolInfo): Uri



    interface Factory {
        fun create(
            protocolDialog: IPrivacyProtocolDialog,
            activity: Activity?, listener: IPrivacyDialog.OnDialogActionListener
        ): Dialog?
    }
}
