package com.brivovia.cs.interact.open.platform.live.dto;

import java.util.List;

/**
 * Request for live rooms by the broadcasts the user watched.
 */
public class LiveIdsRequest {
    public List<LiveId> liveIds;

    /** One watched broadcast: its id, room and when it was watched. */
    public static class LiveId {
        public String liveId;
        public long liveRoomId;
        public long viewTime;
    }
}
