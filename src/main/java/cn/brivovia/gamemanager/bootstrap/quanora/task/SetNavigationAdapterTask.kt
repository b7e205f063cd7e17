/*
 * Sets up deep links and navigation on the main thread. It builds links settings for the
 * "brivovia" scheme, "web.app.example" host and "share" path, with debug and logging off. Link
 * callbacks go to NGNavigationAdapter, interception goes to a login interceptor, and WebConfig
 * supplies the scheme whitelist. PassportConnectHelper gets the builder before build, and
 * DiablobaseLinks is initialized with the result. The task then initializes app bundle navigation,
 * makes NGNavigation check schemes through WebConfig, and adds the redirect interceptor followed
 * by the transform interceptor.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import cn.brivovia.gamemanager.bootstrap.biz.NGNavigationAdapter
import cn.brivovia.gamemanager.business.common.navigation.NavigationLoginInterceptor
import cn.brivovia.gamemanager.business.common.navigation.NavigationTransformInterceptor
import cn.brivovia.gamemanager.business.common.ucwrap.config.WebConfig
import cn.brivovia.library.nav.NGNavigation
import cn.brivovia.library.navredirect.NavigationRedirectInterceptor

import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task
import com.r2.diablo.appbundle.AppBundleNavigation
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.base.links.DiablobaseLinks
import com.r2.diablo.base.links.DiablobaseLinksSettings
import com.r2.diablo.sdk.passport.account.connect.entry.PassportConnectHelper

class SetNavigationAdapterTask : Task() {

    override fun execute() {
        // 设置 Navigation Adapter
        DiablobaseLinksSettings.Builder()
                .setSchema("brivovia")
                .setHost("web.app.example")
                .setDebug(false)
                .setOpenLog(false)
                .setLinksCallback(NGNavigationAdapter())
                .setLinksInterceptor(NavigationLoginInterceptor())
                .setPath("share")
                .setSchemeWhiteList(WebConfig.getConfig().mSchemeWhiteList).let {
                    // PassportConnectHelper receives the unbuilt builder and returns what gets
                    // built, so anything it adds is part of the settings handed to initialize.
                    PassportConnectHelper.withPassportConnectInterceptor(it).build()
                    }
                .apply {
                    DiablobaseLinks.getInstance().initialize(this)
                }
        // 初始化APPBUNDLE
        AppBundleNavigation.init()
        // WebConfig.getConfig() is read on every check, so the validator follows whatever config
        // is current, not the config at startup.
        NGNavigation.setSchemeValidator(object : NGNavigation.SchemeValidator {
            override fun isValidScheme(scheme: String?): Boolean {
                return WebConfig.getConfig().isValidateScheme(scheme)
            }
        })
        Navigation.addInterceptor(NavigationRedirectInterceptor())
        Navigation.addInterceptor(NavigationTransformInterceptor())
    }

    override fun taskExecuteType(): ExecuteThreadType {
        return ExecuteThreadType.Main
    }
}
