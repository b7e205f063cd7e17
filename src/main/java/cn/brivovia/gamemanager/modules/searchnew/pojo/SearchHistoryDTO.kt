package cn.brivovia.gamemanager.modules.searchnew.pojo

import androidx.annotation.Keep
import cn.brivovia.modules.model.pojo.KeywordInfo

/**
 * 搜索历史卡片: the keywords searched before.
 */
@Keep
class SearchHistoryDTO {
    var list: List<KeywordInfo>? = null
}
