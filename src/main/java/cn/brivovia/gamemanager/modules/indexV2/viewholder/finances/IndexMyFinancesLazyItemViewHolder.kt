package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances

import android.view.View
import android.view.ViewGroup
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV2.pojo.MyFinancesDTO
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.subviewholder.MyFinancesLooperViewHolder
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.subviewholder.MyFinancesTypeAccountViewHolder
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.subviewholder.MyFinancesTypeDefaultViewHolder
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.subviewholder.MyFinancesTypeNoFinancesViewHolder
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.subviewholder.MyFinancesTypeUnLoginViewHolder
import cn.brivovia.resourceposition.component.viewholder.AbsResLazyAbleItemViewHolder
import cn.brivovia.resourceposition.component.viewholder.ResLazyItemLoader
import cn.brivovia.resourceposition.pojo.ComponentInfo
import cn.gardero.hradapter.viewholder.ItemViewHolder
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory

/**
 * 我的账号资产卡片. The card shows one sub view by the item's style: 1 not logged in, 2 the
 * game accounts, 3 no assets yet, 4 the default covers.
 */
class IndexMyFinancesLazyItemViewHolder(itemView: View) : AbsResLazyAbleItemViewHolder<MyFinancesDTO>(itemView) {

    companion object {
        // A plain container the sub views are put in.
        val LAYOUT_ID = R.layout.layout_reserve

        val SUB_FACTORY = MultiTypeViewHolderFactory<Any>().apply {
            addType(1, MyFinancesLooperViewHolder.getLayoutId(), MyFinancesTypeUnLoginViewHolder::class.java)
            addType(2, MyFinancesTypeAccountViewHolder.getLayoutId(), MyFinancesTypeAccountViewHolder::class.java)
            addType(3, MyFinancesLooperViewHolder.getLayoutId(), MyFinancesTypeNoFinancesViewHolder::class.java)
            addType(4, MyFinancesLooperViewHolder.getLayoutId(), MyFinancesTypeDefaultViewHolder::class.java)
        }
    }

    private var subViewHolder: ItemViewHolder<Any>? = null
    private var currentSubViewType: Int = -1

    /**
     * A new style drops the old sub view and builds one for the style; the same style only
     * rebinds.
     */
    private fun bindSubViewHolder(type: Int, entry: Any) {
        val container = itemView as ViewGroup
        if (subViewHolder != null && currentSubViewType != type) {
            if (container.indexOfChild(subViewHolder!!.itemView) >= 0) {
                container.removeView(subViewHolder!!.itemView)
            }
            subViewHolder!!.onViewRecycled()
            subViewHolder = null
        }
        if (subViewHolder == null) {
            currentSubViewType = type
            @Suppress("UNCHECKED_CAST")
            subViewHolder = SUB_FACTORY.create(container, type) as ItemViewHolder<Any>
            container.addView(subViewHolder!!.itemView)
        }
        subViewHolder!!.bindItem(entry)
    }

    override fun createLazyLoader(): ResLazyItemLoader {
        return MyFinancesLazyItemLoader()
    }

    override fun onBindData(info: ComponentInfo, data: MyFinancesDTO) {
        val finances = data.financesInfo ?: return
        val entry = finances.getEntry() ?: return
        bindSubViewHolder(finances.getItemType(), entry)
    }
}
