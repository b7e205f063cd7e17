/*
 * An operations message that moves between Bundles, Parcels and Intents. fromBundle and toBundle
 * use the same keys, so a message survives a round trip through a Bundle. wrapIntent copies part
 * of the fields into Intent extras. The Parcel constructor and writeToParcel must keep one field
 * order. test builds a fixed sample instance.
 */
package cn.brivovia.gamemanager.modules.notification.model;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.util.BundleBuilder2;

import java.util.HashMap;

/**
 * 运营消息实体
 */
public class OperateMessage implements Parcelable {
    /**
     * A string here, unlike the int msgId in NotificationResult.
     */
    public String msgId;
    public String title;
    public String summary;
    public String targetLocation;
    public int msgType;
    public long startTime;
    public String imageUrl;

    /**
     * Returns null for a null bundle or an empty id or jump URL, so callers must check for null.
     * Other missing values fall back to Bundle defaults: null strings and 0 for msgType and
     * startTime.
     */
    public static OperateMessage fromBundle(Bundle data) {
        if (data == null) {
            return null;
        }
        String msgId = data.getString("bx_msg_id");
        String jumpUrl = data.getString("url_jump_url");
        if (TextUtils.isEmpty(msgId) || TextUtils.isEmpty(jumpUrl)) {
            return null;
        }
        OperateMessage message = new OperateMessage();
        message.msgId = msgId;
        message.targetLocation = jumpUrl;
        message.title = data.getString("title");
        message.summary = data.getString("summary");
        message.msgType = data.getInt("msg_type");
        message.startTime = data.getLong("bx_msg_time");
        message.imageUrl = data.getString("imageUrl");
        return message;
    }

    /**
     * Builds a sample message with fixed values and a current-time id. startTime is left at 0.
     */
    public static OperateMessage test() {
        OperateMessage operateMessage = new OperateMessage();
        operateMessage.msgId = String.valueOf(System.currentTimeMillis());
        operateMessage.title = "";
        operateMessage.summary = "\u6d4b\u8bd5\u4e5d\u6e38\u6d88\u606f\u6458\u8981\u6458\u8981\u6458\u8981\u6458\u8981\u6458\u8981\u6458\u8981\u6458\u8981\u6458\u8981\u6458\u8981\u6458\u8981\u6458\u8981\u6458\u8981\u6458\u8981\u6458\u8981\u6458\u8981\u6458\u8981\u6458\u8981\u6458\u8981\u6458\u8981\u6458\u8981\u6458\u8981";
        operateMessage.msgType = 1;
        operateMessage.targetLocation = "http://web.games.example/share?pageType=game_detail&gameId=539718";
        operateMessage.imageUrl = "https://pmcvariety.files.wordpress.com/2018/07/godofwar-jormun.jpg";
        return operateMessage;
    }

    /**
     * curBtn is stored as given. title is added under "btn_name" only when it is non-null.
     */
    public HashMap<String, String> buildStatMap(String curBtn) {
        HashMap<String, String> map = new HashMap<>();
        map.put("", msgId);
        map.put("", String.valueOf(msgType));
        map.put("", String.valueOf(msgType));
        map.put("", String.valueOf(startTime));
        map.put("", curBtn);
        if (title != null) {
            map.put("btn_name", title);
        }
        return map;
    }

    /**
     * Writes under the keys fromBundle reads, so fromBundle(toBundle()) restores every field as
     * long as msgId and targetLocation are non-empty.
     */
    public Bundle toBundle() {
        return new BundleBuilder2()
                .putString("bx_msg_id", msgId)
                .putString("title", title)
                .putString("summary", summary)
                .putString("url_jump_url", targetLocation)
                .putInt("msg_type", msgType)
                .putLong("bx_msg_time", startTime)
                .putString("imageUrl", imageUrl)
                .create();
    }

    /**
     * Adds extras to the given intent and returns that same instance. notifications_id is
     * hashCode(), which this class does not override, so two messages with equal contents still
     * get different ids. channel goes into bx_msg_channel; no field here holds it.
     */
    public Intent wrapIntent(Intent intent, int channel) {
        intent.putExtra("from_main_activity", true);
        intent.putExtra("notifications_target_location", targetLocation);
        intent.putExtra("notifications_type", 6);
        intent.putExtra("notifications_id", hashCode());
        intent.putExtra("msg_type", msgType);
        intent.putExtra("bx_msg_id", msgId);
        intent.putExtra("bx_msg_time", startTime);
        intent.putExtra("bx_msg_channel", channel);
        return intent;
    }

    // implements Parcelable
    public OperateMessage() {}

    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<OperateMessage> CREATOR = new Parcelable.Creator<OperateMessage>() {

        @Override
        public OperateMessage createFromParcel(Parcel source) {
            return new OperateMessage(source);
        }

        @Override
        public OperateMessage[] newArray(int size) {
            return new OperateMessage[size];
        }
    };

    /**
     * Reads in the same order that writeToParcel writes: msgId, title, summary, targetLocation,
     * msgType, startTime and then imageUrl.
     */
    public OperateMessage(Parcel source) {
        msgId = source.readString();
        title = source.readString();
        summary = source.readString();
        targetLocation = source.readString();
        msgType = source.readInt();
        startTime = source.readLong();
        imageUrl = source.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must be matched in the Parcel constructor.
        dest.writeString(msgId);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(targetLocation);
        dest.writeInt(msgType);
        dest.writeLong(startTime);
        dest.writeString(imageUrl);
    }
}
