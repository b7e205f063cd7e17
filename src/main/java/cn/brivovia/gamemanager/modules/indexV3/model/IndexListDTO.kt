package cn.brivovia.gamemanager.modules.indexV3.model

import androidx.annotation.Keep
import cn.brivovia.resourceposition.pojo.ComponentInfo

/**
 * 首页卡片列表; components is null when the server sends none.
 */
@Keep
class IndexListDTO {
    var components: List<ComponentInfo>? = null
}
