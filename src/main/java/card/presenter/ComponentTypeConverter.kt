/*
 * Maps each list entry to a view type for a multi-type adapter, using the same registrations that
 * the holder factory reads.
 */
package card.presenter

import cn.gardero.hradapter.viewholder.MultiTypeHolderFactory
import cn.brivovia.resourceposition.pojo.ComponentInfo
import privitec.PriviTecRegistry

open class ComponentTypeConverter : MultiTypeHolderFactory.ViewTypeConverter<Any?> {
    override fun convert(dataList: List<*>, position: Int): Int {
        if (dataList[position] !is ComponentInfo) {
            return -1
        }
        val info = dataList[position] as ComponentInfo
        // The first registration whose registered type value equals the component wins. No match
        // yields -1, as does an entry that is not ComponentInfo.
        for (register in PriviTecRegistry.ITEM_VIEW_HOLDER_COMPONENT_REGISTERS) {
            if (register.registeredType.value == info.component) {
                return register.registeredViewType
            }
        }
        return -1
    }
}
