/*
 * Holds one response's finance info, which stays null until it is set.
 */
package cn.brivovia.gamemanager.modules.indexV2.pojo

import androidx.annotation.Keep
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.model.MyFinancesInfo

@Keep
class MyFinancesDTO {
    var financesInfo: MyFinancesInfo? = null
}
