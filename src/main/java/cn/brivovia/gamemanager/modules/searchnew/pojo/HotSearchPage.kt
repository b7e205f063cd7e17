package cn.brivovia.gamemanager.modules.searchnew.pojo

import androidx.annotation.Keep

/**
 * 热搜的一页: the tab's title picture and its words.
 */
@Keep
class HotSearchPage {
    var tabId: String? = null
    var titleImg: String? = null
    var words: List<HotSearchItem> = emptyList()
}
