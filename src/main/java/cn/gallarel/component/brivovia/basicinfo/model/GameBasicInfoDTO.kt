/*
 * Mutable holder of a game's basic details, kept by @Keep; most fields are nullable and start
 * null, so readers must handle absent values.
 */
package cn.gallarel.component.brivovia.basicinfo.model

import androidx.annotation.Keep
import cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo.GameVersionInfo

@Keep
class GameBasicInfoDTO {
    var gameName = ""
    var versionName: String? = null
    var updateTimestamp: Long? = null
    var updateTime: String? = null
    /**
     * Starts at 0, not null, so an unset size and a zero size look alike.
     */
    var fileSize: Long = 0
    var developInfo: String? = null
    var privacyPolicyUrl: String? = null
    var privilegeInfos: List<GameVersionInfo.PrivilegeInfo>? = null
    var appropriate: GameVersionInfo.Appropriate? = null
    var gameId: Int? = null
    var gameFilingInfo: GameFilingInfo? = null
    var customerServiceInfo: String? = null

}
