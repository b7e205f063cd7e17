package cn.brivovia.gamemanager.modules.searchnew.pojo

import androidx.annotation.Keep
import cn.brivovia.resourceposition.pojo.ComponentInfo

/**
 * 热搜卡片: one page component per tab (hot games, hot words ...).
 */
@Keep
class HotSearchDTO {
    var tabs: List<ComponentInfo>? = null
}
