package cn.brivovia.resourceposition.layoutview

import android.content.Context
import cn.brivovia.library.util.SafeReflect
import cn.brivovia.resourceposition.pojo.PositionInfo
import position.PositionBinder
import position.PositionComponent
import privitec.PriviTecListeners
import privitec.PriviTecRegistry

/**
 * 描述：生成用于展示运营位数据的控件类
 */
object LayoutViewFactory {

    /**
     * 根据注册的类[clazz]创建控件实例
     */
    private fun instantiateView(context: Context, clazz: Class<out PositionBinder>): PositionBinder? {
        // Check if the class is a subclass of AbsResLayoutView or PositionComponent
        if (AbsResLayoutView::class.java.isAssignableFrom(clazz) || PositionComponent::class.java.isAssignableFrom(clazz)) {
            // Instantiate the class with a Context argument
            return SafeReflect.newInstance4(clazz, arrayOf(Context::class.java), arrayOf(context))
        }

        // Check if the class implements PositionBinder
        if (PositionBinder::class.java.isAssignableFrom(clazz)) {
            // Instantiate the class by its name
            return SafeReflect.newInstance3<Any>(clazz.name) as PositionBinder?
        }

        // Any other class produces no view.
        return null
    }

    /**
     * 根据运营位响应数据中的layout字段，创建对应的控件
     *
     * 优先由外部注册的组件工厂创建，找不到再查找本地注册的类型
     */
    fun createLayoutView(context: Context, position: PositionInfo?): PositionBinder? {
        // A null position or layout returns null before any listener is asked.
        if (position?.layout == null) return null

        // 先处理业务层注册的组件
        PriviTecListeners.layoutListeners.forEach {
            // Listeners are asked in registration order, and the first non-null component wins.
            val component = it.create(context, position)
            if (component != null) {
                return component
            }
        }

        // 再处理本地注册的预定义组件
        PriviTecRegistry.layoutViewRegisters.forEach {
            // Exact, case-sensitive match on the value string. The first matching registration
            // wins.
            if (it.registeredType.value == position.layout) {
                // Returns even when instantiation yields null, so later registrations are not
                // tried.
                return instantiateView(context, it.registeredClazz)
            }
        }

        // Nothing matched the layout: no view.
        return null
    }

}
