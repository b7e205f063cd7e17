/*
 * Shows the privacy consent dialogs and records what the user chose in each one. Each public show
 * method stores the protocol in currentProtocol and wraps the caller's listener. That wrapper
 * clears isShowing and currentProtocol, records the agreement or refusal with
 * PrivacyProtocolManager and AccountState, reports to protocolStat, and then forwards the result
 * to the caller. For the main and upgrade dialogs, a cancel first goes through the ask-again
 * dialogs, which shift appScene and then cancel, confirm or reopen the main dialog. All of this
 * state lives in this singleton, and the shown flag is never cleared in this code.
 */
package com.r2.diablo.oneprivacy.protocol

import android.app.Activity
import android.app.Dialog
import app.device.MessageToaster
import app.privacy2.AccountState
import com.r2.diablo.oneprivacy.OnePrivacyManager
import com.r2.diablo.oneprivacy.util.L

object PrivacyDialogHelper {

    // Set once a privacy dialog has been agreed to during this launch; the upgrade dialog is then skipped
    private var shown: Boolean = false
    // Protocol whose dialog is currently on screen
    private var currentProtocol: IPrivacyProtocol? = null

    fun isShown(): Boolean {
        return shown
    }

    /**
     * Returns true only while a protocol is tracked and its own isShowing flag is set, so it
     * returns false once either listener outcome has cleared currentProtocol.
     */
    fun isProtocolShowing(): Boolean {
        return currentProtocol?.isShowing == true;
    }

    /**
     * JvmOverloads lets Java callers leave out the listener. With a null listener the outcome is
     * still recorded but nobody is told about it.
     */
    @JvmOverloads
    fun showPrivacyUpgradeDialog(
        activity: Activity,
        privacyProtocol: IPrivacyProtocol,
        dialogActionListener: IPrivacyDialog.OnDialogActionListener? = null
    ): Dialog? {
        // After a confirmed main, browsing or exit dialog, the caller gets onConfirm synchronously
        // and null is returned. No dialog opens and protocolStat is not told anything.
        if (shown) {
            L.i("本次启动已展示过隐私政策，下次启动才展示隐私政策更新弹窗")
            dialogActionListener?.onConfirm()
            return null
        }
        currentProtocol = privacyProtocol
        // This listener produces the final upgrade outcome. The upgrade dialog's cancel button
        // does not reach it directly; it goes through showPrivacyUpgradeAskAgain first.
        val actionListener: IPrivacyDialog.OnDialogActionListener =
            object : IPrivacyDialog.OnDialogActionListener {
                override fun onCancel() {
                    privacyProtocol.isShowing = false
                    currentProtocol = null
                    PrivacyProtocolManager.getInstance().protocolStat?.onRefuseProtocols(
                        privacyProtocol
                    )
                    dialogActionListener?.onCancel()
                }

                override fun onConfirm() {
                    privacyProtocol.isShowing = false
                    currentProtocol = null
                    // Records an agreement time for the name of each license entry before the
                    // overall agreement is recorded. An empty list records no per-license times.
                    for (info in privacyProtocol.licenseUrls) {
                        PrivacyProtocolManager.getInstance().recordAgreeTime(info.name)
                    }
                    PrivacyProtocolManager.getInstance().recordAgree()
                    PrivacyProtocolManager.getInstance().protocolStat?.onAgreeProtocols(
                        privacyProtocol
                    )
                    dialogActionListener?.onConfirm()
                }
            }
        // If privacyUpgradeDialog is null, this returns null, but the protocol is still marked as
        // showing and the shown event is still reported below.
        val dialog = privacyProtocol.privacyUpgradeDialog?.show(
            activity,
            object : IPrivacyDialog.OnDialogActionListener {
                override fun onCancel() {
                    showPrivacyUpgradeAskAgain(activity, privacyProtocol, actionListener)
                }

                override fun onConfirm() {
                    actionListener.onConfirm()
                }
            })

        privacyProtocol.isShowing = true
        PrivacyProtocolManager.getInstance().protocolStat?.onProtocolsShown(
            privacyProtocol
        )
        return dialog
    }

