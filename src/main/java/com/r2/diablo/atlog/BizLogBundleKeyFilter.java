package com.r2.diablo.atlog;

/**
 * Maps a key put into a log to the key name it is stored under.
 */
public interface BizLogBundleKeyFilter {

    String filterBundleKey(String key);
}
