/*
 * Each strategy pairs one cache type with the set of load timings that trigger it, and
 * supportTiming reports whether a given timing is in that set.
 */
package cn.brivovia.resourceposition.load

import java.util.HashSet

enum class LoadStrategy(type: CacheType, vararg timing: LoadTiming) {
    TimelyAndComplete(
        CacheType.NewestWithCache,
        LoadTiming.AppStart,
        LoadTiming.Schedule,
        LoadTiming.Push,
        LoadTiming.Retry,
        LoadTiming.NetworkAvailable,
        LoadTiming.Foreground,
        LoadTiming.Background
    ),
    Config(
        CacheType.Config, LoadTiming.AppStart, LoadTiming.Retry
    ),
    Once(
        CacheType.Newest, LoadTiming.AppStart, LoadTiming.Retry
    ),
    OnceActivate(
        CacheType.Newest, LoadTiming.Activate
    ),
    NewestBackground(
        CacheType.Newest, LoadTiming.Background
    );

    var cacheType: CacheType = type

    /**
     * Filled once from the vararg in init, so duplicate timings collapse and lookups take constant
     * time.
     */
    private val supportTimingSet = HashSet<LoadTiming>()

    init {
        timing.forEach {
            supportTimingSet.add(it)
        }
    }

    fun supportTiming(timing: LoadTiming): Boolean = supportTimingSet.contains(timing)

}
