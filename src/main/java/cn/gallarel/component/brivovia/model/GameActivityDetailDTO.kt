/*
 * Carries one game activity's id, name, banner, begin and end times, detail link, type and
 * date-display flag.
 */
package cn.gallarel.component.brivovia.model

import androidx.annotation.Keep

@Keep
class GameActivityDetailDTO {
    var id: Long = 0
    var name: String? = null
    var bannerImg: String? = null
    var beginTime: Long = 0
    var endTime: Long = 0
    var detailUrl: String? = null
    var type = 0
    var isShowDate: Boolean? = false
}
