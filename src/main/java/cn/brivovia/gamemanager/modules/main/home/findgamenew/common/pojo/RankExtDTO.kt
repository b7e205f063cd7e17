/*
 * Rank details for a game; each field stays null when its JSON key is absent.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.common.pojo

class RankExtDTO {
    var rankNum: Int? = null
    var rankChange: String? = null
    var beginEventTimeMills: Long? = null
}
