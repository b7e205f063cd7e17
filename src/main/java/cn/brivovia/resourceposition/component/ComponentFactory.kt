/*
 * Builds a component host for a ComponentInfo. External component listeners are asked first, in
 * list order, and the first non-null result is returned; otherwise the first registry entry whose
 * type value equals info.component has its class instantiated by reflection. Null info, a null
 * component or no match gives null.
 */
package cn.brivovia.resourceposition.component

import android.content.Context
import app.privitec.ComponentHost
import rescomponent.ResComponentView
import cn.brivovia.library.util.SafeReflect
import cn.brivovia.resourceposition.pojo.ComponentInfo
import privitec.PriviTecListeners
import privitec.PriviTecRegistry

/**
 * 组件工厂
 */
object ComponentFactory {
    private fun instantiateComponent(
        context: Context,
        clazz: Class<out ComponentHost<*>?>
    ): ComponentHost<*>? {
        // Checked before the general ComponentHost case, so a view component is always built with
        // the Context as its single constructor argument; other hosts are created from the class
        // name alone.
        if (ResComponentView::class.java.isAssignableFrom(clazz)) {
            return SafeReflect.newInstance4(clazz, arrayOf(Context::class.java), arrayOf(context))
        } else if (ComponentHost::class.java.isAssignableFrom(clazz)) {
            return SafeReflect.newInstance3<Any>(clazz.getName()) as ComponentHost<*>
        }
        return null
    }

    fun createComponent(context: Context, info: ComponentInfo?): ComponentHost<*>? {
        if (info == null || info.component == null) {
            return null
        }

        // 优先从外部组件Listener获取
        for (provider in PriviTecListeners.componentListeners) {
            val component = provider.createComponent(context, info)
            if (component != null) {
                return component
            }
        }

        //通过注册内容, 获取相应组件
        val count = PriviTecRegistry.componentRegisters.size
        for (i in 0..<count) {
            val register: PriviTecRegistry.ComponentRegister =
                PriviTecRegistry.componentRegisters.get(i)
            if (register.registeredType.value == info.component) {
                return instantiateComponent(
                    context,
                    register.registeredClazz
                )
            }
        }

        return null
    }
}
