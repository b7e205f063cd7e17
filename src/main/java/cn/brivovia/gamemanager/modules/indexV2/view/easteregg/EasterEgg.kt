/*
 * Holds an easter egg's image URL and the action string that a tap passes to NGNavigation.jumpTo.
 */
package cn.brivovia.gamemanager.modules.indexV2.view.easteregg

import androidx.annotation.Keep

@Keep
class EasterEgg {
    var materialUrl: String? = null
    var action: String? = null
}
