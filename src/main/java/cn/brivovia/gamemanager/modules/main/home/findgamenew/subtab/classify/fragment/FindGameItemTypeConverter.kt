/*
 * Picks the view type for each row of the game list from that item's viewType, and that type
 * selects the registered view holder, such as 905.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.fragment

import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.opentest.pojo.FindGameItemData

object FindGameItemTypeConverter : MultiTypeViewHolderFactory.ViewTypeResolver<FindGameItemData> {
    override fun convert(items: List<FindGameItemData>, position: Int): Int {
        return items[position].viewType
    }
}
