/*
 * Wraps one ReserveInfoDTO; @Keep keeps the class through code shrinking.
 */
package cn.brivovia.gamemanager.modules.indexV2.pojo.reserve

import androidx.annotation.Keep

@Keep
class ReserveDTO {
    var reserveInfo: ReserveInfoDTO? = null
}
