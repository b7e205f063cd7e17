/*
 * Supplies a map from component id to component class, the same shape ComponentRegistry holds.
 */
package matrix.component

interface ComponentsProvider {
    fun getComponents(): MutableMap<String, Class<out BaseComponent<*>>>
}
