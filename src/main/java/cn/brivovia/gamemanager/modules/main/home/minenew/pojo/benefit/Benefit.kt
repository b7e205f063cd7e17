package cn.brivovia.gamemanager.modules.main.home.minenew.pojo.benefit

import androidx.annotation.Keep

/**
 * 会员权益: headline, the texts describing it, and its claim state.
 */
@Keep
class Benefit {
    var id: String? = null
    var headline: String? = null
    var iconUrl: String? = null
    var statusIconUrl: String? = null
    var jumpUrl: String? = null
    /**
     * Text of the claim state, e.g. "可领取"; empty when there is nothing to claim.
     */
    var claimStatus: String? = null
    var isUnlockStatus: Boolean = false
    var benefitTextList: List<BenefitText> = emptyList()
    var level: Int = 0
    var starLevel: Int = 0
}
