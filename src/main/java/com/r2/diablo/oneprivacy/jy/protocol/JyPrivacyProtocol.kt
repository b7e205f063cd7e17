/*
 * Configures the privacy-protocol flow for one app. JyPrivacyProtocol takes the dialogs built by
 * PrivacyProtocol and swaps in its own text, layouts and themes. Its Factory holds the default
 * list of three protocol links. Creating the Factory has a side effect: its init block pushes
 * UI-state resources and the permission options into the shared OnePrivacyCenter, so it must exist
 * before those settings are read. Each dialog getter edits the parent's dialog through dialogStyle
 * and returns that same object.
 */
package com.r2.diablo.oneprivacy.jy.protocol

import android.text.SpannableString
import app.permission2.PrivacyPermissionOptions
import com.r2.diablo.oneprivacy.common.OnePrivacyCenter
import com.r2.diablo.oneprivacy.common.permission.JyPermissionDialog
import com.r2.diablo.oneprivacy.common.protocol.DefaultPrivacyDialog
import com.r2.diablo.oneprivacy.common.protocol.DefaultPrivacyProtocolDetail
import com.r2.diablo.oneprivacy.impl.uikit.StateViewResource
import com.r2.diablo.oneprivacy.impl.uikit.UikitConfig
import com.r2.diablo.oneprivacy.jy.R
import com.r2.diablo.oneprivacy.jy.permission.JyPermissionRouter
import com.r2.diablo.oneprivacy.jy.permission.JyPrivacyPermission
import com.r2.diablo.oneprivacy.jy.permission.JyPrivacyPermissionStat
import com.r2.diablo.oneprivacy.mode.AppScene
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocol
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocolDetail
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocolDialog
import com.r2.diablo.oneprivacy.protocol.ProtocolInfo
import com.r2.diablo.oneprivacy.protocol.impl.PrivacyProtocol
import com.r2.diablo.oneprivacy.protocol.impl.PrivacyProtocolDialog
import privacy.config.DialogText
import privacy.config.DialogTheme
import java.util.LinkedList

open class JyPrivacyProtocol : PrivacyProtocol {

    /**
     * The first argument is a fixed Chinese display label passed to the base constructor; the
     * scene and protocol list go through unchanged.
     */
    constructor(privacyScene: AppScene, protocolInfoList: LinkedList<ProtocolInfo>) : super(
        "示例应用",
        privacyScene,
        protocolInfoList
    )

    override val privacyProtocolDetail: IPrivacyProtocolDetail
        get() {
        return DefaultPrivacyProtocolDetail()
    }

    /**
     * Returning null means this protocol supplies no third ask dialog.
     */
    override val askThreeDialog: IPrivacyProtocolDialog?
        get() {
        return null
    }

    override val askAgainDialog: IPrivacyProtocolDialog?
        get() {
        // The parent's dialog must be a non-null PrivacyProtocolDialog, because the cast throws
        // otherwise. Its DialogText is then replaced as a whole, and the exit label reuses the
        // first-dialog exit string resource.
        val dialog = super.askAgainDialog as PrivacyProtocolDialog
        dialog.dialogStyle.dialogText = DialogText(
            title = dialog.getString(R.string.privacy_again_title_jy),
            content = SpannableString(dialog.getString(R.string.privacy_again_content_jy)),
            null,
            confirm = dialog.getString(R.string.privacy_again_confirm_jy),
            exit = dialog.getString(R.string.privacy_first_exit)
        )
        return dialog
    }

    override val privacyDialog: IPrivacyProtocolDialog
        get() {
        val dialog = super.privacyDialog as PrivacyProtocolDialog
        // The whole theme is replaced: style, layout, main colour, a blank DialogText and
        // DefaultPrivacyDialog as the default dialog class.
        dialog.dialogStyle.dialogTheme = DialogTheme(
            R.style.JyPrivacyDialogTheme,
            R.layout.privacy_dialog_privacy,
            R.color.privacy_privacy_color_main_blue,
            dialogText = DialogText(),
            defaultDialogClassName = DefaultPrivacyDialog::class.java
        )
        // This must run after the theme swap so that it fills the content of the fresh DialogText;
        // the ?. call skips it if dialogText is null.
        dialog.dialogStyle.dialogText?.content =
            SpannableString(SpannableString(dialog.getString(R.string.jy_privacy_content)))
        return dialog
    }

    override val browsingPrivacyDialog: IPrivacyProtocolDialog?
        get() {
        val dialog = super.browsingPrivacyDialog
        // The browsing dialog and the browsing-exit dialog get the same layout and theme. A null
        // from the parent is returned as null.
        dialog?.let {
            it.dialogStyle.dialogTheme.setLayout(R.layout.privacy_dialog_browsing)
            it.dialogStyle.dialogTheme.setTheme(R.style.PrivacyDialogAlert_Protocol_Browsing)
        }
        return dialog
    }

    override val browsingExitDialog: IPrivacyProtocolDialog?
        get() {
        val dialog = super.browsingExitDialog
        dialog?.let {
            it.dialogStyle.dialogTheme.setLayout(R.layout.privacy_dialog_browsing)
            it.dialogStyle.dialogTheme.setTheme(R.style.PrivacyDialogAlert_Protocol_Browsing)
        }
        return dialog
    }

    class Factory : IPrivacyProtocol.Factory {
        /**
         * These default protocols are the user agreement, the privacy policy and the children's
         * information rules. They are used when create gets no list, and the same list instance
         * goes to every protocol built that way.
         */
        private val mProtocols = LinkedList<ProtocolInfo>().apply {
            add(ProtocolInfo("用户协议", "https://www.portal.example/tpl/pc/app/legalnotice.html"))
            add(ProtocolInfo("隐私政策", "https://a.portal.example/tpl/pc/app/private.html"))
            add(ProtocolInfo("儿童个人信息保护规则", "https://a.portal.example/tpl/pc/app/underage_private.html"))
        }

        init {
            // This runs once per Factory instance, so building several factories repeats the
            // update of the shared center.
            OnePrivacyCenter.getInstance().updateConfigs(
                UikitConfig
                    .UikitConfigBuilder()
                    .withResource(
                        StateViewResource
                            .StateViewResourceBuilder()
                            .withEmptyRes(R.drawable.ng_empty_default_img)
                            .withErrorRes(R.drawable.ng_error_default_img)
                            .withNetworkErrorRes(R.drawable.ng_network_default_img)
                            .withEmptyLayoutId(R.layout.jy_privacy_layout_ag_template_state_error)
                            .withErrorLayoutId(R.layout.jy_privacy_layout_ag_template_state_error)
                            .withLoadingLayoutId(R.layout.privacy_layout_ag_template_state_loading)
                            .build()
                    )
                    .build(),
                privacyPermissionConfig = PrivacyPermissionOptions.PrivacyPermissionOptionsBuilder()
                    .withDialogFactory(JyPermissionDialog.Factory())
                    .withPermissionFactory(JyPrivacyPermission.Factory())
                    .withStat(JyPrivacyPermissionStat())
                    .withRouter(JyPermissionRouter())
                    .withTheme(R.style.JyPrivacyPermissionTheme)
                    .build())
        }


        override fun create(appScene: AppScene): IPrivacyProtocol {
            return JyPrivacyProtocol(appScene, mProtocols)
        }

        override fun create(
            appScene: AppScene,
            protocolInfoList: LinkedList<ProtocolInfo>
        ): IPrivacyProtocol {
            return JyPrivacyProtocol(appScene, protocolInfoList)
        }

    }

}
