/*
 * Response wrapper that holds a nullable UserReserveDTO in data.
 */
package cn.brivovia.gamemanager.modules.indexV2.pojo.reserve

import androidx.annotation.Keep

@Keep
class UserReserveListResponseDTO {
    var data: UserReserveDTO? = null
}
