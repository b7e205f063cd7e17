/*
 * Navigation interceptor for browsing mode. Actions with no target, actions while privacy is
 * reported not accepted, and actions flagged white pass straight on. Any other action is held back
 * while the privacy dialog is requested, and is re-executed with its original callback only if the
 * user confirms.
 */
package cn.brivovia.gamemanager.business.common.app.browsingmodel

import android.text.TextUtils
import app.account.AppSingletons
import app.keys2.BundleUtils2
import app.privacy2.AccountState
import cn.brivovia.library.nav.NGNavigation
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.component.navigation.NavigationActionCallback

open class BrowsingModelInterceptor : Navigation.Interceptor {

    override fun intercept(chain: Navigation.Interceptor.Chain, callback: NavigationActionCallback?): Boolean {

        val action = chain.action()

        if (TextUtils.isEmpty(action.targetClassName) || !AccountState.isPrivacyAccepted()) {
            return chain.proceed(action, callback)
        }
        //是否白名单
        val isWhite = BundleUtils2.getBoolean(
            action.params, BrowsingModelHelper.KEY_BROWSING_WHITE,
            false
        )
        if (isWhite) {
            return chain.proceed(action, callback)
        }
        //不在白名单
        AppSingletons.getBrowsingModelHelper().requestPrivacyAgreement(object : BrowsingModelHelper.OnExitBrowsingModelListener{
            override fun onExitBrowsingModel() {
                //隐私通过
                NGNavigation.executeActionWithCallback(action, callback)
            }
        })
        // The action is not passed on here, so a cancelled dialog drops it.
        return false
    }
}
