package cn.brivovia.gamemanager.modules.main.home.minenew.pojo

import androidx.annotation.Keep

/**
 * 我的资产 (vouchers, points ...): the count shown (num) or its icon, and the page it opens.
 */
@Keep
class AwardItem(
    var title: String? = null,
    var num: String? = null
) {
    var iconUrl: String? = null
    var jumpUrl: String? = null
    var level: Int = 0
    var starLevel: Int = 0
}
