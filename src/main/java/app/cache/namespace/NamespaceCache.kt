/*
 * Caches values in per-namespace maps that are built lazily. get and put go through getMap, which
 * on first access instantiates the builder class registered for that namespace and copies its map.
 * release drops built maps but keeps builder registrations, so a released namespace is rebuilt on
 * its next access.
 */
package app.cache.namespace

import com.r2.diablo.arch.ability.nsmap.IMapBuilder

open class NamespaceCache<T> {

    /**
     * 命名空间对应的 map 建造者类，首次访问时用于构建该命名空间的 map
     */
    private val nsBuilderClsMap = mutableMapOf<String, Class<IMapBuilder<T>>>()
    private var objMap = mutableMapOf<String, MutableMap<String, T>>()

    operator fun get(key: String, namespace: String): T? {
        val map = getMap(namespace)
        return map?.get(key)
    }

    fun getMap(namespace: String): MutableMap<String, T>? {
        if (!objMap.containsKey(namespace)) {
            nsBuilderClsMap[namespace]?.let {
                try {
                    // If instantiation or building throws, nothing is stored, so getMap returns
                    // null and the next access tries the builder again.
                    objMap[namespace] = it.newInstance().buildMap().toMutableMap()
                } catch (e: Exception) {
                    // 建造者无法创建时该命名空间保持为空
                }
            }
        }
        return objMap[namespace]
    }

    fun put(key: String, namespace: String, value: T) {
        // With no builder and no existing map, put starts a fresh map for the namespace.
        val map = getMap(namespace) ?: mutableMapOf()
        map[key] = value
        objMap[namespace] = map
    }

    /**
     * 使用 map 建造者懒加载来构建命名空间的缓存
     * @param namespace 命名空间
     */
    fun putMapBuilder(namespace: String, map: Class<IMapBuilder<T>>) {
        nsBuilderClsMap[namespace] = map
    }

    fun release() {
        objMap = mutableMapOf()
    }

    fun release(namespace: String) {
        objMap.remove(namespace)
    }

}
