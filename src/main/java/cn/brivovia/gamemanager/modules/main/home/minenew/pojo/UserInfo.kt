package cn.brivovia.gamemanager.modules.main.home.minenew.pojo

import androidx.annotation.Keep
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.benefit.Benefit
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.welfare.Welfare

/**
 * 会员信息 of the mine page: member level and star, growth towards the next level, and the
 * benefits, welfare and saving card that come with them.
 */
@Keep
class UserInfo {
    var userName: String? = null
    var avatar: String? = null
    var level: Int = 0
    var star: Int = 0
    var starIcon: String? = null
    var levelBgImg: String? = null
    /**
     * 成长值 and the value the next level needs, as the server sends them.
     */
    var growth: String? = null
    var nextLevelGrowth: String? = null
    var vipHomeUrl: String? = null
    var coreBenefitList: List<Benefit>? = null
    var sqCardBannerDTO: SavingCard? = null
    var newUserBenefit: NewUserBenefit? = null

    /**
     * Whether the server still accepts the client's login ticket (st); false or missing makes the
     * page log a logged-in user out.
     */
    var isStValid: Boolean? = null

    /**
     * 新人福利: the welfare the user can claim (awardList) and the locked ones (lockList).
     */
    @Keep
    class NewUserBenefit {
        var awardList: List<Welfare>? = null
        var lockList: List<Welfare>? = null
        var availableRangeUrl: String? = null
    }

    companion object {
        /**
         * The page style of a member level: bronze up to level 1, silver for 2 and 3, gold above.
         */
        @JvmStatic
        fun getStyle(level: Int): Int {
            return when {
                level <= 1 -> R.style.UserMemberBronzeStyle
                level <= 3 -> R.style.UserMemberSliverStyle
                else -> R.style.UserMemberGoldStyle
            }
        }
    }
}
