/*
 * Holds a welfare tab's activity list and the link for more activities, and can be parsed with
 * either Gson or fastjson.
 */
package cn.gallarel.component.brivovia.welfare.model

import androidx.annotation.Keep

import cn.gallarel.component.brivovia.model.GameActivityDetailDTO
import cn.gallarel.component.brivovia.model.GameBaseResponse

import com.alibaba.fastjson.annotation.JSONField
import com.google.gson.annotations.SerializedName

@Keep
open class GameWelfareActivityResponse : GameBaseResponse() {
    /**
     * Both parsers also accept the voucher key, so game activity and voucher activity payloads
     * fill the same list.
     */
    @SerializedName(value = "ngGameZoneWelfareTabGameActivities", alternate = ["ngGameZoneWelfareTabVoucherActivities"])
    @JSONField(name = "ngGameZoneWelfareTabGameActivities", alternateNames = ["ngGameZoneWelfareTabVoucherActivities"])
    var gameActivityDetails: List<GameActivityDetailDTO>? = null

    /**
     * 更多活动url
     */
    var allActivityUrl : String? = null

}
