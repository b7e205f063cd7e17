/*
 * Holds one tab's red-point or bubble record as public fields and carries it between Android
 * components through Parcelable. Identity rests only on uniqueTabId, tabId and un, so records that
 * differ only in flag, weight, time window, bubble URL or position compare equal. writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package cn.brivovia.gamemanager.modules.main.home.index.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.brivovia.library.util.FileSizeUtil;

public class TabRedPointInfo implements Parcelable {
    /**
     * Values meant for showFlag; the field is a plain int and nothing here rejects other values.
     */
    public static final int FLAG_SHOW = 1;
    public static final int FLAG_UNSHOW = 0;

    public TabRedPointInfo() {
    }

    public String uniqueTabId;

    public int tabId;
    // 0代表不展示，1代表展示
    public int showFlag;
    public int weight;
    public long startTime;
    public long endTime;
    public String un;
    public String bubbleImgUrl;

    public int showPosition;
    public String showTabName;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TabRedPointInfo that = (TabRedPointInfo) o;
        // Null-aware comparison of uniqueTabId: two nulls match, but a null against a non-null
        // does not.
        if ((that.uniqueTabId != null && !that.uniqueTabId.equals(this.uniqueTabId)) || (that.uniqueTabId == null && this.uniqueTabId != null)) {
            return false;
        }
        if (that.tabId != tabId) {
            return false;
        }
        return TextUtils.equals(that.un, un);
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields as equals with a multiplier of 31 and 0 for null strings, so
        // equal records hash alike; e.g. uniqueTabId null, tabId 5 and un null give 31*(31*0+5)+0
        // = 155.
        int result = uniqueTabId != null ? uniqueTabId.hashCode() : 0;
        result = 31 * result + tabId;
        result = 31 * result + (un != null ? un.hashCode() : 0);
        return result;
    }

    @Nullable
    public String getTipsStr() {
        // Passes bubbleImgUrl and 12 to FileSizeUtil.truncate; the result may be null, as the
        // annotation says.
        return FileSizeUtil.truncate(bubbleImgUrl, 12);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uniqueTabId);
        dest.writeInt(this.tabId);
        dest.writeInt(this.showFlag);
        dest.writeInt(this.weight);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.un);
        dest.writeString(this.bubbleImgUrl);
        dest.writeInt(this.showPosition);
        dest.writeString(this.showTabName);
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering one side alone shifts every
     * later field.
     */
    public TabRedPointInfo(Parcel in) {
        this.uniqueTabId = in.readString();
        this.tabId = in.readInt();
        this.showFlag = in.readInt();
        this.weight = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.un = in.readString();
        this.bubbleImgUrl = in.readString();
        this.showPosition = in.readInt();
        this.showTabName = in.readString();
    }

    public static final Creator<TabRedPointInfo> CREATOR = new Creator<TabRedPointInfo>() {
        @Override
        public TabRedPointInfo createFromParcel(Parcel source) {
            return new TabRedPointInfo(source);
        }

        @Override
        public TabRedPointInfo[] newArray(int size) {
            return new TabRedPointInfo[size];
        }
    };
}
