// Stand-in for the Weaver prefetch SDK: how a page's data was prefetched.
package com.taobao.weaver.prefetch;

public enum PrefetchType {
    NOT_SUPPORTED
}
