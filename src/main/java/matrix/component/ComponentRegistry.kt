/*
 * Holds one process-wide map from component id to component class, shared through getInstance.
 */
package matrix.component

class ComponentRegistry {
    private val components: MutableMap<String, Class<out BaseComponent<*>>> =
        mutableMapOf()

    companion object {
        private val sharedInstance = ComponentRegistry()

        fun getInstance(): ComponentRegistry {
            return sharedInstance
        }
    }

    /**
     * Returns the live mutable map, so a caller's edits change the registry itself.
     */
    fun getComponents(): MutableMap<String, Class<out BaseComponent<*>>> {
        return components
    }

    fun register(id: String, component: Class<out BaseComponent<*>>) {
        // Registering an existing id again replaces the class stored for it.
        components[id] = component
    }

    fun registerAll(components: Map<String, Class<out BaseComponent<*>>>) {
        components.forEach { (id, component) -> this.components[id] = component }
    }

}
