/*
 * Carries the group id, live id, group name and group icon needed to share a live room, and can be
 * passed between Android components as a Parcelable.
 */
package cn.brivovia.gamemanager.business.common.livestreaming;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享需要的一些必要条件
 */

public class LiveShareInfo implements Parcelable {


    /**
     * 圈子ID
     */
    public long groupId;

    /**
     * 直播ID
     */
    public String liveId;


    /**
     * 圈子名称
     */
    public String groupName;

    /**
     * 圈子logo
     */
    public String groupIcon;

    public LiveShareInfo(long groupId, String liveId, String groupName, String groupIcon) {
        this.groupId = groupId;
        this.liveId = liveId;
        this.groupName = groupName;
        this.groupIcon = groupIcon;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order groupId, liveId, groupName, groupIcon, and the Parcel
        // constructor reads them back in that same order. Change both together, or values land in
        // the wrong fields.
        dest.writeLong(groupId);
        dest.writeString(liveId);
        dest.writeString(groupName);
        dest.writeString(groupIcon);
    }

    /**
     * Leaves groupId at 0 and the three strings null until the setters are called.
     */
    public LiveShareInfo() {

    }

    public LiveShareInfo(Parcel in) {
        groupId = in.readLong();
        liveId = in.readString();
        groupName = in.readString();
        groupIcon = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel. createFromParcel delegates to the
     * Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<LiveShareInfo> CREATOR = new Creator<LiveShareInfo>() {
        @Override
        public LiveShareInfo createFromParcel(Parcel source) {
            return new LiveShareInfo(source);
        }

        @Override
        public LiveShareInfo[] newArray(int size) {
            return new LiveShareInfo[size];
        }
    };
}
