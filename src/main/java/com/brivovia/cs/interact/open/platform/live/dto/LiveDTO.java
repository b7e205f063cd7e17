package com.brivovia.cs.interact.open.platform.live.dto;

/**
 * One broadcast of a live room: its status (0 announced, 1 live, 2 ended with a replay, 3 ended)
 * and the addresses to show it by.
 */
public class LiveDTO {
    public static final int STATUS_NOTICE = 0;
    public static final int STATUS_LIVE = 1;
    public static final int STATUS_PLAYBACK = 2;
    public static final int STATUS_END = 3;

    public long id;
    public String title;
    public int status;
    /** Stream address while live. */
    public String url;
    /** Low-latency stream address while live. */
    public String rtcUrl;
    /** Trailer shown while announced. */
    public String previewVideoUrl;
    /** Replay address once ended. */
    public String replayUrl;
    public String replayContentId;
    public long startTime;
    public LiveAnchorDTO anchor;
}
