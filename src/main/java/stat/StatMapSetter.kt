/*
 * Declares a setter that receives a nullable statistics map.
 */
package stat

interface StatMapSetter {

    fun setStatMap(statMap: Map<String, Any> ?)
}
