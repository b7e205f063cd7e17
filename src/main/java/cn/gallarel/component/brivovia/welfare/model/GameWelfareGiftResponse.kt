/*
 * Holds a welfare tab's gift list under its server key for both Gson and fastjson, along with a
 * more action and a total count.
 */
package cn.gallarel.component.brivovia.welfare.model

import androidx.annotation.Keep

import cn.gallarel.component.brivovia.model.GameBaseResponse

import com.alibaba.fastjson.annotation.JSONField
import com.google.gson.annotations.SerializedName

@Keep
class GameWelfareGiftResponse : GameBaseResponse() {

    @SerializedName("ngGameZoneWelfareTabGifts")
    @JSONField(name = "ngGameZoneWelfareTabGifts")
    var giftDetails: List<GameGiftDetailDTO>? = null

    var moreAction: String? = null
    var total: Int? = null
}
