package cn.brivovia.gamemanager.modules.main.home.minenew.pojo.welfare

import androidx.annotation.Keep

/**
 * 新人福利的一项 and its state (see STATUS_*).
 */
@Keep
class Welfare {
    var prizeCode: String? = null
    var benefitType: Int = 0
    var displayTitle: String? = null
    var subTitle: String? = null
    var iconUrl: String? = null
    var status: Int = STATUS_LOCK
    var level: Int = 0
    var star: Int = 0

    /**
     * State name for the stats.
     */
    val statStatus: String
        get() = when (status) {
            STATUS_AVAILABLE -> "available"
            STATUS_UNAVAILABLE -> "obtained"
            STATUS_EXPIRED -> "expired"
            else -> "lock"
        }

    companion object {
        const val STATUS_LOCK = 0
        const val STATUS_AVAILABLE = 1
        const val STATUS_UNAVAILABLE = 2
        const val STATUS_EXPIRED = 3
    }
}
