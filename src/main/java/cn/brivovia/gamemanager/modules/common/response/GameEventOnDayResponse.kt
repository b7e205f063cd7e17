/*
 * Response body holding the game event list for one day, null until set.
 */
package cn.brivovia.gamemanager.modules.common.response

import androidx.annotation.Keep
import cn.brivovia.gamemanager.modules.indexV2.pojo.opentest.GameEventItem

@Keep
class GameEventOnDayResponse {
    var eventList: List<GameEventItem>? = null
}
