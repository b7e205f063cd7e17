package cn.brivovia.resourceposition.load

/**
 * How a loaded position is kept: Config only in storage; Newest only in memory;
 * NewestWithCache in memory and storage; CACHE and CACHE_AND_NET are the read modes of a request
 * (cache only, or cache then network).
 */
enum class CacheType {
    Config,
    Newest,
    NewestWithCache,
    CACHE,
    CACHE_AND_NET
}
