/*
 * Response body holding a list of timed game events and an integer next-page flag.
 */
package cn.brivovia.gamemanager.modules.common.response

import androidx.annotation.Keep
import cn.brivovia.gamemanager.modules.indexV2.pojo.opentest.TimeGameEvent

@Keep
class MoreTimeGameEventResponse {
    var events: List<TimeGameEvent>? = null
    var ifHaveNext = 0
}
