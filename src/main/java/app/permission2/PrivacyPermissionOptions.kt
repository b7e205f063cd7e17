/*
 * Read-only options for the privacy-permission library, made through the nested builder and passed
 * to PermissionHelper.setGlobalConfig, which gives them to PrivacyPermissionManager.init. The
 * builder starts with library defaults for the permission factory, dialog factory, router and
 * stat, and with a theme of 0. Each with- setter replaces one value and returns the builder for
 * chaining. build copies the current values, so reassigning a builder field afterwards does not
 * change options already built.
 */
package app.permission2

import com.r2.diablo.oneprivacy.permission.IPrivacyPermission
import com.r2.diablo.oneprivacy.permission.IPrivacyPermissionStat
import com.r2.diablo.oneprivacy.permission.impl.PrivacyPermissionFactory
import com.r2.diablo.oneprivacy.permission.impl.SimplePrivacyPermissionStat
import com.r2.diablo.oneprivacy.permission.impl.request.IPermissionDialog
import com.r2.diablo.oneprivacy.permission.impl.request.IPermissionRouter
import com.r2.diablo.oneprivacy.permission.impl.request.Router

/**
 * The constructor is private, so instances come only from the builder's build.
 */
class PrivacyPermissionOptions private constructor(builder: PrivacyPermissionOptionsBuilder) {

    /**
     * 权限实现创建工厂
     */
    val permissionFactory: IPrivacyPermission.Factory = builder.permissionFactory

    /**
     * 弹窗工厂
     */
    val dialogFactory: IPermissionDialog.Factory = builder.dialogFactory

    /**
     * 路由策略
     */
    val router = builder.router

    /**
     * 埋点
     */
    val stat: IPrivacyPermissionStat? = builder.stat

    /**
     * 主题
     */
    val theme: Int = builder.theme

    class PrivacyPermissionOptionsBuilder {
        /**
         * 权限实现创建工厂
         */
        var permissionFactory: IPrivacyPermission.Factory = PrivacyPermissionFactory()

        /**
         * 弹窗创建工厂
         */
        var dialogFactory: IPermissionDialog.Factory = IPermissionDialog.Default()

        /**
         * 路由策略
         */
        var router: IPermissionRouter = Router.Default()

        /**
         * Defaults to SimplePrivacyPermissionStat. The builder keeps it non-null even though the
         * options field type allows null.
         */
        var stat: IPrivacyPermissionStat = SimplePrivacyPermissionStat()

        /**
         * Theme value passed through unchanged; it stays 0 unless withTheme sets it.
         */
        var theme: Int = 0

        fun withPermissionFactory(privacyPermissionFactory: IPrivacyPermission.Factory): PrivacyPermissionOptionsBuilder {
            this.permissionFactory = privacyPermissionFactory
            return this
        }

        fun withStat(privacyPermissionStat: IPrivacyPermissionStat): PrivacyPermissionOptionsBuilder {
            this.stat = privacyPermissionStat
            return this
        }

        /**
         * 设置弹窗UI
         */
        fun withDialogFactory(permissionDialogFactory: IPermissionDialog.Factory): PrivacyPermissionOptionsBuilder {
            this.dialogFactory = permissionDialogFactory
            return this
        }

        /*
         * 设置路由策略
         */
        fun withRouter(permissionRouter: IPermissionRouter): PrivacyPermissionOptionsBuilder {
            this.router = permissionRouter
            return this
        }

        fun withTheme(permissionTheme: Int): PrivacyPermissionOptionsBuilder {
            this.theme = permissionTheme
            return this
        }

        fun build(): PrivacyPermissionOptions {
            // Each call makes a new options object from the builder's values at that moment.
            return PrivacyPermissionOptions(this)
        }
    }
}