    @JvmOverloads
    fun showPrivacyDialog(
        activity: Activity,
        privacyProtocol: IPrivacyProtocol,
        dialogActionListener: IPrivacyDialog.OnDialogActionListener? = null
    ) {
        // Protocols in an upgrade scene are skipped here without calling the listener at all;
        // showPrivacyUpgradeDialog handles them.
        if (privacyProtocol.appScene.isUpgrade) {
            return
        }
        // A user who has already agreed is confirmed at once, with no dialog and no stats.
        if (PrivacyProtocolManager.getInstance().hasAgreed()) {
            dialogActionListener?.onConfirm()
            return
        }
        // Applies when the dialog was shown before, the user declined, the protocol allows
        // browsing, and the account is currently browsing. In that case the caller gets onCancel
        // and no dialog. If any one of these is false, the dialog is shown again.
        if (PrivacyProtocolManager.getInstance().hasShownProtocols()
            && PrivacyProtocolManager.getInstance().hasDisagreed()
            && privacyProtocol.isEnableBrowsingType
        ) {
            if (AccountState.isBrowsing()) {
                dialogActionListener?.onCancel()
                return
            }
        }
        currentProtocol = privacyProtocol;

        // The cancel path records the disagreement and withdraws agreement through
        // OnePrivacyManager. A browsing-type protocol then records a refusal and shows the
        // browsing toast; any other protocol records a plain disagreement for the scene.
        val actionListener = object : IPrivacyDialog.OnDialogActionListener {
            override fun onCancel() {
                privacyProtocol.isShowing = false
                currentProtocol = null;
                PrivacyProtocolManager.getInstance().recordDisagree()
                OnePrivacyManager.get().cancelAgreePrivacy()
                if (privacyProtocol.isEnableBrowsingType) {
                    AccountState.recordRefuse(privacyProtocol.appScene)
                    MessageToaster.show(R.string.privacy_browsing_toast)
                } else {
                    AccountState.recordDisagree(privacyProtocol.appScene)
                }
                PrivacyProtocolManager.getInstance().protocolStat?.onRefuseProtocols(
                    privacyProtocol
                )
                dialogActionListener?.onCancel()
            }

            override fun onConfirm() {
                privacyProtocol.isShowing = false
                currentProtocol = null;
                // Setting shown makes any later showPrivacyUpgradeDialog call confirm without a
                // dialog.
                shown = true
                PrivacyProtocolManager.getInstance().recordAgree()
                AccountState.recordAgree(privacyProtocol.appScene)
                PrivacyProtocolManager.getInstance().protocolStat?.onAgreeProtocols(
                    privacyProtocol
                )
                dialogActionListener?.onConfirm()

            }

        }
        // The first dialog's cancel does not end the flow. It starts the ask-again chain, and
        // actionListener.onCancel runs only when that chain gives up.
        privacyProtocol.privacyDialog.show(activity, object : IPrivacyDialog.OnDialogActionListener {
            override fun onCancel() {
                showPrivacyAskAgain(activity, privacyProtocol, actionListener)
            }

            override fun onConfirm() {
                actionListener.onConfirm()
            }
        })
        // recordShown runs after the dialog opens, so the hasShownProtocols check above is true on
        // the next call.
        PrivacyProtocolManager.getInstance().recordShown()
        privacyProtocol.isShowing = true
        PrivacyProtocolManager.getInstance().protocolStat?.onProtocolsShown(privacyProtocol)
    }

    /**
     * Browsing-mode consent. Its buttons go straight to actionListener, with no ask-again chain,
     * so a single cancel records a refusal.
     */
    @JvmOverloads
    fun showBrowsingPrivacyDialog(
        activity: Activity,
        privacyProtocol: IPrivacyProtocol,
        dialogActionListener: IPrivacyDialog.OnDialogActionListener? = null
    ) {
        // If the account is already in privacy state, the agreement is recorded again for this
        // scene and the caller is confirmed without a dialog.
        if (AccountState.isPrivacy()) {
            AccountState.recordAgree(privacyProtocol.appScene)
            dialogActionListener?.onConfirm()
            return
        }

        currentProtocol = privacyProtocol;

        val actionListener = object : IPrivacyDialog.OnDialogActionListener {
            override fun onCancel() {
                privacyProtocol.isShowing = false
                currentProtocol = null
                PrivacyProtocolManager.getInstance().protocolStat?.onRefuseProtocols(
                    privacyProtocol
                )
                AccountState.recordRefuse(privacyProtocol.appScene)
                dialogActionListener?.onCancel()
            }

            override fun onConfirm() {
                privacyProtocol.isShowing = false
                currentProtocol = null;
                // Same effect as in showPrivacyDialog: it suppresses the upgrade dialog from now
                // on.
                shown = true
                PrivacyProtocolManager.getInstance().protocolStat?.onAgreeProtocols(
                    privacyProtocol
                )
                PrivacyProtocolManager.getInstance().recordAgree()
                AccountState.recordAgree(privacyProtocol.appScene)
                dialogActionListener?.onConfirm()
            }
        }
        // If browsingPrivacyDialog is null, nothing opens, yet isShowing is set and the shown
        // event is reported.
        privacyProtocol.browsingPrivacyDialog?.show(activity, actionListener)
        privacyProtocol.isShowing = true
        PrivacyProtocolManager.getInstance().protocolStat?.onProtocolsShown(
            privacyProtocol
        )
    }

