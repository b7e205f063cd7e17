/*
 * Multi-type view holder factory for the module list of a resource position. Both constructors
 * register every entry of PriviTecRegistry with one shared ItemViewHolderFactory2. Each view type
 * converter given to the factory is wrapped, so ComponentTypeConverter decides first and the
 * supplied converter serves only as a fallback.
 */
package cn.brivovia.resourceposition.component.viewholder

import card.presenter.ComponentTypeConverter
import card.presenter.ItemViewHolderFactory2
import cn.gardero.hradapter.viewholder.MultiTypeHolderFactory
import privitec.PriviTecRegistry

/**
 * 资源位->模块列表适配器
 */
class ResComponentAdapter<D> : MultiTypeHolderFactory<D> {

    /**
     * The wrappers read this field only when convert runs, not when they are created.
     */
    val viewTypeResolver = ComponentTypeConverter()

    constructor() : super() {
        registerComponents()
    }

    constructor(viewTypeConverter: MultiTypeHolderFactory.ViewTypeConverter<D>?) : super(viewTypeConverter) {
        registerComponents()
    }

    /**
     * Negative results fall through. If the resolver returns -1, the outer converter's value is
     * used, or 0 when there is none. A resolver result of 5 is returned as is.
     */
    private fun wrapViewTypeConverter(viewTypeConverter: MultiTypeHolderFactory.ViewTypeConverter<D>?): MultiTypeHolderFactory.ViewTypeConverter<D> {
        return object : MultiTypeHolderFactory.ViewTypeConverter<D> {
            override fun convert(dataList: MutableList<D>, position: Int): Int {
                val viewType = viewTypeResolver.convert(dataList, position)
                if (viewType < 0) {
                    return viewTypeConverter?.convert(dataList, position) ?: 0
                }
                return viewType
            }
        }
    }

    /**
     * 注册卡片组件
     */
    private fun registerComponents() {
        // Calls super directly because the overriding setViewTypeConverter would wrap the already
        // wrapped converter a second time.
        super.setViewTypeConverter(wrapViewTypeConverter(getViewTypeConverter()))
        val itemFactory = ItemViewHolderFactory2()
        // Every registered view type maps to the same factory instance.
        PriviTecRegistry.ITEM_VIEW_HOLDER_COMPONENT_REGISTERS.forEach {
            withFactory(it.registeredViewType, itemFactory)
        }
    }

    /**
     * Converters set from outside are wrapped too, so the resolver always keeps priority.
     */
    override fun setViewTypeConverter(viewTypeConverter: MultiTypeHolderFactory.ViewTypeConverter<D>?): MultiTypeHolderFactory<D> {
        return super.setViewTypeConverter(wrapViewTypeConverter(viewTypeConverter))
    }
}
