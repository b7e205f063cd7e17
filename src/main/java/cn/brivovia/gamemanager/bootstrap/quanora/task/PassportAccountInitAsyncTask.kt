/*
 * Sets up accounts by starting PassportInit with a callback; whichever callback fires runs
 * initLocalAccount in downgrade or passport mode. initLocalAccount first checks the security guard
 * component, then picks the account manager and subscribes to account-service host changes. It
 * then initializes the manager and finally installs the sandbox pull-up interceptor. The manager
 * is reset in AccountHelper before any getAccountManager call in that method.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import account.FeatureSwitch
import android.content.Context
import android.util.Log
import androidx.lifecycle.Observer
import app.route.PageInfo2
import cn.brivovia.accountsdk.passport.PassportInit
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import cn.brivovia.gamemanager.business.common.account.adapter.AccountStatusAdapter
import cn.brivovia.library.network.impl.host.NGHost
import cn.brivovia.sandbox.SandboxInitializer
import com.alibaba.wireless.security.open.SecException
import com.alibaba.wireless.security.open.SecurityGuardManager
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent
import com.norrirel.quanora.core.task.Task
import app.prefs2.SdkEnvironment
import log.Logger2

class PassportAccountInitAsyncTask : Task() {

    override fun execute() {
        initAccount()

    }

    private fun initAccount() {

        // onDowngradeInitCall passes true and onPassportInitCall passes false; this object is the
        // only link from PassportInit back to the local setup.
        val callback = object : PassportInit.InitCallback {
            override fun onDowngradeInitCall() {
                Logger2.log("")
                initLocalAccount(true)
            }

            override fun onPassportInitCall() {
                Logger2.log("")
                initLocalAccount(false)
            }
        }

        PassportInit.init(null, callback);
    }

    fun initLocalAccount(downgrade: Boolean) {
        val application = SdkEnvironment.getInstance().application

        // 确保安全组件已初始化
        retryWSGInitialize(application)

        // true selects the UC account manager and false the passport one. This happens after the
        // security check and before the observer or initialize reads getAccountManager.
        if (downgrade) {
            AccountHelper.resetToUcAccountManager()
        } else {
            AccountHelper.resetToPassportAccountManager()
        }

        // Any change reported by NGHost.ACCOUNT_SERVICE logs the current manager out with a
        // PageInfo2 reason. A new observer is registered on each initLocalAccount call.
        NGHost.ACCOUNT_SERVICE.registerObserver(object: Observer<NGHost>{
            override fun onChanged(t: NGHost?) {
                AccountHelper.getAccountManager().logoutWithReason(PageInfo2.of(""), null)
            }

        })
        // Only the main process passes an AccountStatusAdapter; other processes initialize the
        // manager with null.
        if (FeatureSwitch.getInstance().isMainProcess()) {
            AccountHelper.getAccountManager().initialize(application, AccountStatusAdapter())
        } else {
            AccountHelper.getAccountManager().initialize(application, null)
        }

        SandboxInitializer.setThirdPartPullUpInterceptor(application)
    }

    /**
     * Looks up the security body component twice, via getSecurityBodyComp and then getInterface.
     * Each null result, or a throw from either lookup, runs realWSGInitialize, so initialization
     * can be attempted more than once. Errors from setSilentMode or getInstance are printed and do
     * not stop initLocalAccount.
     */
    private fun retryWSGInitialize(application: Context) {
        try {
            SecurityGuardManager.setSilentMode(false)
            val securityGuardManager = SecurityGuardManager.getInstance(application)
            try {
                var component: ISecurityBodyComponent? = securityGuardManager.getSecurityBodyComp();
                if (null == component) {
                    realWSGInitialize(application)
                }

                component = securityGuardManager.getInterface(ISecurityBodyComponent::class.java)
                if (null == component) {
                    realWSGInitialize(application)
                }
            } catch (throwable: Throwable) {
                realWSGInitialize(application)
            }
        } catch (e: SecException) {
            e.printStackTrace();
        } catch (error: Throwable) {
            error.printStackTrace();
        }
    }

    /**
     * Turns silent mode off and runs the SecurityGuard initializer. A SecException is printed and
     * swallowed; other throwables propagate to the caller.
     */
    private fun realWSGInitialize(context: Context) {
        try {
            SecurityGuardManager.setSilentMode(false)
            SecurityGuardManager.getInitializer().initialize(context)
            Log.d("", "")
        } catch (e: SecException) {
            e.printStackTrace()
        }
    }
}
