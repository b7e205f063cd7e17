/*
 * Recognises account-connect requests in a Uri or Bundle, routes them, and records which
 * outer-launched URIs succeeded. A request is recognised by its connectType value against
 * PassportConnectConfig's allowed schemes, or by a vCode parameter. The only shared state is
 * successUris. transformUnknownUri clears it when it returns an outer-connect action, and adds the
 * URI after it launches a non-outer one; isOuterConnectSuccess reads it. PassportConnectHelper
 * forwards to the extension functions so Java code can call them as static methods.
 */
package com.r2.diablo.sdk.passport.account.connect.entry

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.prefs2.SdkEnvironment as EnvironmentSettings
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.base.links.DiablobaseLinksSettings
import com.r2.diablo.sdk.passport.account.connect.imp.PassportConnect
import com.r2.diablo.sdk.passport.account.connect.imp.config.PassportConnectConfig
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.unified_account.export.entity.TargetApp
import passport.PassportAccount
import java.util.concurrent.CopyOnWriteArrayList

/*
 * 账号互通的工具类
 *
 * 提供了一系列扩展函数和工具方法，简化账号互通相关的操作：
 * - **协议校验**: 判断 Uri 是否为合法的账号互通协议
 * - **结果管理**: 跟踪外部账号互通的成功结果
 * - **页面跳转**: 处理账号互通相关的路由转发
 * - **目标应用**: 获取支持的应用列表及验证
 */

/**
 * 外部互通（账号互通）成功的Uri(协议)集合.<br></br>
 *  A collection of Uri (Protocols) for successful external account keys
 */
private val successUris: CopyOnWriteArrayList<Uri> = CopyOnWriteArrayList<Uri>()

/**
 * 获取账号互通场景目标应用.
 *
 * 仅保留 appCode 含 APP 或 MINI，且 appSchemeHost 与 appTestUrl 都不为空的应用.
 *
 * @return 返回支持账号互通的应用列表
 */
val connectTargetApps: List<TargetApp>
    get() = PassportConnectConfig.getSupportApps().filter { appSchemeHost ->
        appSchemeHost.appCode?.let { appCode -> appCode.contains("APP") || appCode.contains("MINI") } ?: false
    }.filter { appSchemeHost -> !appSchemeHost.appSchemeHost.isNullOrEmpty() && !appSchemeHost.appTestUrl.isNullOrEmpty() }

/**
 * SDK主动跳转的返回的结果数据，如果成功会记录uri
 */
fun getSuccessUris(): CopyOnWriteArrayList<Uri> {
    // Returns the live list, not a copy, so anything a caller adds or removes changes what
    // isOuterConnectSuccess reports.
    return successUris
}

/**
 * Compares only appCode with the predefined TargetApp entry, so any TargetApp carrying the same
 * code counts as a match.
 */
val TargetApp.isBiuBiu: Boolean
    /**
     * 判断是否是Biu Biu
     */
    get() = TargetApp.BiuBiu.appCode == this.appCode

val TargetApp.isJiaoYiMaoAliPlayMini: Boolean
    /**
     * 判断是否是交易猫阿里表演小程序
     *
     */
    get() = TargetApp.JiaoYiMaoAliPlayMini.appCode == this.appCode

val TargetApp.isJiuYou: Boolean
    /**
     * 判断是否是九游
     *
     */
    get() = TargetApp.JiuYou.appCode == this.appCode

/**
 * Either test is enough: a URI with a non-empty vCode parameter counts as a connect request even
 * when it has no connectType.
 */
val Uri.isPassportConnect: Boolean
    /**
     * 判断是否是账号互通.
     *
     */
    get() = PassportConnectConfig.getAllowedSchemes().contains(this.getQueryParameter("connectType")) || this.isPassportVCodeConnect

val Bundle.isPassportConnect: Boolean
    /**
     * 判断是否是账号互通.
     *
     */
    get() = PassportConnectConfig.getAllowedSchemes().contains(this.getString("connectType")) || this.isPassportVCodeConnect

/**
 * 是否需要跳过账号互通拦截
 */
fun Bundle.isPassportConnectIgnore(): Boolean {
    // getBoolean returns false when the key is absent, so only a Bundle passed through
    // ignorePassportConnect reads true.
    return this.getBoolean("connectIgnore")
}

/**
 * 判断是否是外部互通（账号互通）.
 *
 */
val Uri.isPassportOuterConnect: Boolean
    get() = PassportConnect.isEnable() && "outer" == this.getQueryParameter("connectType")

/**
 * 判断是否是VCode账号互通.
 *
 */
val Uri.isPassportVCodeConnect: Boolean
    get() = !this.getQueryParameter("vCode").isNullOrEmpty() || "vCode" == this.getQueryParameter("connectType")

/**
 * 判断是否是VCode账号互通.
 *
 */
val Bundle.isPassportVCodeConnect: Boolean
    get() = !this.getString("vCode").isNullOrEmpty() || "vCode" == this.getString("connectType")

/**
 * 是故意跳出的Uri是否已经登录成功
 */
fun Uri?.isOuterConnectSuccess(): Boolean {
    // A null receiver gives false; a match needs a Uri equal to one recorded by
    // markOuterConnectSuccess.
    return this?.let {
        val contains = successUris.contains(it)
        contains
    } ?: false
}

/**
 * 标记外部互通（账号互通）成功.
 */
fun Uri.markOuterConnectSuccess() {
    // Only URIs the connect component supports are recorded, so other URIs never report success.
    if (PassportAccount.getInstance().connectComponent.isSupportScheme(this)) {
        successUris.add(this)
    }
}

