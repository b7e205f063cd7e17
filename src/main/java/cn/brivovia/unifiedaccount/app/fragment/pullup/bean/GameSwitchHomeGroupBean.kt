/*
 * Groups a login's game accounts with a paging flag; gameAccountInfoList stays null until set,
 * unlike the other fields.
 */
package cn.brivovia.unifiedaccount.app.fragment.pullup.bean

import androidx.annotation.Keep

@Keep
class GameSwitchHomeGroupBean {
    /**
     * true 表示是当前游戏账号，false 表示不是当前游戏账号。
     */
    var currentLoginFlag = false

    /**
     * 游戏账号信息
     */
    var gameAccountInfoList: MutableList<GameAccountInfoBean>? = null
    var hasNextPage = false

    var localId = 0L
    var mobile = ""
    var serviceTicket = ""
}
