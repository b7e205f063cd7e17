package cn.brivovia.gamemanager.modules.main.home.findgamenew.common.pojo

import androidx.annotation.Keep

/**
 * Extras of a game listed in a category, like the start time of its next event.
 */
@Keep
class CategoryExtDTO {
    var beginEventTimeMills: Long? = null
}