    /**
     * Works the same way as showBrowsingPrivacyDialog, except that it opens browsingExitDialog.
     */
    @JvmOverloads
    fun showBrowsingExitDialog(
        activity: Activity,
        privacyProtocol: IPrivacyProtocol,
        dialogActionListener: IPrivacyDialog.OnDialogActionListener? = null
    ) {
        if (AccountState.isPrivacy()) {
            AccountState.recordAgree(privacyProtocol.appScene)
            dialogActionListener?.onConfirm()
            return
        }

        currentProtocol = privacyProtocol;
        val actionListener = object : IPrivacyDialog.OnDialogActionListener {
            override fun onCancel() {
                privacyProtocol.isShowing = false
                currentProtocol = null
                PrivacyProtocolManager.getInstance().protocolStat?.onRefuseProtocols(
                    privacyProtocol
                )
                AccountState.recordRefuse(privacyProtocol.appScene)
                dialogActionListener?.onCancel()
            }

            override fun onConfirm() {
                privacyProtocol.isShowing = false
                currentProtocol = null;
                shown = true;
                PrivacyProtocolManager.getInstance().protocolStat?.onAgreeProtocols(
                    privacyProtocol
                )
                PrivacyProtocolManager.getInstance().recordAgree()
                AccountState.recordAgree(privacyProtocol.appScene)
                dialogActionListener?.onConfirm()
            }
        }
        privacyProtocol.browsingExitDialog?.show(activity, actionListener)
        privacyProtocol.isShowing = true
        PrivacyProtocolManager.getInstance().protocolStat?.onProtocolsShown(
            privacyProtocol
        )
    }

    /**
     * Unlike the other flows, there is no early exit, and nothing is recorded with
     * PrivacyProtocolManager or AccountState. Only protocolStat and the caller learn the outcome,
     * and shown is left unchanged.
     */
    @JvmOverloads
    fun showAccountPrivacyDialog(
        activity: Activity,
        privacyProtocol: IPrivacyProtocol,
        dialogActionListener: IPrivacyDialog.OnDialogActionListener? = null
    ) {
        currentProtocol = privacyProtocol;
        val actionListener = object : IPrivacyDialog.OnDialogActionListener {
            override fun onCancel() {
                currentProtocol = null;
                privacyProtocol.isShowing = false
                PrivacyProtocolManager.getInstance().protocolStat?.onRefuseProtocols(
                    privacyProtocol
                )
                dialogActionListener?.onCancel()
            }

            override fun onConfirm() {
                currentProtocol = null;
                privacyProtocol.isShowing = false
                PrivacyProtocolManager.getInstance().protocolStat?.onAgreeProtocols(
                    privacyProtocol
                )
                dialogActionListener?.onConfirm()
            }
        }
        privacyProtocol.accountPrivacyDialog?.show(activity, actionListener)
        privacyProtocol.isShowing = true
        PrivacyProtocolManager.getInstance().protocolStat?.onProtocolsShown(
            privacyProtocol
        )
    }

    /**
     * Passes the entry to privacyProtocolDetail, which does nothing if null. It does not touch
     * currentProtocol, isShowing or stats.
     */
    fun showProtocolDetail(
        activity: Activity,
        privacyProtocol: IPrivacyProtocol,
        protocolInfo: ProtocolInfo
    ) {
        privacyProtocol.privacyProtocolDetail?.showProtocol(
            activity,
            protocolInfo
        )
    }

