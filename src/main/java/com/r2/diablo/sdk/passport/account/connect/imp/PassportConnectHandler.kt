/*
 * Wraps a PassportConnectInfo and drives one passport connect jump from its URL. The init block
 * fills target fields that are still blank from the URL query, and for verify-code links it falls
 * back to the container's appCode and bizId. getSceneType then classifies the request from those
 * filled fields. buildVCodeUrl writes vCode, passportId and a rebuilt URL back into the shared
 * info. jumpTo navigates that URL, and for outer links it counts a failed navigation as success
 * when an installed app resolves the URL.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import app.log2.PassportLog
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.sdk.passport.account.connect.entry.PassportConnectHelper
import com.r2.diablo.sdk.passport.account.connect.export.IPassportConnectHandler
import com.r2.diablo.sdk.passport.account.connect.imp.config.PassportConnectConfig
import com.r2.diablo.sdk.passport.account.connect.imp.model.SceneType
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import app.connect2.LiveStateHolder
import java.util.Locale
import passport.connect.PassportConnectInfo

class PassportConnectHandler(private val connectInfo: PassportConnectInfo) : IPassportConnectHandler {

    /**
     * Reads straight through to connectInfo.loading, so anyone else holding the same connectInfo
     * shares this loading state.
     */
    val loading: PassportConnectLoading
        get() = connectInfo.loading

    init {
        if (isValid()) {
            // 未设置的字段从链接参数中补全
            val uri = Uri.parse(connectInfo.urlValue)
            if (connectInfo.targetAppCodeValue.isNullOrEmpty()) {
                connectInfo.targetAppCode = uri.getQueryParameter("targetAppCode")
            }
            if (connectInfo.targetBizIdValue.isNullOrEmpty()) {
                connectInfo.targetBizId = uri.getQueryParameter("targetBizId")
            }
            if (connectInfo.connectSceneValue.isNullOrEmpty()) {
                connectInfo.connectScene = uri.getQueryParameter("connectScene")
            }
            if (connectInfo.traceIdValue.isNullOrEmpty()) {
                connectInfo.traceId = uri.getQueryParameter("vTid")
            }
            if (connectInfo.passportIdValue.isNullOrEmpty()) {
                connectInfo.passportId = uri.getQueryParameter("vPid")
            }
        }
        // Runs after the URL fill, so the container defaults apply only when neither the caller
        // nor the query supplied a value.
        if (isVCode()) {
            if (connectInfo.targetAppCodeValue.isNullOrEmpty()) {
                // verify-code 场景默认填当前 App 的 appCode
                connectInfo.targetAppCode = PassportEntry.getContainerConfig()?.appCode
            }
            if (connectInfo.targetBizIdValue.isNullOrEmpty()) {
                // verify-code 场景默认填当前 App 的 bizId
                connectInfo.targetBizId = PassportEntry.getContainerConfig()?.bizId
            }
            connectInfo.isVCodeScene = true
        }
    }

    // [Verify Code]

    override fun isVCode(): Boolean {
        return !extractVCode().isNullOrEmpty()
    }

    override fun extractVCode(): String? {
        return connectInfo.vCodeValue
    }

    override fun buildVCodeUrl(vCode: String, passportId: String?): String {
        connectInfo.vCode = vCode
        connectInfo.passportId = passportId
        // A null URL is parsed as "", so the result then carries only the appended parameters.
        // vCode is always appended, while vPid, vTid and connectScene are appended only when
        // non-empty.
        val uri = Uri.parse(getUrl() ?: "").buildUpon()
            .appendQueryParameter("vCode", vCode)
        if (!passportId.isNullOrEmpty()) {
            uri.appendQueryParameter("vPid", passportId)
        }
        if (!connectInfo.traceIdValue.isNullOrEmpty()) {
            uri.appendQueryParameter("vTid", connectInfo.traceIdValue)
        }
        if (!connectInfo.connectSceneValue.isNullOrEmpty()) {
            uri.appendQueryParameter("connectScene", connectInfo.connectSceneValue)
        }
        // Stores the rebuilt URL, so later getUrl, isValid and jumpTo calls use it. The replace
        // removes that exact text anywhere in the built string.
        connectInfo.url = uri.build().toString().replace("connectType=outer", "")
        return connectInfo.urlValue!!
    }

    override fun getUrl(): String? {
        return connectInfo.urlValue
    }

    // 链接为空，或 scheme 与 authority 均为空时无效
    override fun isValid(): Boolean {
        if (getUrl().isNullOrEmpty()) return false
        val uri = Uri.parse(getUrl())
        if (uri.scheme.isNullOrEmpty() && uri.authority.isNullOrEmpty()) return false
        return true
    }

    override fun getSceneType(): SceneType {
        // Order matters: a vCode link with no target fields is CONNECT_BY_V_CODE, not NO_ACTION,
        // because vCode is checked first.
        return when {
            isVCode() -> SceneType.CONNECT_BY_V_CODE
            connectInfo.targetAppCodeValue.isNullOrEmpty()
                    && connectInfo.targetBizIdValue.isNullOrEmpty()
                    && connectInfo.connectSceneValue.isNullOrEmpty() -> SceneType.NO_ACTION
            isOuter() -> SceneType.CONNECT_OUTER_WITH_V_CODE
            else -> SceneType.CONNECT_INNER_BY_SESSION
        }
    }

    override fun jumpTo(): Boolean {
        with(PassportConnectConfig) {
            // A connectType absent from getAllowedSchemes() reports success without navigating
            // anywhere.
            if (getAllowedSchemes().contains(connectInfo.connectTypeValue).not()) {
                // 未知的 connectType，直接返回成功
                return true
            }
        }

        PassportLog.logDebug("PassportConnect#${"互通发生跳转"}：${connectInfo.connectTypeValue}, ${connectInfo.urlValue}")
        val ignorePassportConnect = PassportConnectHelper.ignorePassportConnect(Bundle())
        val uri = Uri.parse(getUrl())
        // The success URIs are cleared before navigating, and isOuterConnectSuccess is read only
        // after the jump.
        PassportConnectHelper.clearSuccessUris()
        // The container's navigator adapter wins. Navigation.jumpTo is used when the adapter is
        // absent or navUrl returns null.
        val result = PassportEntry.getContainerAdapter().getNavigatorAdapter()?.navUrl(uri, ignorePassportConnect)
            ?: Navigation.jumpTo(uri, ignorePassportConnect)
        // Only failed jumps are reconsidered, and only when connectTypeValue is exactly "outer".
        // isOuter, by contrast, lowercases first.
        if (result.not() && "outer" == connectInfo.connectTypeValue) {
            // 外部链接：scheme 受支持，且存在可打开的 App 或已回调成功时，视为跳转成功
            if (PassportConnectConfig.getSupportSchemes().contains(uri.scheme)
                && (isTargetComponentExist() || PassportConnectHelper.isOuterConnectSuccess(uri))
            ) {
                return true
            }
        }
        return result
    }

    // [tryAuth-start-only]

    val safeExt: LiveStateHolder get() {
        // Each access builds a new holder from loading.setter and a stat callback. It also passes
        // the current ConnectLoginTask, but only when isWaitAttach is set.
        return LiveStateHolder(
            loading.setter,
            { PassportConnect.stat.onTryAuthStart(connectInfo, it) },
            if (connectInfo.isWaitAttach) ConnectLoginTask.current() else null
        )
    }

    // [Target App]

    override fun isUnexpectedOuter(): Boolean {
        // 不期望出现的 outer 降级
        return with(getUrl()) {
            // True when the URL is empty or when its scheme is not in getSupportSchemes().
            isNullOrEmpty() || (Uri.parse(getUrl()).scheme in PassportConnectConfig.getSupportSchemes()).not()
        }
    }

    // 互通类型为外部链接
    override fun isOuter(): Boolean {
        // Lowercasing means "OUTER" and "Outer" both count as outer.
        return connectInfo.connectTypeValue?.lowercase(Locale.getDefault()) == "outer"
    }

    // 外部互通的目标 App 名称
    override fun targetAppName(): String? {
        // The label of the resolving app comes first, then the config lookup by appCode. Non-outer
        // links always get null.
        if (isOuter()) {
            return targetAppNameByIntent()
                // 其次根据 appCode
                ?: connectInfo.targetAppCodeValue?.let { PassportConnectConfig.getAppNameByCode(it) }
        }
        return null
    }

    // 是否为内部链接
    override fun isInner(): Boolean {
        return connectInfo.connectTypeValue?.lowercase(Locale.getDefault()) == "inner"
    }

    /**
     * With a stored passportId "p1", an argument of "p1" is the same connect, "p2" is a switch,
     * and null is neither.
     */
    override fun isSameConnect(passportId: String?): Boolean {
        return isVCode()
                && !connectInfo.passportIdValue.isNullOrEmpty()
                && connectInfo.passportIdValue == passportId
    }

    override fun isSwitchConnect(passportId: String?): Boolean {
        return isVCode()
                && !connectInfo.passportIdValue.isNullOrEmpty()
                && !passportId.isNullOrEmpty()
                && connectInfo.passportIdValue != passportId
    }

    override fun isTargetComponentExist(): Boolean {
        return findTargetComponent() != null
    }

    override fun findTargetComponent(): ResolveInfo? {
        // Any exception while parsing or querying yields null, which makes isTargetComponentExist
        // false. Only the first activity that matches MATCH_DEFAULT_ONLY is returned.
        return runCatching {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(getUrl())
            val packageManager = DiablobaseApp.getInstance().application.packageManager
            val resolveList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            resolveList.firstOrNull()
        }.getOrNull()
    }

    // 获取目标App名称
    private fun targetAppNameByIntent(): String? {
        if (!isOuter()) return null
        findTargetComponent()?.let {
            val packageName = it.activityInfo.packageName
            val packageManager = DiablobaseApp.getInstance().application.packageManager
            // A package that has disappeared since resolution throws NameNotFoundException and
            // falls through to null.
            try {
                val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
                val appName = packageManager.getApplicationLabel(applicationInfo)

                PassportLog.logDebug("TAG", "Target App Name: $appName")
                return appName?.toString()
            } catch (e: PackageManager.NameNotFoundException) {
            }
        }
        return null
    }
}
