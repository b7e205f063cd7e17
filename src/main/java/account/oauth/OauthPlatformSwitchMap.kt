/*
 * Lookup table that turns an authorization platform's ordinal into a branch number, sized from the
 * platform enum so each ordinal has a slot.
 */
package account.oauth

import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface

object OauthPlatformSwitchMap {

    /**
     * 以授权平台的 ordinal 为下标的分支编号：支付宝为 1，淘宝为 2，其他为 0
     */
    @JvmField
    val switchMapping = IntArray(PassportOauthInterface.OauthPlatformConfig.values().size).apply {
        this[PassportOauthInterface.OauthPlatformConfig.PLATFORM_ALIPAY.ordinal] = 1
        this[PassportOauthInterface.OauthPlatformConfig.PLATFORM_TAOBAO.ordinal] = 2
    }

}
