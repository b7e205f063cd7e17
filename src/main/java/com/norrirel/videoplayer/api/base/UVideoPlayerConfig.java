package com.norrirel.videoplayer.api.base;

/**
 * Playback settings handed to a {@link UVideoPlayer}: times in ms; 0 leaves the player's own value.
 */
public class UVideoPlayerConfig {

    public int mNetworkTimeout;
    public int mNetworkRetryCount;
    public int mMaxDelayTime;
    public int mMaxBufferDuration;
    public int mHighBufferDuration;
    public int mStartBufferDuration;
    public boolean mClearFrameWhenStop;
}
