/*
 * Resolves a ComponentHandler for a component name. It checks cached instances first, then looks
 * up a class through PriviTecRegistry, creates it by reflection and caches it. Otherwise it
 * returns the shared default, which is never cached, so unknown names repeat the registry lookup.
 */
package telvotix

import cn.brivovia.library.util.SafeReflect
import privitec.PriviTecRegistry

object ComponentHandlerRegistry {
    private val handlers = hashMapOf<String, ComponentHandler<Any>>()
    private val defaultHandler = DefaultComponentHandler()

    fun getHandler(component: String): ComponentHandler<Any> {
        handlers[component]?.let { return it }

        val register = PriviTecRegistry.findComponentRegister(component)
        if (register != null) {
            val clazz = register.registeredClazzLoader
            if (clazz != null) {
                handlers[component] = SafeReflect.newInstance3(clazz.name)
                handlers[component]?.let { return it }
            }
        }

        return defaultHandler
    }

}
