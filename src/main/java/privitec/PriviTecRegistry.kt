/*
 * Records which classes back each layout type, component type and item view holder type, and finds
 * them by the type's string value. The layout and component lists are filled when the object is
 * first used, while the item view holder list starts empty. Each lookup scans its list in order
 * and returns the first entry whose type value equals the string, or null, so an earlier duplicate
 * wins.
 */
package privitec

import app.fragment.NativeFragmentInfoProvider
import app.fragment.WebFragmentInfoProvider
import app.splash.SplashPreloader
import cn.brivovia.resourceposition.biz.common.layout.FragmentResLayout
import cn.brivovia.resourceposition.biz.common.layout.TabFragmentLayoutView
import cn.brivovia.resourceposition.biz.splash.fragment.SplashResFragment
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.constant.PriviTecConstant.ComponentType
import cn.brivovia.resourceposition.constant.PriviTecConstant.LayoutType
import app.privitec.ComponentHost
import telvotix.ComponentHandler
import lazyload.LazyItemLoader
import position.PositionBinder

object PriviTecRegistry {

    /**
     * Pairs a layout type with its PositionBinder class; the registered getters return the
     * constructor values.
     */
    data class LayoutViewRegister(
        public val type: LayoutType,
        val clazz: Class<out PositionBinder>,
    ) {
        val registeredType: LayoutType get() = type
        val registeredClazz: Class<out PositionBinder> get() = clazz
    }

    /**
     * Pairs a component type with its ComponentHost class and an optional ComponentHandler class,
     * null when absent.
     */
    data class ComponentRegister(
        val type: ComponentType,
        val clazz: Class<out ComponentHost<*>>,
        val clazzLoader: Class<out ComponentHandler<*>>? = null,
    ) {
        val registeredType: ComponentType get() = type
        val registeredClazz: Class<out ComponentHost<*>> get() = clazz
        val registeredClazzLoader: Class<out ComponentHandler<*>>? get() = clazzLoader
    }

    /**
     * When viewType is omitted, each construction increments resIdSeed and takes the new value, so
     * the first such register gets 1720001 and the next 1720002.
     */
    data class ItemViewHolderRegister(
        val type: ComponentType,
        val clazz: Class<out AbsResComponentItemViewHolder<*>>,
        val resId: Int,
        val clazzLoader: Class<out LazyItemLoader<*, *>>? = null,
        // 默认自增生成 viewType
        val viewType: Int = ++resIdSeed,
    ) {
        val registeredType: ComponentType get() = type
        val registeredClazz: Class<out AbsResComponentItemViewHolder<*>> get() = clazz
        val registeredClazzLoader: Class<out LazyItemLoader<*, *>>? get() = clazzLoader
        val registeredViewType: Int get() = viewType
    }

    /**
     * Shared counter for default view types; changing it shifts every viewType created afterwards.
     */
    var resIdSeed = 1720000

    val layoutViewRegisters: ArrayList<LayoutViewRegister> = arrayListOf(
        LayoutViewRegister(LayoutType.FRAGMENT, FragmentResLayout::class.java),
        LayoutViewRegister(LayoutType.TAB_FRAGMENT, TabFragmentLayoutView::class.java)
    )

    /**
     * Both splash types use the same fragment and preloader, while the two fragment types have no
     * loader.
     */
    val componentRegisters: ArrayList<ComponentRegister> = arrayListOf(
        ComponentRegister(ComponentType.FRAGMENT_BOOTSTRAP_SPLASH_PIC, SplashResFragment::class.java, SplashPreloader::class.java),
        ComponentRegister(ComponentType.FRAGMENT_BOOTSTRAP_SPLASH_VIDEO, SplashResFragment::class.java, SplashPreloader::class.java),
        ComponentRegister(ComponentType.NATIVE_FRAGMENT, NativeFragmentInfoProvider::class.java),
        ComponentRegister(ComponentType.WEB_FRAGMENT, WebFragmentInfoProvider::class.java),
    )


    /**
     * Exposed to Java as a plain static field; item view holder registers must be added here
     * before lookups can find them.
     */
    @JvmField
    val ITEM_VIEW_HOLDER_COMPONENT_REGISTERS: ArrayList<ItemViewHolderRegister> = ArrayList()

    @JvmStatic
    fun findItemViewHolderRegister(component: String): ItemViewHolderRegister? {
        for (i in ITEM_VIEW_HOLDER_COMPONENT_REGISTERS.indices) {
            if (ITEM_VIEW_HOLDER_COMPONENT_REGISTERS[i].type.value == component) {
                return ITEM_VIEW_HOLDER_COMPONENT_REGISTERS[i]
            }
        }

        return null
    }

    @JvmStatic
    fun findComponentRegister(component: String): ComponentRegister? {
        for (i in componentRegisters.indices) {
            if (componentRegisters[i].type.value == component) {
                return componentRegisters[i]
            }
        }
        return null
    }

    @JvmStatic
    fun findComponentClazz(component: String): Class<out ComponentHost<*>>? {
        for (i in componentRegisters.indices) {
            if (componentRegisters[i].type.value == component) {
                return componentRegisters[i].clazz
            }
        }

        return null;
    }
}
