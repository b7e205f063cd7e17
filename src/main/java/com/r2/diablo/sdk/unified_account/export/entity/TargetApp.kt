/*
 * Keeps a registry of target app descriptors keyed by app code and turns each descriptor's test
 * url template into a concrete link. Root entries come from createTargetApp, which swaps null
 * inputs for empty strings. Variants come from create on a root, which copies the root's biz
 * fields and falls back to its name, template and redirect host. Both store the result in
 * targetAppMap, so a repeated code replaces the earlier entry. Companion properties initialize top
 * to bottom, so the map and the placeholder names must stay above the entries that use them.
 */
package com.r2.diablo.sdk.unified_account.export.entity

import android.net.Uri
import androidx.annotation.Keep
import java.util.concurrent.ConcurrentHashMap

@Keep
class TargetApp {
    companion object {
        /**
         * Every predefined entry writes here during companion initialization, as does any later
         * createTargetApp or create call, so a lookup by code returns the most recently registered
         * instance.
         */
        val targetAppMap = ConcurrentHashMap<String, TargetApp>()

        /**
         * 创建新的 TargetApp
         */
        fun createTargetApp(
            bizId: String?,
            bizName: String?,
            appCode: String?,
            appCodeAlias: String?,
            appName: String? = null,
            appSchemeHost: String? = null,
            appTestUrl: String? = null,
            appTestRedirectUrlHost: String? = null
        ): TargetApp {
            val app = TargetApp()
            app.bizId = bizId ?: ""
            app.bizName = bizName ?: ""
            app.appCode = appCode ?: ""
            app.appCodeAlias = appCodeAlias ?: ""
            app.appName = appName ?: ""
            app.appSchemeHost = appSchemeHost ?: ""
            app.appTestUrl = appTestUrl ?: ""
            app.appTestRedirectUrlHost = appTestRedirectUrlHost ?: ""
            // Registration happens only for a non-null appCode; a null code yields an app whose
            // appCode is empty and which is absent from the map.
            appCode?.let { targetAppMap[it] = app }
            return app
        }

        /**
         * buildTestUrl searches templates for these exact texts, and none of them is a substring
         * of another, so replacing one never alters another. They must be declared before the
         * entries because each template string reads them at initialization.
         */
        val PLACE_HOLDER_HOST = "PLACE_HOLDER_HOST"
        val PLACE_HOLDER_PAGE_TYPE = "PLACE_HOLDER_PAGE_TYPE"
        val PLACE_HOLDER_TITLE = "PLACE_HOLDER_TITLE"
        val PLACE_HOLDER_REDIRECT_URL = "PLACE_HOLDER_REDIRECT_URL"
        val PLACE_HOLDER_CONNECT_SCENE = "PLACE_HOLDER_CONNECT_SCENE"

        @JvmStatic
        val JiuYou = createTargetApp(
            bizId = "jiuyou",
            bizName = "九游",
            appCode = "JIUYOU_ANDROID_APP",
            appCodeAlias = "九游APP安卓主端",
            appName = "九游",
            appSchemeHost = "brivovia://web.game-portal.example/share",
            appTestUrl = "$PLACE_HOLDER_HOST?pageType=$PLACE_HOLDER_PAGE_TYPE" +
                    "&url=$PLACE_HOLDER_REDIRECT_URL&title=$PLACE_HOLDER_TITLE",
            appTestRedirectUrlHost = "https://member.vendor.example"
        )

        @JvmStatic
        val JiuJiu = createTargetApp(
            bizId = "jiujiu",
            bizName = "啾啾",
            appCode = "JIUJIU_ANDROID_APP",
            appCodeAlias = "啾啾APP安卓主端",
            appName = "啾啾",
            appSchemeHost = "pffgame://chat-app.example",
            appTestUrl = "$PLACE_HOLDER_HOST?pageType=$PLACE_HOLDER_PAGE_TYPE" +
                    "&url=$PLACE_HOLDER_REDIRECT_URL&title=$PLACE_HOLDER_TITLE",
            appTestRedirectUrlHost = "https://member.vendor.example"
        )

        @JvmStatic
        val JiuYouH5 = JiuYou.create(
            appCode = "JIUYOU_H5",
            appCodeAlias = "九游h5端",
            appName = "九游"
        )

        @JvmStatic
        val JiuYouWeChatMini = JiuYou.create(
            appCode = "JIUYOU_WECHAT_MINI",
            appCodeAlias = "九游微信小程序",
            appName = "微信"
        )

        @JvmStatic
        val JiuYouSdk = JiuYou.create(
            appCode = "JIUYOU_ANDROID_SDK",
            appCodeAlias = "九游联运SDK",
            appName = "九游联运游戏"
        )

        @JvmStatic
        val BiuBiu = createTargetApp(
            bizId = "biubiu",
            bizName = "BIUBIU加速器",
            appCode = "BIUBIU_ANDROID_APP",
            appCodeAlias = "BIUBIU安卓主端",
            appName = "biubiu加速器",
            appSchemeHost = "biubiu://m.booster.example",
            appTestUrl = "$PLACE_HOLDER_HOST?pageAlias=$PLACE_HOLDER_PAGE_TYPE" +
                    "&url=$PLACE_HOLDER_REDIRECT_URL&title=$PLACE_HOLDER_TITLE",
            appTestRedirectUrlHost = "https://member-booster.vendor.example"
        )

        @JvmStatic
        val BiuBiuH5 = BiuBiu.create(
            appCode = "BIUBIU_H5",
            appCodeAlias = "BIUBIU-h5端",
            appName = "biubiu加速器"
        )

        @JvmStatic
        val JiaoYiMao = createTargetApp(
            bizId = "jiaoyimao",
            bizName = "交易猫",
            appCode = "JYM_ANDROID_APP",
            appCodeAlias = "交易猫安卓主端",
            appName = "交易猫",
            appSchemeHost = "jiaoyimao://trade-mall.example",
            appTestUrl = "$PLACE_HOLDER_HOST?pageType=$PLACE_HOLDER_PAGE_TYPE" +
                    "&url=$PLACE_HOLDER_REDIRECT_URL&title=$PLACE_HOLDER_TITLE",
            appTestRedirectUrlHost = "https://member-test.vendor.example"
        )

        @JvmStatic
        val JiaoYiMaoGaoKe = JiaoYiMao.create(
            appCode = "JYM_ANDROID_APP_GAOKE",
            appCodeAlias = "交易猫安卓高客端",
            appName = "探号",
            appSchemeHost = "tanhao://vip-mall.example"
        )

        @JvmStatic
        val JiaoYiMaoBeaters = JiaoYiMao.create(
            appCode = "JYM_ANDROID_APP_BOOSTER",
            appCodeAlias = "交易猫安卓打手端",
            appName = "代练"
        )

        @JvmStatic
        val JiaoYiMaoH5JiuYou = JiaoYiMao.create(
            appCode = "JYM_H5_JIUYOU",
            appCodeAlias = "交易猫-九游端",
            appName = "九游"
        )

        @JvmStatic
        val JiaoYiMaoH5XianYu = JiaoYiMao.create(
            appCode = "JYM_H5_XIANYU",
            appCodeAlias = "交易猫-闲鱼端",
            appName = "闲鱼"
        )

        @JvmStatic
        val JiaoYiMaoH5 = JiaoYiMao.create(
            appCode = "JYM_H5",
            appCodeAlias = "交易猫h5端",
            appName = "交易猫"
        )

        @JvmStatic
        val JiaoYiMaoAliPlayMini = JiaoYiMao.create(
            appCode = "JYM_ALIPAY_MINI",
            appCodeAlias = "交易猫支付宝小程序",
            appName = "支付宝",
            appSchemeHost = "alipays://platformapi/startapp",
            appTestUrl = "$PLACE_HOLDER_HOST?appId=ALIPAY_MINI_APP_ID&page=$PLACE_HOLDER_PAGE_TYPE" +
                    "&redirectUrl=$PLACE_HOLDER_REDIRECT_URL&title=$PLACE_HOLDER_TITLE"
        )
    }

