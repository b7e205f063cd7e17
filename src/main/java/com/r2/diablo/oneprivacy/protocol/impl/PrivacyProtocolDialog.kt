/*
 * Builds and shows a privacy-agreement dialog from an IPrivacyProtocol and a DialogStyle. The text
 * builders fill '^' templates in the configured tips and content strings with the app name and a
 * row of clickable license links. Tapping a link reports to the protocol stat hook and opens the
 * detail through the protocol's privacyProtocolDetail. show() may wrap the listener so that cancel
 * shows a toast, then asks the protocol's privacyDialogFactory to create the dialog. The nested
 * Factory is a default that builds a non-cancelable DiabloDialog from these texts and routes its
 * buttons to the listener.
 */
package com.r2.diablo.oneprivacy.protocol.impl

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.device.MessageToaster
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.oneprivacy.impl.uikit.DiabloDialog
import com.r2.diablo.oneprivacy.impl.uikit.toActivity
import com.r2.diablo.oneprivacy.protocol.IPrivacyDialog
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocol
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocolDetail
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocolDialog
import com.r2.diablo.oneprivacy.protocol.PrivacyProtocolManager
import com.r2.diablo.oneprivacy.protocol.ProtocolInfo
import com.r2.diablo.oneprivacy.protocol.R
import privacy.config.DialogStyle
import ui.span.ColoredClickableSpan

/**
 * PrivacyProtocolDialog
 */
open class PrivacyProtocolDialog : IPrivacyProtocolDialog, IPrivacyProtocolDetail {

    /**
     * 协议配置
     */
    val privacyProtocol: IPrivacyProtocol

    /**
     * Read by Factory to choose the theme, layout, link color, close button and dialog class.
     */
    final override val dialogStyle: DialogStyle

    constructor(privacyProtocol: IPrivacyProtocol, dialogStyle: DialogStyle = DialogStyle()) {
        this.privacyProtocol = privacyProtocol
        this.dialogStyle = dialogStyle
    }

    /**
     * Falls back to the privacy_first_title resource when dialogText or its titleText is null.
     */
    override val title: CharSequence
        get() = dialogStyle.dialogText?.titleText ?: getString(R.string.privacy_first_title)

    /**
     * Counts '^' characters to decide how TextUtils.expandTemplate is fed, where ^1 takes the
     * first value and ^2 the second.
     */
    override fun buildTipsText(context: Context): SpannableString? {
        dialogStyle.dialogText?.tipsText?.let { tipsText ->

            var placeholderCount = 0

            for (i in tipsText) {
                if (i == '^') {
                    placeholderCount++
                }
            }

            when {
                // A single caret means the template may only use ^1, which receives the license
                // links, for example "Read ^1" becomes "Read 《A》《B》".
                placeholderCount == 1 -> {
                    return SpannableString(
                        TextUtils.expandTemplate(
                            tipsText,
                            buildAgreementText(context)
                        )
                    )
                }
                // Two or more carets pass two values: ^1 is appName and ^2 is the links, for
                // example "^1 asks you to read ^2".
                placeholderCount >= 2 -> {
                    return SpannableString(
                        TextUtils.expandTemplate(
                            tipsText, privacyProtocol.appName,
                            buildAgreementText(context)
                        )
                    )
                }
            }
        }

        // Reached when there is no caret, or when dialogText or tipsText is null: the configured
        // text is returned unexpanded, or null.
        return dialogStyle.dialogText?.tipsText
    }

    /**
     * Uses the same caret rule as buildTipsText, applied to contentText; the result becomes the
     * dialog message.
     */
    override fun buildContextText(context: Context): SpannableString? {
        dialogStyle.dialogText?.contentText?.let { contentText ->

            var placeholderCount = 0

            for (i in contentText) {
                if (i == '^') {
                    placeholderCount++
                }
            }

            when {
                placeholderCount == 1 -> {
                    return SpannableString(
                        TextUtils.expandTemplate(
                            contentText,
                            buildAgreementText(context)
                        )
                    )
                }
                placeholderCount >= 2 -> {
                    return SpannableString(
                        TextUtils.expandTemplate(
                            contentText,
                            privacyProtocol.appName,
                            buildAgreementText(context)
                        )
                    )
                }
            }
        }

        return dialogStyle.dialogText?.contentText
    }

    /**
     * Joins every license name, wrapped as 《name》 and made clickable, into one builder. An empty
     * list gives an empty builder, not null.
     */
    override fun buildAgreementText(context: Context, spliterator: String): SpannableStringBuilder? {
        val stringBuilder = SpannableStringBuilder()
        // Both licenseUrls and each entry are force-unwrapped, so a null list or a null entry
        // throws.
        privacyProtocol.licenseUrls!!.forEach {

            // 构建协议Span
            val licenseTextSpan = SpannableString(String.format("《%s》", it!!.name))

            // The link color is resolved from the theme's color resource for each entry.
            val linkColor = ContextCompat.getColor(context, dialogStyle.dialogTheme.getLinkColor())

            licenseTextSpan.setSpan(
                object : ColoredClickableSpan(linkColor) {
                    override fun onClick(widget: View) {
                        // The URL is decorated when the link is tapped, not when the text is
                        // built.
                        val urlStr = buildProtocolUrl(privacyProtocol, it).toString()
                        PrivacyProtocolManager.getInstance().protocolStat
                            ?.onProtocolDetailClick(privacyProtocol, it)
                        // Opens the detail with the license name and the decorated URL, not the
                        // raw one.
                        showProtocol(context.toActivity(), ProtocolInfo(it.name, urlStr))
                    }
                },
                0,
                licenseTextSpan.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // Puts the separator only between entries, for example "、" with A and B gives
            // "《A》、《B》".
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append(spliterator)
            }

            stringBuilder.append(licenseTextSpan)

        }

        return stringBuilder
    }

