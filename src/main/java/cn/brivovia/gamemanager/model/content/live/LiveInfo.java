package cn.brivovia.gamemanager.model.content.live;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.game.Reserve;

/**
 * 直播信息
 */
@Keep
public class LiveInfo {
    public String liveId;
    public long groupId;
    public int gameId;
    public String gameName;
    public String title;
    public String coverImgUrl;
    /** 0 预告, 1 直播中, 2 回放 */
    public int status;
    public Reserve reserve;

    public String getLiveId() {
        return liveId;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public int getStatus() {
        return status;
    }

    public Reserve getReserve() {
        return reserve;
    }

    public boolean isLiveNotice() {
        return status == 0;
    }

    public boolean isLivePlayBack() {
        return status == 2;
    }
}
