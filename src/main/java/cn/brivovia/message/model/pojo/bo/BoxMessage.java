/*
 * Describes one message in the message box as a set of scalar fields plus four zone objects (icon,
 * description, detail and extension), each of which is Parcelable in its own right. writeToParcel
 * flattens the scalars and then the zones in a fixed order, and the Parcel constructor reads them
 * back in that same order, restoring each zone through its own class loader and CREATOR.
 * buildStatMap turns the message id, type and time into a string map tagged as coming from the
 * message box.
 */
package cn.brivovia.message.model.pojo.bo;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.library.util.TimeUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息盒子中的消息
 */
public class BoxMessage implements Parcelable {
    private String msgId;
    private int weight = 0;
    //排序到期时间,默认为0
    private long sortedExpireTime = 0;
    private int msgType;
    private int remindType;
    private long msgTime;
    private long receiveTime;
    /**
     * Read status; the accessors drop the m prefix and are named getReadStatus and setReadStatus.
     */
    private int mReadStatus;
    private MsgIconZone iconZone;
    private MsgDesZone desZone;
    private MsgDetailZone detailZone;
    private MsgExtZone extZone;
    /**
     * Numeric id, held separately from the string msgId.
     */
    private long id;

    public BoxMessage() {
    }

    /**
     * Builds a new map on each call, so callers may change it freely. msgId is put in as is and
     * may be null, while msgType and msgTime become decimal strings; for example msgType 3 and
     * msgTime 1500 give "3" and "1500". The fixed value from_message_box marks where the record
     * came from.
     */
    public Map<String, String> buildStatMap() {
        Map<String, String> map = new HashMap<>();
        map.put("k1", msgId);
        map.put("k7", String.valueOf(msgType));
        map.put("k3", String.valueOf(msgTime));
        map.put("k5", "from_message_box");
        return map;
    }

    public MsgDesZone getDesZone() {
        return desZone;
    }

    public MsgDetailZone getDetailZone() {
        return detailZone;
    }

    public MsgExtZone getExtZone() {
        return extZone;
    }

    public MsgIconZone getIconZone() {
        return iconZone;
    }

    public long getId() {
        return id;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getReadStatus() {
        return mReadStatus;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public int getRemindType() {
        return remindType;
    }

    public long getSortedExpireTime() {
        return sortedExpireTime;
    }

    public int getWeight() {
        return weight;
    }

    public void setDesZone(MsgDesZone desZone) {
        this.desZone = desZone;
    }

    public void setDetailZone(MsgDetailZone detailZone) {
        this.detailZone = detailZone;
    }

    public void setExtZone(MsgExtZone extZone) {
        this.extZone = extZone;
    }

    public void setIconZone(MsgIconZone iconZone) {
        this.iconZone = iconZone;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setReadStatus(int readStatus) {
        mReadStatus = readStatus;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    /**
     * The parameter name differs from the field; the value is stored in sortedExpireTime
     * unchanged.
     */
    public void setSortedExpireTime(long orderExpire) {
        this.sortedExpireTime = orderExpire;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        // Shows msgTime formatted under the label lastReadTime, and shows sortedExpireTime both
        // raw and formatted; zones are joined by string concatenation, so a null zone prints as
        // null.
        return "BoxMessage{" +
                " lastReadTime = " +
                TimeUtils2.formatCompactDateTime(msgTime) +
                ", msgId='" +
                msgId +
                '\'' +
                ", weight=" +
                weight +
                ", sortedExpireTime=" +
                sortedExpireTime +
                ", sortedExpireTime=" +
                TimeUtils2.formatCompactDateTime(sortedExpireTime) +
                ", msgType=" +
                msgType +
                ", remindType=" +
                remindType +
                ", msgTime=" +
                msgTime +
                ", receiveTime=" +
                receiveTime +
                ", mReadStatus=" +
                mReadStatus +
                ", iconZone=" +
                iconZone +
                ", desZone=" +
                desZone +
                ", detailZone=" +
                detailZone +
                ", extZone=" +
                extZone +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order msgId, msgType, remindType, msgTime, receiveTime, read status and then the
        // four zones must match the Parcel constructor exactly, because a parcel holds no field
        // names.
        dest.writeString(this.msgId);
        dest.writeInt(this.msgType);
        dest.writeInt(this.remindType);
        dest.writeLong(this.msgTime);
        dest.writeLong(this.receiveTime);
        dest.writeInt(this.mReadStatus);
        // writeParcelable stores the zone's class name before its data and writes a null marker
        // when the zone is null, so an absent zone comes back as null.
        dest.writeParcelable(this.iconZone, flags);
        dest.writeParcelable(this.desZone, flags);
        dest.writeParcelable(this.detailZone, flags);
        dest.writeParcelable(this.extZone, flags);
    }

    public BoxMessage(Parcel in) {
        this.msgId = in.readString();
        this.msgType = in.readInt();
        this.remindType = in.readInt();
        this.msgTime = in.readLong();
        this.receiveTime = in.readLong();
        this.mReadStatus = in.readInt();
        // Each zone is read with its own class loader so that the class name written by
        // writeParcelable can be resolved; a null marker yields a null zone.
        this.iconZone = in.readParcelable(MsgIconZone.class.getClassLoader());
        this.desZone = in.readParcelable(MsgDesZone.class.getClassLoader());
        this.detailZone = in.readParcelable(MsgDetailZone.class.getClassLoader());
        this.extZone = in.readParcelable(MsgExtZone.class.getClassLoader());
    }

    public static final Creator<BoxMessage> CREATOR = new Creator<BoxMessage>() {
        @Override
        public BoxMessage createFromParcel(Parcel source) {
            return new BoxMessage(source);
        }

        @Override
        public BoxMessage[] newArray(int size) {
            return new BoxMessage[size];
        }
    };
}
