/*
 * Describes one privacy-protocol setup for an app scene: whether it is showing, the app name and
 * flavor, the list of protocol links, and the dialogs for each prompt stage. It also carries the
 * factory that turns a dialog description into a real Dialog. A Factory builds one instance per
 * AppScene, either with a given protocol list or without one.
 */
package com.r2.diablo.oneprivacy.protocol

import com.r2.diablo.oneprivacy.mode.AppScene
import java.util.LinkedList

/**
 * @Description 隐私管理（协议展示相关）
 */
open interface IPrivacyProtocol {
    var isShowing: Boolean
    val isEnableBrowsingType: Boolean

    var appName: String
    val flavor: String?


    val licenseUrls: LinkedList<ProtocolInfo>
    /**
     * The main prompt is the only dialog that must exist; every other stage may be null.
     */
    val privacyDialog: IPrivacyProtocolDialog

    val privacyProtocolDetail: IPrivacyProtocolDetail?
    val browsingPrivacyDialog: IPrivacyProtocolDialog?
    val browsingExitDialog: IPrivacyProtocolDialog?
    val askAgainDialog: IPrivacyProtocolDialog?
    val askThreeDialog: IPrivacyProtocolDialog?
    val privacyUpgradeDialog: IPrivacyProtocolDialog?
    val privacyUpgradeAskAgainDialog: IPrivacyProtocolDialog?
    val accountPrivacyDialog: IPrivacyProtocolDialog?
    val privacyDialogFactory: IPrivacyProtocolDialog.Factory

    var appScene: AppScene

    interface Factory {
        fun create(appScene: AppScene, protocolInfoList: LinkedList<ProtocolInfo>): IPrivacyProtocol
        fun create(appScene: AppScene): IPrivacyProtocol
    }

    companion object {
        /**
         * Keys of boolean flags that PrivacyProtocolManager writes to the store named by PROTOCOL.
         */
        const val HAS_SHOWN_PROTOCOL = "has_shown_protocol"
        const val HAS_AGREE_PROTOCOL = "has_agree_protocol"
        const val HAS_DISAGREE_PROTOCOL = "has_disagree_protocol"
        const val PROTOCOL = "diablo-protocol"
    }
}
