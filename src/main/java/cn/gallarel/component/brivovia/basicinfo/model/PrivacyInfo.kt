/*
 * Pairs a policy URL with a permission list for PrivacyInfoViewHolder; either may be null.
 */
package cn.gallarel.component.brivovia.basicinfo.model

import androidx.annotation.Keep
import cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo.GameVersionInfo

@Keep
class PrivacyInfo(
    var privacyPolicyUrl: String? = null,
    var privilegeInfos: List<GameVersionInfo.PrivilegeInfo>? = null
)