    /**
     * This is the second step after the main dialog is cancelled. The listener it receives is
     * showPrivacyDialog's wrapper, so calling its onCancel records the disagreement.
     */
    private fun showPrivacyAskAgain(
        activity: Activity, privacyProtocol: IPrivacyProtocol,
        dialogActionListener: IPrivacyDialog.OnDialogActionListener
    ) {
        // With no ask-again dialog configured, or for a browsing-type protocol, the first cancel
        // is final.
        if (privacyProtocol.askAgainDialog == null || privacyProtocol.isEnableBrowsingType) {
            dialogActionListener.onCancel()
            return
        }
        // The scene is advanced while the follow-up dialog is up. Confirming undoes this with
        // last(); cancelling does not. Example: cancel on the main dialog, cancel on ask-again,
        // cancel on ask-three gives two next() calls and then the recorded disagreement under the
        // advanced scene.
        privacyProtocol.appScene = privacyProtocol.appScene.next()
        privacyProtocol.askAgainDialog?.show(activity, object : IPrivacyDialog.OnDialogActionListener {
            override fun onCancel() {
                showPrivacyAskThree(activity, privacyProtocol, dialogActionListener)
            }

            override fun onConfirm() {
                privacyProtocol.appScene = privacyProtocol.appScene.last()
                // If the confirm button text means agreement, the agreement is recorded through
                // the wrapper. Otherwise the main dialog is reopened, with the wrapper passed in
                // as the caller listener.
                if (privacyProtocol.askAgainDialog?.isConfirmText() == true) {
                    dialogActionListener.onConfirm()
                } else {
                    showPrivacyDialog(activity, privacyProtocol, dialogActionListener)
                }
            }
        })
    }

    /**
     * This is the third and last step. A cancel here goes straight to the wrapper's onCancel, with
     * no further dialog.
     */
    private fun showPrivacyAskThree(
        activity: Activity, privacyProtocol: IPrivacyProtocol,
        dialogActionListener: IPrivacyDialog.OnDialogActionListener
    ) {
        // The same rule as at the second step: a missing dialog or a browsing-type protocol ends
        // the chain with a cancel.
        if (privacyProtocol.askThreeDialog == null || privacyProtocol.isEnableBrowsingType) {
            dialogActionListener.onCancel()
            return
        }
        privacyProtocol.appScene = privacyProtocol.appScene.next()
        privacyProtocol.askThreeDialog?.show(activity, object : IPrivacyDialog.OnDialogActionListener {
            override fun onCancel() {
                dialogActionListener.onCancel()
            }

            override fun onConfirm() {
                privacyProtocol.appScene = privacyProtocol.appScene.last()
                if (privacyProtocol.askThreeDialog?.isConfirmText() == true) {
                    dialogActionListener.onConfirm()
                } else {
                    showPrivacyDialog(activity, privacyProtocol, dialogActionListener)
                }
            }
        })
    }

    /**
     * The single follow-up for the upgrade dialog. Unlike the main chain, it has no browsing-type
     * check and no third step.
     */
    private fun showPrivacyUpgradeAskAgain(
        activity: Activity, privacyProtocol: IPrivacyProtocol,
        dialogActionListener: IPrivacyDialog.OnDialogActionListener
    ) {
        // Without a follow-up dialog, the first upgrade cancel is final and is reported to
        // protocolStat as a refusal.
        if (privacyProtocol.privacyUpgradeAskAgainDialog == null) {
            dialogActionListener.onCancel()
            return
        }
        privacyProtocol.appScene = privacyProtocol.appScene.next()
        privacyProtocol.privacyUpgradeAskAgainDialog?.show(
            activity,
            object : IPrivacyDialog.OnDialogActionListener {
                override fun onCancel() {
                    dialogActionListener.onCancel()
                }

                override fun onConfirm() {
                    privacyProtocol.appScene = privacyProtocol.appScene.last()
                    // Agreement confirms through the upgrade wrapper, which records per-license
                    // times. Otherwise the flow falls back to showPrivacyDialog with the wrapper
                    // as the caller listener.
                    if (privacyProtocol.privacyUpgradeAskAgainDialog?.isConfirmText() == true) {
                        dialogActionListener.onConfirm()
                    } else {
                        showPrivacyDialog(activity, privacyProtocol, dialogActionListener)
                    }
                }
            })
    }

}