    /**
     * Keeps the base URL and appends the query parameters ch (channel id), appId, flavor and
     * os=android, in that order.
     */
    override fun buildProtocolUrl(protocol: IPrivacyProtocol, protocolInfo: ProtocolInfo): Uri {
        return Uri.parse(protocolInfo.url)
            .buildUpon()
            .appendQueryParameter("ch", DiablobaseApp.getInstance().options.channelId)
            .appendQueryParameter("appId", DiablobaseApp.getInstance().options.applicationId)
            .appendQueryParameter("flavor", protocol.flavor)
            .appendQueryParameter("os", "android")
            .build()
    }

    /**
     * Falls back to the privacy_first_confirm resource when no confirmText is configured.
     */
    override fun confirmText(): String {
        return dialogStyle.dialogText?.confirmText ?: getString(R.string.privacy_first_confirm)
    }

    /**
     * Has no fallback, so this is null when cancelText is unset.
     */
    override fun cancelText(): String? {
        return dialogStyle.dialogText?.cancelText
    }

    /**
     * The returned dialog is null when the factory creates none, and show() is called only on a
     * non-null dialog.
     */
    override fun show(activity: Activity?, listener: IPrivacyDialog.OnDialogActionListener): Dialog? {
        val l =
            if (!dialogStyle.dialogText?.cancelToastText.isNullOrEmpty()) {
                object : IPrivacyDialog.OnDialogActionListener {
                    override fun onCancel() {
                        MessageToaster.show(dialogStyle.dialogText?.cancelToastText)
                        listener.onCancel()
                    }

                    override fun onConfirm() {
                        listener.onConfirm()
                    }
                }
            } else {
                listener
            }

        return privacyProtocol.privacyDialogFactory.create(this, activity, l)
            ?.apply { show() }
    }

    /**
     * 弹协议
     */
    override fun showProtocol(activity: Activity?, protocolInfo: ProtocolInfo) {
        // Delegates to the protocol's own detail handler and does nothing when that handler is
        // null.
        privacyProtocol.privacyProtocolDetail?.showProtocol(activity, protocolInfo)
    }

    /**
     * Resource id 0 yields an empty string. Other ids are read through the application context, so
     * no Activity is needed.
     */
    fun getString(@StringRes stringResId: Int): String {
        return if (stringResId == 0) {
            ""
        } else {
            DiablobaseApp.getInstance().applicationContext.getString(stringResId)
        }
    }

    /**
     * Default dialog factory that is driven entirely by the IPrivacyProtocolDialog passed to
     * create.
     */
    open class Factory : IPrivacyProtocolDialog.Factory {
        override fun create(
            protocolDialog: IPrivacyProtocolDialog,
            activity: Activity?,
            listener: IPrivacyDialog.OnDialogActionListener
        ): Dialog? {
            // One theme style supplies the theme, link color, layout, close-button flag and dialog
            // class.
            val dialogThemeStyle = protocolDialog.dialogStyle.dialogTheme

            // Activity is force-unwrapped, so a null activity throws here.
            return DiabloDialog.Builder(activity!!, dialogThemeStyle.getTheme())
                .setCancelable(false) // 禁用dialog取消功能
                .setTitle(protocolDialog.title)
                .setCancelable(false) // 禁用dialog关闭功能(返回键、点击外部)
                .setNegativeButton(
                    protocolDialog.cancelText(),
                    // 取消点击回调
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        // Each button dismisses the dialog before it notifies the listener.
                        listener.onCancel()
                    }
                )
                .setPositiveButton(
                    protocolDialog.confirmText(),
                    // 确定点击回调
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        listener.onConfirm()
                    }
                )
                .apply {
                    // The message and tips are built with the builder's context, so the link spans
                    // use its resources.
                    setMessage(protocolDialog.buildContextText(context))
                    setTips(protocolDialog.buildTipsText(context))
                    linkHighlightColor(dialogThemeStyle.getLinkColor())
                    layoutResId(dialogThemeStyle.getLayout()) //传入dialog布局layoutId
                    // The close control exists only when the theme's hasClose() returns true.
                    if (dialogThemeStyle.hasClose()) {
                        // 关闭点击回调
                        setCloseListener(DialogInterface.OnClickListener { dialog, which ->
                            if (dialog is DiabloDialog) {
                                // Routes a close click to the builder's negativeListener, if one
                                // is set. For a DiabloDialog this runs the same cancel path as the
                                // negative button.
                                dialog.builder.negativeListener?.onClick(dialog, which)
                            }
                            // Dismisses even when the dialog is not a DiabloDialog and no listener
                            // ran.
                            dialog.dismiss()
                        })
                    }
                }
                .createDialog(dialogThemeStyle.getDialogClassType())
                .apply {
                    // Applied after the dialog class is instantiated so that the themed layout
                    // draws without the default window background.
                    setBackgroundTransparent()
                }
        }
    }
}
