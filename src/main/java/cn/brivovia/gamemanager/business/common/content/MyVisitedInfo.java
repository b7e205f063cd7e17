package cn.brivovia.gamemanager.business.common.content;

import androidx.annotation.Keep;

/**
 * 最近访问(圈子, 直播间...), 新的在前
 */
@Keep
public class MyVisitedInfo implements Comparable<MyVisitedInfo> {
    /** FORUM, LIVE */
    public String type;
    public String id;
    public long liveRoomId;
    public String belongGameId;
    public String name;
    public String logoUrl;
    public long timeStamp;

    @Override
    public int compareTo(MyVisitedInfo o) {
        return Long.compare(o.timeStamp, timeStamp);
    }
}
