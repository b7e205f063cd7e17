package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export;

/**
 * How a request uses the local cache of answers.
 */
public enum CacheType {
    /** Network only. */
    NET,
    /** The cached answer when fresh, else the network. */
    CACHE,
    /** The cached answer first, then the network's. */
    CACHE_AND_NET
}
