/*
 * Models a server push message parsed from a cloud message whose module data is JSON, and passes
 * it between components as a Parcelable. parse builds the message type from the module name plus
 * the JSON "type", then copies fields from the nested "data" object. buildStatMap and
 * toNotificationResult turn a message into a stats map or a notification model. writeToParcel and
 * the Parcel constructor must write and read the same fields in the same order.
 */
package cn.brivovia.gamemanager.modules.notification;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.brivovia.gamemanager.modules.notification.model.NotificationResult;
import cn.brivovia.library.util.TimeUtils2;

import com.r2.diablo.base.cloudmessage.model.AgooMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import log.Logger2;

/**
 * 服务端新推送的消息
 */

public class PushMessage implements Parcelable {

    /**
     * The module name with the JSON type appended. For example, module "abc" with type "2" gives
     * "abc2"; a missing type leaves only the module name.
     */
    public String msgType;
    /**
     * -1 when the JSON omits it; subtype, gameId and state use the same default.
     */
    public int execDelay;
    public String id;
    public int subtype;
    public String title;
    public String summary;
    public String targetLocation;
    public String displayTime;
    public String startTime;
    public String endTime;
    public String showStartTime;
    public String showEndTime;
    public int gameId;
    public int state;
    public String iconUrl;

    /**
     * Set only for the notice-text message type with subtype 11, otherwise null.
     */
    public String msgImgUrl;

    /**
     * Read from data.ext. It stays null when ext is absent and is empty when ext lacks btnText.
     */
    public String btnText;//消息自定义文字字段

    public String tbMsgSource;

    public String tbMsgId;

    //用户信息
    public long ucid;
    /**
     * After parse, ucid and localId default to 0 when missing, and st defaults to empty.
     */
    public long localId;
    public String st;

