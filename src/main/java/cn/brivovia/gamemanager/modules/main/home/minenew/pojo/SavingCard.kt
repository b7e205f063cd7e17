package cn.brivovia.gamemanager.modules.main.home.minenew.pojo

import androidx.annotation.Keep

/**
 * 省钱卡 banner of the mine page.
 */
@Keep
class SavingCard {
    var titleImg: String? = null
    var rightIcon: String? = null
    var content: String? = null
    var jumpUrl: String? = null
    var isUnlockStatus: Boolean = false
    var level: Int = 0
    var star: Int = 0
}
