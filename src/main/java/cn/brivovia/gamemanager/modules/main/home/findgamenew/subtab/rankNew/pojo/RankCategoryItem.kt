package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.pojo

import androidx.annotation.Keep

//榜单日周月类型
@Keep
class RankCategoryItem(
    var rankDateType: RankDateType? = null,
    var isCheck: Boolean = false
)