    /**
     * These are nullable even though createTargetApp always stores non-null text, because create
     * can store null in appSchemeHost and callers can assign null directly.
     */
    var bizId: String? = ""
    var bizName: String? = ""
    var appCode: String? = ""
    var appCodeAlias: String? = ""
    var appName: String? = ""
    var appSchemeHost: String? = ""
    var appTestUrl: String? = ""
    var appTestRedirectUrlHost: String? = ""

    /**
     * Prints only the three identifying fields.
     */
    override fun toString(): String {
        return "TargetApp(bizId='$bizId', bizName='$bizName', appCode='$appCode')"
    }

    /**
     * 创建新的 TargetApp
     */
    fun create(
        appCode: String,
        appCodeAlias: String,
        appName: String? = null,
        appSchemeHost: String? = null,
        appTestUrl: String? = null,
        appTestRedirectUrlHost: String? = null
    ): TargetApp {
        val newApp = TargetApp()
        newApp.bizId = this.bizId
        newApp.bizName = this.bizName
        newApp.appCode = appCode
        newApp.appCodeAlias = appCodeAlias
        newApp.appName = appName ?: this.appName
        // Unlike the other optional fields, appSchemeHost has no fallback to the parent, so a null
        // argument stays null.
        newApp.appSchemeHost = appSchemeHost
        newApp.appTestUrl = appTestUrl ?: this.appTestUrl
        newApp.appTestRedirectUrlHost = appTestRedirectUrlHost ?: this.appTestRedirectUrlHost
        // Registered unconditionally, because appCode is non-null in this method.
        targetAppMap[appCode] = newApp
        return newApp
    }

    /**
     * Fills the placeholders of the test url template; a redirect url without a scheme
     * is prefixed with appTestRedirectUrlHost.
     */
    fun buildTestUrl(
        pageType: String,
        redirectUrl: String,
        title: String? = null,
        connectScene: String? = null
    ): String? {
        // A null template makes the method return null without using any of the arguments.
        var result = this.appTestUrl
        if (result != null) {
            // With no scheme host, the host placeholder stays in the text unchanged.
            this.appSchemeHost?.let {
                result = result!!.replace(PLACE_HOLDER_HOST, it)
            }
            result = result!!.replace(PLACE_HOLDER_PAGE_TYPE, Uri.encode(pageType))
            var targetRedirectUri = Uri.parse(redirectUrl)
            if (targetRedirectUri.scheme.isNullOrEmpty()) {
                targetRedirectUri = Uri.parse(
                    "${appTestRedirectUrlHost.orEmpty().trimEnd('/')}/${redirectUrl.trimStart('/')}"
                )
            }
            result = result!!.replace(PLACE_HOLDER_REDIRECT_URL, Uri.encode(targetRedirectUri.toString()))
            // The title is encoded and a null title is left empty. The connect scene is inserted
            // without encoding.
            result = result!!.replace(PLACE_HOLDER_TITLE, Uri.encode(title.orEmpty()))
            // None of the templates defined here contains PLACE_HOLDER_CONNECT_SCENE, so for these
            // entries connectScene changes nothing.
            connectScene?.let {
                result = result!!.replace(PLACE_HOLDER_CONNECT_SCENE, it)
            }
            // The filled text is passed through Uri.parse, and the parsed Uri's string form
            // becomes the returned value.
            val uri = Uri.parse(result)
            result = uri.toString()
        }
        return result
    }
}
