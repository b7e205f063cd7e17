/*
 * Supplies the default privacy-consent setup: a protocol object that holds the app name, scene,
 * browsing flag, showing flag and a copied list of protocol infos, plus getters that build each
 * consent dialog. Every dialog getter goes through privacyDialog, which creates a new
 * PrivacyProtocolDialog bound to this protocol and filled with first-launch text. The specialised
 * getters cast that fresh dialog, replace its text, and in two cases make it cancelable. Because
 * each read builds a new dialog, changes to one returned dialog never reach another.
 */
package com.r2.diablo.oneprivacy.protocol.impl

import android.text.SpannableString
import com.r2.diablo.oneprivacy.mode.AppScene
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocol
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocolDetail
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocolDialog
import com.r2.diablo.oneprivacy.protocol.PrivacyProtocolManager
import com.r2.diablo.oneprivacy.protocol.ProtocolInfo
import com.r2.diablo.oneprivacy.protocol.R
import privacy.config.DialogText
import java.util.LinkedList

open class PrivacyProtocol(
    appName: String, appScene: AppScene,
    protocolInfoList: LinkedList<ProtocolInfo>
) : IPrivacyProtocol {

    // 此处定义公共接口方法 外部通过get来实现调用
    override val privacyDialogFactory: IPrivacyProtocolDialog.Factory
        get() {
        // A new factory is built on every read, so two reads return two distinct instances.
        return PrivacyProtocolDialog.Factory()
    }

    override val privacyProtocolDetail: IPrivacyProtocolDetail?
        get() {
        return PrivacyProtocolDetail()
    }

    override val privacyDialog: IPrivacyProtocolDialog
        get() {
        // Each read creates a new dialog holding this protocol, so its style starts from
        // PrivacyProtocolDialog's own defaults before the first-launch text is applied.
        return PrivacyProtocolDialog(this).apply {
            dialogStyle.dialogText = DialogText(
                getString(R.string.privacy_first_title),
                SpannableString(getString(R.string.privacy_first_content)),
                SpannableString(getString(R.string.privacy_first_tips)),
                getString(R.string.privacy_upgrade_confirm),
                getString(R.string.privacy_first_exit)
            )
        }
    }

    override val browsingPrivacyDialog: IPrivacyProtocolDialog?
        get() {
        // The cast requires privacyDialog to return a PrivacyProtocolDialog; a subclass that
        // overrides it with another type makes this getter and the ones below throw
        // ClassCastException. The first-launch text set there is overwritten here.
        return (privacyDialog as PrivacyProtocolDialog).apply {
            // 可取消
            dialogStyle.config.setCancelable(true)
            // There is no sub-content and no cancel label, so only the confirm action has text.
            dialogStyle.dialogText = DialogText(
                getString(R.string.privacy_browsing_privacy_title),
                SpannableString(getString(R.string.privacy_browsing_privacy_content)),
                null,
                confirm = getString(R.string.privacy_browsing_privacy_confirm),
                cancel = null
            )
        }
    }

    override val browsingExitDialog: IPrivacyProtocolDialog?
        get() {
        // Cancelable is left at the fresh dialog's default here, because the setting made by
        // browsingPrivacyDialog belongs to a different instance.
        return (privacyDialog as PrivacyProtocolDialog).apply {
            dialogStyle.dialogText = DialogText(
                getString(R.string.privacy_browsing_exit_title),
                SpannableString(getString(R.string.privacy_browsing_exit_content)),
                SpannableString(getString(R.string.privacy_browsing_exit_tips)),
                getString(R.string.privacy_browsing_exit_confirm),
                getString(R.string.privacy_browsing_exit_cancel)
            )
        }
    }

    override val askAgainDialog: IPrivacyProtocolDialog?
        get() {
        return (privacyDialog as PrivacyProtocolDialog).apply {
            dialogStyle.dialogText = DialogText(
                getString(R.string.privacy_again_title),
                SpannableString(getString(R.string.privacy_again_content)),
                null,
                confirm = getString(R.string.privacy_again_confirm),
                cancel = getString(R.string.privacy_again_cancel)
            )
        }
    }

    override val askThreeDialog: IPrivacyProtocolDialog?
        get() {
        return (privacyDialog as PrivacyProtocolDialog).apply {
            // Only the title and button labels are set; both content slots are null.
            dialogStyle.dialogText = DialogText(
                getString(R.string.privacy_three_title),
                null,
                null,
                confirm = getString(R.string.privacy_three_confirm),
                cancel = getString(R.string.privacy_three_cancel)
            )
        }
    }

    /**
     * 版本升级
     */
    override val privacyUpgradeDialog: IPrivacyProtocolDialog?
        get() {
        return (privacyDialog as PrivacyProtocolDialog).apply {
            dialogStyle.dialogText = DialogText(
                getString(R.string.privacy_upgrade_title),
                SpannableString(getString(R.string.privacy_upgrade_content)),
                null,
                confirm = getString(R.string.privacy_upgrade_confirm),
                cancel = getString(R.string.privacy_first_cancel)
            )
        }
    }

    override val privacyUpgradeAskAgainDialog: IPrivacyProtocolDialog?
        get() {
        return (privacyDialog as PrivacyProtocolDialog).apply {
            // No title is passed, so the title takes DialogText's default for that parameter.
            dialogStyle.dialogText = DialogText(
                content = SpannableString(getString(R.string.privacy_upgrade_ask_again_content)),
                subContent = null,
                confirm = getString(R.string.privacy_upgrade_again_confirm),
                cancel = getString(R.string.privacy_again_cancel)
            )
        }
    }

    override val accountPrivacyDialog: IPrivacyProtocolDialog?
        get() {
        return (privacyDialog as PrivacyProtocolDialog).apply {
            dialogStyle.config.setCancelable(true)
            // The account text goes in the sub-content slot and the main content is null. Of all
            // the dialogs here, only this one fills tips.
            dialogStyle.dialogText = DialogText(
                getString(R.string.privacy_account_title),
                null,
                SpannableString(getString(R.string.privacy_account_content)),
                confirm = getString(R.string.privacy_account_confirm),
                cancel = getString(R.string.privacy_account_cancel),
                tips = getString(R.string.privacy_account_tips)
            )
        }
    }

    final override var appName: String = appName
        get() = field

    final override var appScene: AppScene = appScene
        get() = field

    /**
     * This value is read once from the manager's config at construction, so later config changes
     * don't reach it unless it is set explicitly. The manager singleton must be usable before this
     * class is instantiated.
     */
    override var isEnableBrowsingType: Boolean = PrivacyProtocolManager.getInstance().protocolConfig.isBrowsingEnabled()
        get() = field
        set(value) {
            field = value
        }

    override var flavor: String? = null

    /**
     * This flag holds only what callers store; nothing in this class sets it to true.
     */
    override var isShowing: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    /**
     * Being final, the list can't be replaced by a subclass. It starts empty, and init fills it.
     */
    final override val licenseUrls = LinkedList<ProtocolInfo>()

    /**
     * Delegates with an empty list, so licenseUrls stays empty.
     */
    constructor(
        appName: String,
        appScene: AppScene
    ) : this(appName, appScene, LinkedList<ProtocolInfo>()) {}

    init {
        // Copies the entries, so later changes to the passed list don't show up in licenseUrls. It
        // runs after licenseUrls is initialised because it is declared after that property.
        licenseUrls.addAll(protocolInfoList)
    }

    override fun toString(): String {
        // appName and licenseUrls are not included in the string.
        return "PrivacyProtocol(appScene=$appScene, isEnableBrowsingType=$isEnableBrowsingType, flavor=$flavor, isShowing=$isShowing)"
    }
}
