package com.norrirel.videoplayer.api.base;

/**
 * Disk cache of a {@link UVideoPlayer}: where it lives and how much it may hold.
 */
public class UVideoPlayerCacheConfig {

    public boolean mEnable;
    public int mMaxDurationS;
    public String mDir;
    public int mMaxSizeMB;
}
