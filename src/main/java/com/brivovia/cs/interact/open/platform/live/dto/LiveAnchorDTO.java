package com.brivovia.cs.interact.open.platform.live.dto;

/**
 * The host of a live broadcast.
 */
public class LiveAnchorDTO {
    public long ucid;
    public String nickname;
    public String avatarUrl;
}
