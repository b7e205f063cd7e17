/*
 * Shows a lazily loaded reserve card whose body is a nested view holder chosen by the type of its
 * ReserveInfoDTO. onBindData passes that info to bindSubViewHolder. That method keeps one sub
 * holder as a child of the item view. It rebuilds the sub holder through SUB_FACTORY only when the
 * type changes, and otherwise rebinds the existing one. Loading is handed to
 * ReserveLazyItemLoader.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.reserve

import android.view.View
import android.view.ViewGroup
import cn.gardero.hradapter.viewholder.ItemViewHolder
import cn.gardero.hradapter.viewholder.MultiTypeHolderFactory
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV2.pojo.reserve.ReserveDTO
import cn.brivovia.gamemanager.modules.indexV2.pojo.reserve.ReserveInfoDTO
import cn.brivovia.resourceposition.component.viewholder.AbsResLazyAbleItemViewHolder
import cn.brivovia.resourceposition.component.viewholder.ResLazyItemLoader
import cn.brivovia.resourceposition.pojo.ComponentInfo

class IndexReserveLazyItemViewHolder(itemView: View) : AbsResLazyAbleItemViewHolder<ReserveDTO>(itemView) {

    companion object {
        val LAYOUT_ID = R.layout.layout_reserve

        // Sub view holders are picked by ReserveInfoDTO.type
        val SUB_FACTORY = MultiTypeHolderFactory<ReserveInfoDTO>().apply {
            // Types 0 and 1 both map to ReserveNoReserveViewHolder and type 2 maps to
            // ReserveHasReserveViewHolder; none of them gets a lifecycle object.
            withTypeAndLifeCycle(
                0,
                ReserveNoReserveViewHolder.getLayoutId(),
                ReserveNoReserveViewHolder::class.java,
                null
            )

            withTypeAndLifeCycle(
                1,
                ReserveNoReserveViewHolder.getLayoutId(),
                ReserveNoReserveViewHolder::class.java,
                null
            )

            withTypeAndLifeCycle(
                2,
                ReserveHasReserveViewHolder.getLayoutId(),
                ReserveHasReserveViewHolder::class.java,
                null
            )

            setViewTypeConverter { dataList, position -> dataList[position].type }
        }
    }

    var subViewHolder: ItemViewHolder<Any>? = null
    /**
     * -1 means no sub holder exists yet; the incoming type is compared with this value to decide
     * whether the current sub holder can be reused.
     */
    var currentSubViewType: Int = -1

    private
    fun bindSubViewHolder(type: Int, rawData: ReserveInfoDTO) {
        // Any type change, even from 0 to 1 which share a class, discards the old sub holder: its
        // view is detached if still attached, and it is told it was recycled before a new one is
        // made.
        if (subViewHolder != null && currentSubViewType != type) {
            if ((itemView as ViewGroup).indexOfChild(subViewHolder!!.itemView) >= 0) {
                (itemView as ViewGroup).removeView(subViewHolder!!.itemView)
            }
            subViewHolder!!.onViewRecycled()
            subViewHolder = null
        }

        if (subViewHolder == null) {
            currentSubViewType = type
            subViewHolder = SUB_FACTORY.create(itemView as ViewGroup, type) as ItemViewHolder<Any>

            (itemView as ViewGroup).addView(subViewHolder!!.itemView)
        }

        subViewHolder!!.bindItem(rawData)
    }

    override fun createLazyLoader(): ResLazyItemLoader {
        return ReserveLazyItemLoader()
    }

    override fun onBindData(info: ComponentInfo, data: ReserveDTO) {
        // With no reserve info the method returns early and leaves whatever sub view was shown
        // before in place.
        val reserveInfo = data.reserveInfo ?: return
        bindSubViewHolder(reserveInfo.type, reserveInfo)
    }
}
