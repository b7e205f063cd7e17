/*
 * Holds a reserve component's name, numeric type and url; toStatName maps types 1 to 4 to fixed
 * stat labels and any other type to its number as text.
 */
package cn.brivovia.gamemanager.modules.indexV2.pojo.reserve

import androidx.annotation.Keep

@Keep
class ReserveComponentDTO {
    var name: String? = null
    var type = 0
    var url: String? = null
    fun toStatName(): String {
        return when (type) {
            1 -> "djfl"
            2 -> "lb"
            3 -> "gfdt"
            4 -> "djq"
            else -> type.toString()
        }
    }
}
