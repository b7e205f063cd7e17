/*
 * Runs browsing mode. Entering registers a navigation interceptor, marks logs with a dyeing flag,
 * starts browsing in the bootstrap layer and opens the browsing home page. Pages that leave
 * browsing mode go through a privacy dialog. Confirming pops browsing fragments, grants and
 * persists privacy and clears the dyeing flag, all before the caller's listener runs. One shared
 * flag allows a single dialog at a time, so calls that arrive while one is up are dropped without
 * reaching their listener.
 */
package cn.brivovia.gamemanager.business.common.app.browsingmodel

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.activity.FrameworkManager
import app.lifecycle.PrivacyPermissions
import app.prefs2.SdkEnvironment
import app.privacy2.AccountState
import cn.brivovia.gamemanager.business.common.activity.MainActivity
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.library.adapter.bootstrap.BootStrapWrapper
import cn.brivovia.library.stat.BizLogFacade
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.oneprivacy.jy.protocol.JyPrivacyProtocol
import com.r2.diablo.oneprivacy.protocol.IPrivacyDialog
import com.r2.diablo.oneprivacy.protocol.PrivacyProtocolFacade
import privacy.config.BelnoTro

/**
 * 浏览模式相关方法
 */
open class BrowsingModelHelper {

    /**
     * Callback fired once privacy handling lets the caller continue, either at once or after the
     * dialog's confirm.
     */
    interface OnExitBrowsingModelListener {

        /**
         * 退出浏览模式
         */
        fun onExitBrowsingModel()
    }

    /**
     * Set while an enter or exit dialog is up; cleared on confirm, on cancel or by
     * onPrivacyCancelled.
     */
    private var privacyDialogShowing = false

    fun enterBrowsingModel() {
        // Registers the interceptor at most once per helper instance, even if browsing mode is
        // entered repeatedly.
        if (!interceptorRegistered) {
            interceptorRegistered = true
            Navigation.addInterceptor(BrowsingModelInterceptor())
        }
        //开启染色
        BizLogFacade.putDyeingParam(KEY_BROWSING_DYEING, true)

        BootStrapWrapper.getInstance().startBrowsingModel()
        //直接启动浏览模式首页
        val bundle = Bundle()
        // The white flag lets this jump pass BrowsingModelInterceptor; without it the browsing
        // home page itself could trigger the privacy dialog.
        bundle.putBoolean(KEY_BROWSING_WHITE, true)
        PageRouterMapping.BROWSING_HOME.jumpTo(bundle)
    }

    fun requestPrivacyAgreement(listener: OnExitBrowsingModelListener) {
        // When AccountState reports privacy not accepted, the listener runs at once and no dialog
        // is shown.
        if (!AccountState.isPrivacyAccepted()) {
            listener.onExitBrowsingModel()
            return
        }
        if (privacyDialogShowing) {
            return
        }
        privacyDialogShowing = true
        // The protocol config is reset before each dialog, with browsing disabled in it.
        PrivacyProtocolFacade.setProtocolConfig(
            BelnoTro.Builder()
                .withProtocolFactory(JyPrivacyProtocol.Factory())
                .withProtocolStat(NGPrivacyProtocolStat())
                .withBrowsingEnabled(false)
                .build()
        )
        PrivacyProtocolFacade.showEnterDialog(FrameworkManager.getInstance().environment.currentActivity, object :
            IPrivacyDialog.OnDialogActionListener {
            // Cancel only frees the flag; the listener is not called, so the caller's pending
            // action is dropped.
            override fun onCancel() {
                privacyDialogShowing = false
            }

            override fun onConfirm() {
                privacyDialogShowing = false
                exitBrowsingModel()
                listener.onExitBrowsingModel()
            }
        })
    }


    /**
     * Same flow as requestPrivacyAgreement but shows the exit dialog, and shares the same showing
     * flag.
     */
    fun ensurePrivacyAccepted(listener: OnExitBrowsingModelListener) {
        if (!AccountState.isPrivacyAccepted()) {
            listener.onExitBrowsingModel()
            return
        }
        if (privacyDialogShowing) {
            return
        }
        privacyDialogShowing = true
        PrivacyProtocolFacade.setProtocolConfig(
            BelnoTro.Builder()
                .withProtocolFactory(JyPrivacyProtocol.Factory())
                .withProtocolStat(NGPrivacyProtocolStat())
                .withBrowsingEnabled(false)
                .build()
        )
        PrivacyProtocolFacade.showExitDialog(FrameworkManager.getInstance().environment.currentActivity, object :
            IPrivacyDialog.OnDialogActionListener {
            override fun onCancel() {
                privacyDialogShowing = false
            }

            override fun onConfirm() {
                privacyDialogShowing = false
                exitBrowsingModel()
                listener.onExitBrowsingModel()
            }
        })
    }

    /**
     * The launch privacy dialog was declined and the app closes: no dialog counts as showing any
     * more and the browsing dyeing flag is cleared. Privacy stays not granted.
     */
    fun onPrivacyCancelled() {
        privacyDialogShowing = false
        BizLogFacade.putDyeingParam(KEY_BROWSING_DYEING, null)
    }

    private var interceptorRegistered = false

    fun exitBrowsingModel() {
        popBrowsingFragments()
        BootStrapWrapper.getInstance().stopBrowsingModel()
        PrivacyPermissions.setPrivacyGranted(true)
        SdkEnvironment.getInstance().keyValueStorage.put("had_accept_privacy_policy_dlg", true)
        //停止染色
        BizLogFacade.putDyeingParam(KEY_BROWSING_DYEING, null)
    }

    private fun popBrowsingFragments() {
        // Only MainActivity's fragment stack is cleaned; from any other activity nothing is
        // popped.
        if (FrameworkManager.getInstance().environment.currentActivity !is MainActivity) {
            return
        }
        val activity = FrameworkManager.getInstance().environment.currentActivity as MainActivity
        val fList = arrayListOf<Fragment>()
        activity.supportFragmentManager.fragments.forEach {
            // This scene, matched by class name, stays on the stack; only BaseFragment instances
            // are collected for popping.
            if (it.javaClass.name == "cn.gallarel.scene.gamezone.GameZoneBrowsingScene") {
                return@forEach
            }
            if (it is BaseFragment) {
                fList.add(it)
            }
        }
        activity.popTargetFragments(fList)
    }

    companion object {
        const val KEY_BROWSING_DYEING = "browsing"
        const val KEY_BROWSING_WHITE = "_browsing"
    }
}
