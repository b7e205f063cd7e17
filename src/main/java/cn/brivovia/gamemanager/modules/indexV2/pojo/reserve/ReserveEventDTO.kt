/*
 * Carries an event's name, its begin time as text and in milliseconds, and a type id.
 */
package cn.brivovia.gamemanager.modules.indexV2.pojo.reserve

import androidx.annotation.Keep

@Keep
class ReserveEventDTO {
    var eventName: String? = null
    var beginTimeStr: String? = null
    var beginTimeMills: Long = 0
    var typeId = 0
}
