/*
 * Tells the navigation strip's multi-type factory which view type each item uses by reading that
 * item's viewType. A null item at the position throws.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.fragment

import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.CategoryNavigationVo

object CategoryNavigationTypeConverter :
    MultiTypeViewHolderFactory.ViewTypeResolver<CategoryNavigationVo> {
    override fun convert(items: List<CategoryNavigationVo?>, position: Int): Int {
        return items[position]!!.viewType
    }
}
