/*
 * Holds one folder's group type, unread count, last read time and name, filled through setters or
 * the makeFolder factory, and moves between Android components as a Parcelable. writeToParcel
 * writes groupType, unReadCount and lastReadTime in that order, and the Parcel constructor,
 * reached through CREATOR, reads them back in the same order.
 */
package cn.brivovia.message.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.library.util.TimeUtils2;

/**
 * 文件夹
 */
public class FolderInfo implements Parcelable {
    /**
     * 文件夹组类型
     */
    private int groupType;

    /**
     * 未读消息数
     */
    private int unReadCount;

    /**
     * 最后阅读时间
     */
    private long lastReadTime;

    /**
     * 文件夹名称
     */
    private String groupName;

    /**
     * Sets only the group type, so the unread count and last read time stay at 0 and the name
     * stays null until a setter runs.
     */
    public FolderInfo(int groupType) {
        this.groupType = groupType;
    }

    public FolderInfo() {
    }

    /**
     * Static factory that delegates to the one-argument constructor, so a folder made here starts
     * with an unread count and last read time of 0.
     */
    public static FolderInfo makeFolder(int groupType) {
        return new FolderInfo(groupType);
    }

    public int getGroupType() {
        return groupType;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    @Override
    public String toString() {
        // Prints lastReadTime twice, first as the raw long and then as formatted by
        // TimeUtils2.formatCompactDateTime.
        return "FolderInfo{" +
                "groupType=" + groupType +
                ", unReadCount=" + unReadCount +
                ", lastReadTime=" + lastReadTime +
                ", lastReadTime=" + TimeUtils2.formatCompactDateTime(lastReadTime) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes two ints and then a long; the Parcel constructor must read the same types in
        // exactly this order, or every later value is read from the wrong offset.
        dest.writeInt(this.groupType);
        dest.writeInt(this.unReadCount);
        dest.writeLong(this.lastReadTime);
    }

    public FolderInfo(Parcel in) {
        this.groupType = in.readInt();
        this.unReadCount = in.readInt();
        this.lastReadTime = in.readLong();
    }

    /**
     * Parcelable requires this field; Android calls it to rebuild instances from a parcel and to
     * allocate typed arrays.
     */
    public static final Creator<FolderInfo> CREATOR = new Creator<FolderInfo>() {
        @Override
        public FolderInfo createFromParcel(Parcel source) {
            return new FolderInfo(source);
        }

        @Override
        public FolderInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the caller fills.
            return new FolderInfo[size];
        }
    };
}
