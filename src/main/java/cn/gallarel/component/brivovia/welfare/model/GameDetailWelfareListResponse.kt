/*
 * Carries the welfare data for a game detail page. It extends the base response with gift menu
 * entries, the booking gift, allowance data, hot and newcomer activity lists, and two display
 * flags. Every added field starts as null or false until it is filled.
 */
package cn.gallarel.component.brivovia.welfare.model

import androidx.annotation.Keep
import cn.gallarel.component.brivovia.model.GameActivityDetailDTO
import cn.gallarel.component.brivovia.model.GameBaseResponse
import cn.brivovia.gamemanager.allowance.GameVoucherConvertQualificationDTO

@Keep
class GameDetailWelfareListResponse : GameBaseResponse() {
    /**
     * 游戏礼包菜单数据
     */
    var giftDetails: List<GameGiftDetailDTO>? = null

    /**
     * 游戏预约礼包信息
     */
    var bookGift: GameBookGiftDTO? = null

    /**
     * 津贴信息
     */
    var allowance: GameVoucherConvertQualificationDTO? = null

    /**
     * 更多按钮的显示与隐藏
     */
    var showMoreAction = false

    //是否已订阅
    var isSubscribed = false

    //热门活动
    var hotGameActivities: List<GameActivityDetailDTO>? = null

    //新人专享福利
    var voucherActivities: List<GameActivityDetailDTO>? = null
}
