/*
 * Holds one group of the game-based account-switch home list: its game accounts, mobile, a
 * next-page flag, whether it is the current login, and its serviceTicket.
 */
package cn.brivovia.accountsdk.core.network.bean.response

import java.io.Serializable

/**
 * 游戏维度账号切换列表返回结果
 */
class GameSwitchHomeGroupDTO : Serializable {
    companion object {
        private const val serialVersionUID = 7865397428832174493L
    }

    // 游戏账号列表
    var gameAccountInfoList: List<GameAccountInfoDTO>? = null

    // 手机号
    var mobile: String = ""

    // 是否有下一页
    var hasNextPage: Boolean = false

    // 是否当前登录状态true当前登录态，false非当前登录态
    var currentLoginFlag = false

    // 分组的serviceTicket
    var serviceTicket:String = ""
}
