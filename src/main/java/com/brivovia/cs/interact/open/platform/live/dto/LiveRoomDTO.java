package com.brivovia.cs.interact.open.platform.live.dto;

import cn.brivovia.gamemanager.model.common.AlgorithmParams;

/**
 * A live room card: the room, its game, its current broadcast (info) and the recommendation
 * data that came with it.
 */
public class LiveRoomDTO {
    public static final int ROOM_TYPE_OFFICIAL = 1;

    public long id;
    public String title;
    public String coverUrl;
    public int gameId;
    public String gameName;
    public String contentId;
    public String label;
    public int roomType;
    public int position;
    public int positionType;
    public String slotId;
    public AlgorithmParams abBucket;
    public LiveDTO info;

    private int status() {
        return info == null ? LiveDTO.STATUS_END : info.status;
    }

    public boolean isLiveOn() {
        return status() == LiveDTO.STATUS_LIVE;
    }

    public boolean isLiveNotice() {
        return status() == LiveDTO.STATUS_NOTICE;
    }

    public boolean isPlayBack() {
        return status() == LiveDTO.STATUS_PLAYBACK;
    }

    public boolean isOfficialLiveRoom() {
        return roomType == ROOM_TYPE_OFFICIAL;
    }

    /** Id of the current broadcast; 0 without one. */
    public long getLiveId() {
        return info == null ? 0 : info.id;
    }

    /** Status for statistics: 1 live, 2 announced, 3 replay, 4 ended. */
    public int getStatLiveStatus() {
        if (isLiveOn()) {
            return 1;
        }
        if (isLiveNotice()) {
            return 2;
        }
        return isPlayBack() ? 3 : 4;
    }

    public String getLiveStatusString() {
        if (isLiveOn()) {
            return "live";
        }
        if (isLiveNotice()) {
            return "notice";
        }
        return isPlayBack() ? "playback" : "end";
    }
}
