/*
 * Serializable account summary: uid, nickname, avatar, bottom tips, linked account id and category
 * ticket. All default to zero or empty, except recentLoginTime, which stays null until set.
 */
package cn.brivovia.accountsdk.core.network.bean.response

import java.io.Serializable

/**
 *  获取游戏频道或者游戏的账号信息（昵称 头像等） 历史登录账号列表 的相关信息
 *
 */
class GameAccountInfoDTO : Serializable {
    /**
     *  UID
     */
    var uid: Long = 0

    /**
     *  用户昵称
     */
    var nickName: String = ""

    /**
     *  用户头像
     */
    var avatar: String = ""

    /**
     *  底部提示
     */
    var bottomTips: String = ""

    /**
     * 关联的账号id
     */
    var accountId = ""

    /**
     * 分类级别的凭证
     */
    var cateServiceTicket = ""

    /**
     * 最近登录时间
     */
    var recentLoginTime: String? = null

    companion object {
        /**
         * Uses the same serialVersionUID value as CountryCodeDTO, which is harmless because the
         * value only needs to stay fixed within each class.
         */
        private const val serialVersionUID = -5201600294033734118L
    }
}