    /**
     * Returns null when module or moduleData is empty, when moduleData has no "data" object, or
     * when the JSON cannot be parsed. agooMessage itself must not be null.
     */
    public static PushMessage parse(AgooMessage agooMessage) {
        if (TextUtils.isEmpty(agooMessage.module) || TextUtils.isEmpty(agooMessage.moduleData)) {
            return null;
        }

        PushMessage pushMessage = new PushMessage();

        try {
            JSONObject jsonObjectModuleData = new JSONObject(agooMessage.moduleData);

            String type = jsonObjectModuleData.optString("type", "");
            pushMessage.msgType = new StringBuilder().
                    append(agooMessage.module).
                    append(type).toString();

            pushMessage.tbMsgId = agooMessage.tbMsgId;

            pushMessage.tbMsgSource = agooMessage.tbMsgSource;

            JSONObject jsonObjectData = jsonObjectModuleData.optJSONObject("data");
            if (null != jsonObjectData) {
                // 执行延迟
                pushMessage.execDelay = jsonObjectData.optInt("execDelay", -1);
                // Each string read from data here defaults to empty, so these fields are never
                // null after parse.
                pushMessage.id = jsonObjectData.optString("id", "");
                pushMessage.subtype = jsonObjectData.optInt("subtype", -1);
                pushMessage.title = jsonObjectData.optString("title", "");
                pushMessage.summary = jsonObjectData.optString("summary", "");
                pushMessage.targetLocation = jsonObjectData.optString("targetLocation", "");
                pushMessage.displayTime = jsonObjectData.optString("displayTime", "");
                pushMessage.startTime = jsonObjectData.optString("startTime", "");
                pushMessage.endTime = jsonObjectData.optString("endTime", "");
                pushMessage.showStartTime = jsonObjectData.optString("showStartTime", "");
                pushMessage.showEndTime = jsonObjectData.optString("showEndTime", "");
                pushMessage.gameId = jsonObjectData.optInt("gameId", -1);
                pushMessage.state = jsonObjectData.optInt("state", -1);
                pushMessage.iconUrl = jsonObjectData.optString("iconUrl", ""); // 自定义icon

                // 用户信息
                pushMessage.ucid = jsonObjectData.optLong("ucid", 0);
                pushMessage.localId = jsonObjectData.optLong("localId", 0);
                pushMessage.st = jsonObjectData.optString("st", "");

                JSONObject jsonObjectExt = jsonObjectData.optJSONObject("ext");
                if (null != jsonObjectExt) {
                    pushMessage.btnText = jsonObjectExt.optString("btnText");
                }

                if (PushMsgController.MESSAGE_TYPE_GET_NOTICE_TEXT.equals(pushMessage.msgType)
                        && pushMessage.subtype == 11) {
                    pushMessage.msgImgUrl = jsonObjectData.optString("msgImgUrl");
                }

                // Return happens only inside the data branch. A message without data yields null
                // even though msgType and the tb fields were already filled.
                return pushMessage;
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source);
        }

        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    public PushMessage() {
    }

    /**
     * k3 holds the start time parsed by TimeUtils2.parseServerTime, as a decimal string, and k5 is
     * fixed to the push source. btn_name is added only for a non-null title, which after parse is
     * always the case.
     */
    public Map<String, String> buildStatMap() {
        Map<String, String> map = new HashMap<>();
        map.put("k1", id);
        map.put("k2", msgType);
        map.put("k3", String.valueOf(TimeUtils2.parseServerTime(startTime)));
        map.put("k5", "from_push");
        map.put("k7", String.valueOf(subtype));
        map.put("k8", tbMsgId);
        map.put("k9", tbMsgSource);

        if (null != title) {
            map.put("btn_name", title);
        }

        return map;
    }

    @Override
    public int hashCode() {
        // Combines fields with the usual multiplier of 31. btnText, msgImgUrl, ucid, localId and
        // st are left out, so messages differing only in those fields hash alike.
        int result = msgType != null ? msgType.hashCode() : 0;
        result = 31 * result + execDelay;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + subtype;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (summary != null ? summary.hashCode() : 0);
        result = 31 * result + (targetLocation != null ? targetLocation.hashCode() : 0);
        result = 31 * result + (displayTime != null ? displayTime.hashCode() : 0);
        result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
        result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
        result = 31 * result + (showStartTime != null ? showStartTime.hashCode() : 0);
        result = 31 * result + (showEndTime != null ? showEndTime.hashCode() : 0);
        result = 31 * result + gameId;
        result = 31 * result + state;
        result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
        result = 31 * result + (tbMsgId != null ? tbMsgId.hashCode() : 0);
        result = 31 * result + (tbMsgSource != null ? tbMsgSource.hashCode() : 0);
        return result;
    }

    public NotificationResult toNotificationResult() {
        NotificationResult notificationResult = new NotificationResult();
        // id must be a decimal integer string. Otherwise Integer.valueOf throws
        // NumberFormatException, which is not caught here.
        notificationResult.msgId = Integer.valueOf(id);
        notificationResult.typeId = subtype;
        notificationResult.title = title;
        notificationResult.summary = summary;
        notificationResult.targetLocation = targetLocation;
        // Start, end and display times are converted with TimeUtils2.parseServerTime, while the
        // two show times are copied as plain strings.
        notificationResult.validStartTime = TimeUtils2.parseServerTime(startTime);
        notificationResult.validEndTime = TimeUtils2.parseServerTime(endTime);
        notificationResult.showStartTime = showStartTime;
        notificationResult.showEndTime = showEndTime;
        notificationResult.displayTime = TimeUtils2.parseServerTime(displayTime);
        notificationResult.iconUrl = iconUrl;

        notificationResult.btnText = btnText;
        notificationResult.msgImgUrl = msgImgUrl;
        notificationResult.bizType = msgType;
        notificationResult.tbMsgId = tbMsgId;
        notificationResult.tbMsgSource = tbMsgSource;

        return notificationResult;
    }

    @Override
    public String toString() {
        // The tb ids and the user fields ucid, localId and st are not included.
        return "PushMessage{" +
                "msgType='" + msgType + '\'' +
                ", execDelay=" + execDelay +
                ", id='" + id + '\'' +
                ", subtype=" + subtype +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", targetLocation='" + targetLocation + '\'' +
                ", displayTime='" + displayTime + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", showStartTime='" + showStartTime + '\'' +
                ", showEndTime='" + showEndTime + '\'' +
                ", gameId=" + gameId +
                ", state=" + state +
                ", iconUrl='" + iconUrl + '\'' +
                ", btnText='" + btnText + '\'' +
                ", msgImgUrl='" + msgImgUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the parcel format. The Parcel constructor reads in exactly this
        // order, so an added field must go at the same position in both.
        dest.writeString(this.msgType);
        dest.writeInt(this.execDelay);
        dest.writeString(this.id);
        dest.writeInt(this.subtype);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.targetLocation);
        dest.writeString(this.displayTime);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.showStartTime);
        dest.writeString(this.showEndTime);
        dest.writeInt(this.gameId);
        dest.writeInt(this.state);
        dest.writeString(this.iconUrl);
        dest.writeString(this.btnText);
        dest.writeString(this.msgImgUrl);
        dest.writeString(this.tbMsgId);
        dest.writeString(this.tbMsgSource);
        dest.writeLong(ucid);
        dest.writeLong(localId);
        dest.writeString(st);
    }

    /**
     * Mirrors writeToParcel field by field; a mismatch in order would shift every later value.
     */
    public PushMessage(Parcel in) {
        this.msgType = in.readString();
        this.execDelay = in.readInt();
        this.id = in.readString();
        this.subtype = in.readInt();
        this.title = in.readString();
        this.summary = in.readString();
        this.targetLocation = in.readString();
        this.displayTime = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.showStartTime = in.readString();
        this.showEndTime = in.readString();
        this.gameId = in.readInt();
        this.state = in.readInt();
        this.iconUrl = in.readString();
        this.btnText = in.readString();
        this.msgImgUrl = in.readString();
        this.tbMsgId = in.readString();
        this.tbMsgSource = in.readString();
        this.ucid = in.readLong();
        this.localId = in.readLong();
        this.st = in.readString();
    }
}
