package com.r2.diablo.sdk.pha.adapter.h5;

/**
 * Looks at a URL before an H5 page loads it.
 */
public interface H5UrlFilter {

    /** true when the filter handled url and the page must not load it */
    boolean filtrate(String url);
}
