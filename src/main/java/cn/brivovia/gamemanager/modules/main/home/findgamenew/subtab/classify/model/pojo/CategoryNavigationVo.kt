/*
 * Mutable display model for a category navigation row, collapsed by default through isExpand.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo

data class CategoryNavigationVo(
    var cateId: String?,
    var cateName: String?,
    var type: Int,
    var viewType: Int = 0,
    var scenarioId: Int = 0,
    var recId: String? = null,
    var isExpand: Boolean = false,
)
