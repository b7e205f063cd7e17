package cn.brivovia.gamemanager.business.common.livestreaming.model.room;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.content.live.LiveInfo;
import cn.brivovia.gamemanager.model.content.live.LivePlayBack;

/**
 * 直播间
 */
@Keep
public class RoomDetail {
    public LiveInfo liveInfo;
    public LivePlayBack curLivePlayBack;
    /** 开播时间(毫秒) */
    public long liveStartTime;

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    public LivePlayBack getCurLivePlayBack() {
        return curLivePlayBack;
    }

    public long getLiveStartTime() {
        return liveStartTime;
    }

    public String getLiveId() {
        return liveInfo != null ? liveInfo.getLiveId() : null;
    }

    public long getGroupId() {
        return liveInfo != null ? liveInfo.getGroupId() : 0;
    }

    public boolean isLiveOn() {
        return liveInfo != null && liveInfo.getStatus() == 1;
    }

    public boolean isLiveNotice() {
        return liveInfo != null && liveInfo.isLiveNotice();
    }

    public boolean isPlayBack() {
        return liveInfo != null && liveInfo.isLivePlayBack();
    }
}
