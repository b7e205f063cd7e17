/*
 * Keeps a registry of PositionLoader objects keyed by position code and answers lookups over it.
 * registerStrategy wraps a bare LoadStrategy in a StrategyPositionLoader, and registerLoader
 * stores the loader it is given. Both keep the first registration for a code and ignore later
 * ones. getAllLoaders and the two timing queries build their lists on first call and return the
 * stored list afterwards.
 */
package app.position

import cn.brivovia.resourceposition.load.LoadStrategy
import cn.brivovia.resourceposition.load.LoadTiming

object PositionLoaderCache {

    private val loaderMap = HashMap<String, PositionLoader>()
    private var cachedLoaders: List<PositionLoader>? = null
    /**
     * Filled lazily per LoadTiming by getLoadersForTiming and getPositionCodesForTiming, and keyed
     * by the timing asked for.
     */
    private val timingLoaderCache = HashMap<LoadTiming, List<PositionLoader>>()
    private val timingCodeCache = HashMap<LoadTiming, List<String>>()

    fun getAllLoaders(): List<PositionLoader> {
        return cachedLoaders ?: loaderMap.values.toList().also { cachedLoaders = it }
    }

    fun getLoader(positionCode: String): PositionLoader? {
        return loaderMap[positionCode]
    }

    fun getPositionCodesForTiming(loadTiming: LoadTiming): List<String> {
        if (timingCodeCache.containsKey(loadTiming)) {
            return timingCodeCache[loadTiming]!!
        }
        val list = ArrayList<String>()
        for (key in loaderMap.keys) {
            val loader = loaderMap[key]!!
            // A code is included when its loader's strategy reports supportTiming for this timing;
            // the list order follows HashMap iteration, not registration order.
            if (loader.getLoadStrategy().supportTiming(loadTiming)) {
                list.add(key)
            }
        }
        timingCodeCache[loadTiming] = list
        return list
    }

    fun getLoadersForTiming(loadTiming: LoadTiming): List<PositionLoader> {
        if (timingLoaderCache.containsKey(loadTiming)) {
            return timingLoaderCache[loadTiming]!!
        }
        val list = ArrayList<PositionLoader>()
        for (value in loaderMap.values) {
            if (value.getLoadStrategy().supportTiming(loadTiming)) {
                list.add(value)
            }
        }
        timingLoaderCache[loadTiming] = list
        return list
    }

    fun registerStrategy(positionCode: String, strategy: LoadStrategy) {
        if (loaderMap.containsKey(positionCode)) {
            return
        }
        loaderMap[positionCode] = StrategyPositionLoader(strategy)
    }

    fun registerLoader(positionCode: String, loader: PositionLoader) {
        if (loaderMap.containsKey(positionCode)) {
            return
        }
        loaderMap[positionCode] = loader
    }
}
