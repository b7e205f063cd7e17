package com.r2.diablo.container_stat

import androidx.annotation.UiThread

object StatCacheManager {
    private val statsByContainer: MutableMap<Int, ContainerStat> = mutableMapOf()
    private val customFinishTimes: MutableMap<Int, Long> = mutableMapOf()

    /**
     * Cache time reported by user.
     */
    fun cacheCustomFinishTime(containerHash: Int, customTime: Long) {
        if (!customFinishTimes.containsKey(containerHash)) {
            // cache only the first reported time
            customFinishTimes[containerHash] = customTime
        }
    }

    @UiThread
    fun cacheStat(containerHash: Int, stat: ContainerStat?) {
        if (stat != null) {
            // Attach a custom finish time reported before the stat was cached.
            if (customFinishTimes.containsKey(containerHash)) {
                // putStat keeps any value the stat already holds for this key.
                stat.putStat(ContainerStat.PAGE_CUSTOM_FINISH_TIME, customFinishTimes[containerHash])
            }
            statsByContainer[containerHash] = stat
        }
    }

    @UiThread
    fun getCachedStat(containerHash: Int?): ContainerStat? {
        // A null hash or an uncached hash returns null.
        if (containerHash == null) return null
        if (statsByContainer.containsKey(containerHash)) {
            val stat = statsByContainer[containerHash]
            // Attach a custom finish time reported after the stat was cached.
            if (stat != null && !stat.getStatMap()
                    .containsKey(ContainerStat.PAGE_CUSTOM_FINISH_TIME) && customFinishTimes.containsKey(containerHash)
            ) {
                stat.putStat(ContainerStat.PAGE_CUSTOM_FINISH_TIME, customFinishTimes[containerHash])
            }
            return stat
        }
        return null
    }

    @UiThread
    fun removeCacheStat(stat: ContainerStat?) {
        // ContainerStat does not override equals, so this removes only this exact instance, under
        // every hash that maps to it.
        statsByContainer.entries.removeAll {
            it.value == stat
        }
    }

}
