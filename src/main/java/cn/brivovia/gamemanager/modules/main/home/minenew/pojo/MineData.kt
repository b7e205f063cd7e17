/*
 * A nullable holder for the mine page's user info, games and award items; @Keep preserves its
 * members from shrinking.
 */
package cn.brivovia.gamemanager.modules.main.home.minenew.pojo

import androidx.annotation.Keep
import cn.brivovia.gamemanager.modules.main.home.model.pojo.MineGames

@Keep
class MineData {
    var userInfo: UserInfo? = null
    var mineGames: MineGames? = null
    var awardItems: List<AwardItem>? = null
}
