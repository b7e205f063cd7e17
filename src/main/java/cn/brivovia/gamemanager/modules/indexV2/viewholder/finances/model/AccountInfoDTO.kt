/*
 * Holds one game account's login and role data parsed from JSON; @Keep stops shrinking from
 * removing these fields, and MyFinancesInfo later copies in game, gameCanOpen and
 * supportStartType.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.model

import androidx.annotation.Keep

import cn.brivovia.gamemanager.model.game.Game

import com.alibaba.fastjson.annotation.JSONField

@Keep
class AccountInfoDTO {
    var accountId: String? = null

    var accountRecordId = 0L

    var avatarUrl: String? = null

    var gameId = 0

    var lastLoginTime: String? = null

    var nickName: String? = null

    var roleInfo: RoleInfoDTO? = null

    var targetUrl: String? = null

    var ucid = 0L

    /**
     * Excluded from serialization, so these locally filled values never appear in JSON written
     * from this object.
     */
    @JSONField(serialize = false)
    var game: Game? = null

    @JSONField(serialize = false)
    var gameCanOpen = false

    var supportStartType = 0
}
