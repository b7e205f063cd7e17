/*
 * Role details of a game account, held in AccountInfoDTO.roleInfo; every field is an optional
 * string.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.model

import androidx.annotation.Keep

@Keep
class RoleInfoDTO {
    var roleLevel: String? = null
    var roleName: String? = null
    var targetUrl: String? = null
    var zoneName: String? = null
}
