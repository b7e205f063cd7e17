/*
 * A data holder for one server notification. It can be filled from JSON with parse or from a
 * Parcel. writeToParcel and the Parcel constructor must read and write the same fields in the same
 * order, or every later field is read into the wrong slot. NotificationModel sorts lists of these
 * by msgId before turning them into NotificationInfo.
 */
package cn.brivovia.gamemanager.modules.notification.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.library.util.TimeUtils2;

import org.json.JSONObject;

public class NotificationResult implements Parcelable {

    /**
     * The sort key used by NotificationModel.processNotifications.
     */
    public int msgId;

    public int typeId;

    public String title;

    public String summary;

    public String targetLocation;

    public long displayTime;

    /**
     * Parsed by TimeUtils2 from the JSON key "startTime", not "validStartTime".
     */
    public long validStartTime;

    public long validEndTime;

    public String showStartTime;

    public String showEndTime;

    public String downUrl;

    public String iconUrl;

    /**
     * Read from the JSON key "msgType".
     */
    public String bizType;

    public String tbMsgId;

    public String tbMsgSource;

    /**
     * The object must be non-null. opt* lookups give 0 for missing numbers and an empty string for
     * missing strings, so the fields filled here are never null. btnText and msgImgUrl are not set
     * here and stay null.
     */
    public static NotificationResult parse(JSONObject object) {
        NotificationResult result = new NotificationResult();
        result.msgId = object.optInt("msgId");
        result.typeId = object.optInt("typeId");
        result.title = object.optString("title");
        result.summary = object.optString("summary");
        result.targetLocation = object.optString("targetLocation");
        result.displayTime = object.optLong("displayTime");
        result.validStartTime = TimeUtils2.parseServerTime(object.optString("startTime"));
        result.validEndTime = TimeUtils2.parseServerTime(object.optString("endTime"));
        result.showStartTime = object.optString("showStartTime");
        result.showEndTime = object.optString("showEndTime");
        result.downUrl = object.optString("downUrl");
        result.iconUrl = object.optString("iconUrl");
        result.bizType = object.optString("msgType");
        result.tbMsgId = object.optString("");
        result.tbMsgSource = object.optString("tbMsgSource");
        return result;
    }

    @Override
    public String toString() {
        // Leaves out bizType, tbMsgId and tbMsgSource, so those never appear in logs printed from
        // this.
        return "NotificationResult{" +
                "msgId=" + msgId +
                ", typeId=" + typeId +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", targetLocation='" + targetLocation + '\'' +
                ", displayTime=" + displayTime +
                ", validStartTime=" + validStartTime +
                ", validEndTime=" + validEndTime +
                ", showStartTime='" + showStartTime + '\'' +
                ", showEndTime='" + showEndTime + '\'' +
                ", downUrl='" + downUrl + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", btnText='" + btnText + '\'' +
                ", msgImgUrl='" + msgImgUrl + '\'' +
                '}';
    }

    /**
     * These two fields are filled only by the Parcel constructor or by direct assignment.
     */
    public String btnText;
    public String msgImgUrl;


    // ============================= implements Parcelable ==============================

    public NotificationResult() {
    }

    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<NotificationResult> CREATOR = new Parcelable.Creator<NotificationResult>() {

        @Override
        public NotificationResult createFromParcel(Parcel source) {
            return new NotificationResult(source);
        }

        @Override
        public NotificationResult[] newArray(int size) {
            return new NotificationResult[size];
        }
    };

    /**
     * The read order must match writeToParcel exactly. btnText and msgImgUrl come after iconUrl
     * and before bizType on both sides, which differs from the order the fields are declared in. A
     * new field must be added at the same position in both methods.
     */
    public NotificationResult(Parcel source) {
        msgId = source.readInt();
        typeId = source.readInt();
        title = source.readString();
        summary = source.readString();
        targetLocation = source.readString();
        displayTime = source.readLong();
        validStartTime = source.readLong();
        validEndTime = source.readLong();
        showStartTime = source.readString();
        showEndTime = source.readString();
        downUrl = source.readString();
        iconUrl = source.readString();
        btnText = source.readString();
        msgImgUrl = source.readString();
        bizType = source.readString();
        tbMsgId = source.readString();
        tbMsgSource = source.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(msgId);
        dest.writeInt(typeId);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(targetLocation);
        dest.writeLong(displayTime);
        dest.writeLong(validStartTime);
        dest.writeLong(validEndTime);
        dest.writeString(showStartTime);
        dest.writeString(showEndTime);
        dest.writeString(downUrl);
        dest.writeString(iconUrl);
        dest.writeString(btnText);
        dest.writeString(msgImgUrl);
        dest.writeString(bizType);
        dest.writeString(tbMsgId);
        dest.writeString(tbMsgSource);
    }
}
