/*
 * Carries one red-packet activity's settings between components as a Parcelable: its display flag,
 * ids, several image URLs, description, link, day counter and bound game id. writeToParcel writes
 * the fields in a fixed order, and the Parcel constructor reads them back in that same order with
 * matching types. CREATOR uses that constructor to rebuild instances.
 */
package cn.brivovia.gamemanager.activity.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class RedPacketInfo implements Parcelable {
    //活动是否展示
    public int display;

    //活动名称
    public String activityName;

    //活动id
    public long activityId;

    //桌面显示第几个
    public int homeIndex;

    //活动图片地址
    public String activityPic;

    //专区活动图片
    public String zoneActivityPic;

    //游戏详情页下载弹窗活动图片
    public String activityDialogrPic;

    //拉新流程活动图片
    public String appPullUpActivityPic;

    //活动描述
    public String activityDesc;

    //活动链接
    public String activityUrl;


    //活动当前进行到多少天
    public int currentDay;


    //活动绑定的游戏ID
    public int gameId;

    //已参与活动图片
    public String awardedActivityPic;


    @Override
    public String toString() {
        // Lists every field, with string values in single quotes, for logging.
        return "RedPacketInfo{" +
                "display=" + display +
                ", activityName='" + activityName + '\'' +
                ", activityId=" + activityId +
                ", homeIndex=" + homeIndex +
                ", activityPic='" + activityPic + '\'' +
                ", zoneActivityPic='" + zoneActivityPic + '\'' +
                ", activityDialogrPic='" + activityDialogrPic + '\'' +
                ", appPullUpActivityPic='" + appPullUpActivityPic + '\'' +
                ", activityDesc='" + activityDesc + '\'' +
                ", activityUrl='" + activityUrl + '\'' +
                ", currentDay=" + currentDay +
                ", gameId=" + gameId +
                ", awardedActivityPic='" + awardedActivityPic + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        // Zero declares that no special contents such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order and these types must match the reads in the Parcel constructor exactly, or
        // every later field is read from the wrong bytes. A new field must be added at the same
        // position in both places.
        dest.writeInt(this.display);
        dest.writeString(this.activityName);
        // activityId is a long, so it must be written and read with the long methods, not the int
        // ones.
        dest.writeLong(this.activityId);
        dest.writeInt(this.homeIndex);
        dest.writeString(this.activityPic);
        dest.writeString(this.zoneActivityPic);
        dest.writeString(this.activityDialogrPic);
        dest.writeString(this.appPullUpActivityPic);
        dest.writeString(this.activityDesc);
        dest.writeString(this.activityUrl);
        dest.writeInt(this.currentDay);
        dest.writeInt(this.gameId);
        dest.writeString(this.awardedActivityPic);
    }

    /**
     * Leaves ints at 0 and strings at null until a caller fills them in.
     */
    public RedPacketInfo() {
    }

    /**
     * Used only through CREATOR, this constructor reads back in the order writeToParcel wrote.
     */
    public RedPacketInfo(Parcel in) {
        this.display = in.readInt();
        this.activityName = in.readString();
        this.activityId = in.readLong();
        this.homeIndex = in.readInt();
        this.activityPic = in.readString();
        this.zoneActivityPic = in.readString();
        this.activityDialogrPic = in.readString();
        this.appPullUpActivityPic = in.readString();
        this.activityDesc = in.readString();
        this.activityUrl = in.readString();
        this.currentDay = in.readInt();
        this.gameId = in.readInt();
        this.awardedActivityPic = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to unparcel the class, and newArray
     * supplies typed arrays.
     */
    public static final Creator<RedPacketInfo> CREATOR = new Creator<RedPacketInfo>() {
        @Override
        public RedPacketInfo createFromParcel(Parcel source) {
            return new RedPacketInfo(source);
        }

        @Override
        public RedPacketInfo[] newArray(int size) {
            return new RedPacketInfo[size];
        }
    };
}