/**
 * 清理已经成功登录的账号协议.
 */
fun clearSuccessUris() {
    successUris.clear()
}

/**
 * 放置账号互通拦截
 */
fun Bundle.ignorePassportConnect(): Bundle {
    // Changes the receiver in place and returns it so calls can be chained.
    this.putBoolean("connectIgnore", true)
    return this
}

/**
 * 移除账号互通拦截
 */
fun Bundle.removePassportConnectIgnore(): Bundle {
    this.remove("connectIgnore")
    return this
}

/**
 * 对 Uri 进行判断，判断是否需要截获继续处理.
 *
 * 判断规则：
 * 1. 是否是可以截获的Host地址
 * 2. 账号互通场景的代号存在 并在预定义的允许场景列表内
 *
 * @param jumpCall 自定义跳转行为 包含获取Action对象，留空将直接跳转.
 * @return 返回Pair，first>>是否可以跳转 <br>
 * second>> 跳转结果Boolean，未处理时为Null
 */
fun Uri.shouldOverrideUrlLoading(jumpCall: ((Uri) -> Boolean)? = null): Pair<Boolean, Boolean?> {
    // All three checks must pass. The result comes from jumpCall when one is given, otherwise from
    // the navigator adapter, and from Navigation.jumpTo only when the adapter is missing or yields
    // null.
    if (PassportConnect.isEnable() && PassportAccount.getInstance().connectComponent.isSupportScheme(this) && this.isPassportConnect) {
        val ad = PassportEntry.getContainerAdapter().navigatorAdapter
        val result = jumpCall?.let {
            it(this)
        } ?: ad?.navUrl(this, Bundle()) ?: Navigation.jumpTo(this, Bundle())
        return Pair(true, result)
    }
    // A false first value tells the caller the URI was not taken over, so it should load the URI
    // itself.
    return Pair(false, null)
}

/**
 * 将 Uri 转化为账号互通Action（外部互通）.
 * 转化后以 action 类型跳转.
 */

fun Uri.toPassportOuterConnectAction(): Navigation.Action? {
    // The action has no target and carries the whole URI as a string under connectUri; when
    // connect is disabled it is null.
    return if (PassportConnect.isEnable()) {
        Navigation.Action(
            null,
            BundleBuilder().putString("connectUri", this.toString()).create()
        )
    } else {
        null
    }
}


/**
 * 转化成功后进行页面路由处理(跳转功能 + 主动回跳标识记录) 通过 [isOuterConnectSuccess] 获取是否成功.
 * 支持未知账号转化.
 *
 * @return 返回Pair
 * first >> 是否可以处理， second>> 外部互通时的跳转Action
 */
fun Uri.transformUnknownUri(jumpCall: ((Uri) -> Unit)? = null): Pair<Boolean, Navigation.Action?> {
    if (!PassportConnect.isEnable() || !PassportAccount.getInstance().connectComponent.isSupportScheme(
            this
        )
    ) {
        // A disabled feature or an unsupported scheme is reported as not handled.
        return Pair(false, null)
    }

    val external = this.isPassportOuterConnect
    return if (external) {
        // Clears every earlier success before returning the action, so later success checks only
        // see URIs marked after this point.
        clearSuccessUris()
        Pair(true, this.toPassportOuterConnectAction())
    } else {
        // runCatching swallows any exception from jumpCall or startActivity; the URI is then not
        // marked, but the call still returns (true, null). FLAG_ACTIVITY_NEW_TASK is needed
        // because the activity is started from the application context.
        kotlin.runCatching {
            jumpCall?.let {
                it(this)
            } ?: run {
                val intent =
                    Intent(Intent.ACTION_VIEW, this)
                        .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                EnvironmentSettings.getInstance().application.startActivity(intent)
            }
            this.markOuterConnectSuccess()
        }
        // For a non-outer URI the second value is always null, because the jump has already been
        // made here.
        Pair(true, null)
    }
}

/**
 * 本模块账号互通的拦截
 */
fun DiablobaseLinksSettings.Builder.withPassportConnectInterceptor(): DiablobaseLinksSettings.Builder {
    // Registers the interceptor on the builder's schema and returns the same builder.
    PassportConnectNavigationInterceptor.inject(this.schema)
    return this
}

/**
 * The helpers above under one name, for Java callers and for callers that name the helper.
 */
object PassportConnectHelper {

    /**
     * A null Bundle gives false rather than throwing.
     */
    @JvmStatic
    fun isPassportConnect(params: Bundle?): Boolean = params?.isPassportConnect == true

    @JvmStatic
    fun isPassportConnectIgnore(params: Bundle?): Boolean = params?.isPassportConnectIgnore() == true

    @JvmStatic
    fun ignorePassportConnect(params: Bundle): Bundle = params.ignorePassportConnect()

    @JvmStatic
    fun isOuterConnectSuccess(uri: Uri?): Boolean = uri.isOuterConnectSuccess()

    @JvmStatic
    fun clearSuccessUris() = com.r2.diablo.sdk.passport.account.connect.entry.clearSuccessUris()

    @JvmStatic
    fun handlePassportUri(uri: Uri, jumpCall: ((Uri) -> Boolean)?): Pair<Boolean, Boolean?> =
        uri.shouldOverrideUrlLoading(jumpCall)

    @JvmStatic
    fun withPassportConnectInterceptor(builder: DiablobaseLinksSettings.Builder): DiablobaseLinksSettings.Builder =
        builder.withPassportConnectInterceptor()
}
