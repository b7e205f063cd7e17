package cn.gallarel.component.brivovia.basicinfo.model

import androidx.annotation.Keep

/**
 * 游戏备案信息
 */
@Keep
class GameFilingInfo {
    /**
     * 备案号，为空时不展示
     */
    var appFilingNum: String? = null
}
