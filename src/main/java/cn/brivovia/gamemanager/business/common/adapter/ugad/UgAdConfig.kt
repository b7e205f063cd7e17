/*
 * Holds the settings for the game-ad SDK as a mutable, keep-annotated bean. Four fields are freely
 * writable, while the guide config and jump delay can only be changed inside the class.
 */
package cn.brivovia.gamemanager.business.common.adapter.ugad

import androidx.annotation.Keep
import com.google.gson.JsonObject

/**
 * 游戏广告sdk的配置
 */
@Keep
open class UgAdConfig {

    // 游戏广告oaid
    var oaid: String? = null

    // 透传参数
    var passParams: HashMap<String, String>? = null

    // 从apk拉起的url
    var pullUpUrlFromApk: String? = null

    /**
     * 游戏广告配置，具体字段，输入是json对象的。
     */
    var ugAdGuide: JsonObject? = null
        private set


    // 接口超时的上限时间：2000 ms
    val ugAdGuideTimeOutLimit: Long = 2000

    /**
     * 被拉起的默认界面延迟多少毫秒后执行跳转。
     */
    var ugAdGuideJumpDelay: Long = 0
        private set


    // 是否跳过隐私政策弹窗
    var skipPrivacyPolicyDlg: Boolean? = false
}
