package defaults

import com.r2.diablo.sdk.passport.account.member.config.AccountOrangeConfig
import common.ChannelUtils

/*
 * The login config the passport pages use until the remote one has been read, for the app they
 * run in (see ChannelUtils).
 */

/** The licenses shown under the login button, as JSON. */
fun licenseListDefault(): String = when {
    ChannelUtils.isJym() -> AccountOrangeConfig.getTradingAppLicenseConfig()
    ChannelUtils.isBiu() -> AccountOrangeConfig.getAcceleratorLicenseConfig()
    else -> AccountOrangeConfig.getGameManagerLicenseConfig()
}

/** The apps offered for login with their account, as JSON. */
fun secondPartyLoginPromptDefault(): String = when {
    ChannelUtils.isJym() -> AccountOrangeConfig.getTradingAppSecondPartyPrompt()
    ChannelUtils.isBiu() -> AccountOrangeConfig.getAcceleratorSecondPartyPrompt()
    else -> AccountOrangeConfig.getGameManagerSecondPartyPrompt()
}
