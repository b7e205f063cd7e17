/*
 * Holds the extra information of a message: a time, a string naming where the message belongs, and
 * an optional FootZone. It is parceled as a long, a string and then the nested FootZone.
 * writeParcelable tags the footer with its class name, so the Parcel constructor can restore it
 * through FootZone's class loader.
 */
package cn.brivovia.message.model.pojo.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 附加区：消息的其他附属信息
 */
public class MsgExtZone implements Parcelable {
    /**
     * 消息发生时间
     */
    private long time;

    /**
     * 消息归属位置
     */
    private String belong;

    private FootZone footZone;

    public MsgExtZone() {
    }

    public String getBelong() {
        return belong;
    }

    public FootZone getFootZone() {
        return footZone;
    }

    public long getTime() {
        return time;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public void setFootZone(FootZone footZone) {
        this.footZone = footZone;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // footZone is printed through its own toString inside quotes, or as null when absent.
        return "MsgExtZone{" +
                "time=" + time +
                ", belong='" + belong + '\'' +
                ", footZone='" + footZone + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.time);
        dest.writeString(this.belong);
        // A null footZone is written as a null marker and is read back as null.
        dest.writeParcelable(this.footZone, flags);
    }

    public MsgExtZone(Parcel in) {
        this.time = in.readLong();
        this.belong = in.readString();
        this.footZone = in.readParcelable(FootZone.class.getClassLoader());
    }

    public static final Creator<MsgExtZone> CREATOR = new Creator<MsgExtZone>() {
        @Override
        public MsgExtZone createFromParcel(Parcel source) {
            return new MsgExtZone(source);
        }

        @Override
        public MsgExtZone[] newArray(int size) {
            return new MsgExtZone[size];
        }
    };
}
