/*
 * Holds one activity's name, type and trace id. parse reads it from JSON, toJSONObject writes it
 * back (toString uses this too), and Parcel carries it between components.
 */
package cn.brivovia.gamemanager.model.game;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import log.Logger2;

/**
 * 游戏活动信息
 */
public class ZoneActivity implements Parcelable {

    public String activityName;//活动名称
    public int activityType;//活动类型
    public int activityTraceId;//统计id

    public ZoneActivity() {
    }


    /**
     * 生成json对象
     */
    public JSONObject toJSONObject() {
        // Writes the same three keys that parse reads, so parse(toJSONObject()) gives back equal
        // name, type and trace id when the name is non-null.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("activityName", activityName);
            jsonObj.put("activityType", activityType);
            jsonObj.put("activityTraceId", activityTraceId);
        } catch (JSONException e) {
            Logger2.logException(e);
        }
        return jsonObj;
    }

    public String toString() {
        return toJSONObject().toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityName);
        dest.writeInt(activityType);
        dest.writeInt(activityTraceId);
    }


    /**
     * Reads string, int, int in the order writeToParcel writes them.
     */
    public ZoneActivity(Parcel source) {
        this.activityName = source.readString();
        this.activityType = source.readInt();
        this.activityTraceId = source.readInt();
    }

    public static final Creator<ZoneActivity> CREATOR = new Creator<ZoneActivity>() {

        @Override
        public ZoneActivity createFromParcel(Parcel source) {
            return new ZoneActivity(source);
        }

        @Override
        public ZoneActivity[] newArray(int size) {
            return new ZoneActivity[size];
        }
    };

    public static ZoneActivity parse(JSONObject jsonObject) {
        ZoneActivity activity = new ZoneActivity();
        // jsonObject must be non-null; missing ints read as 0 and a missing name as an empty
        // string.
        activity.activityName = jsonObject.optString("activityName");
        activity.activityType = jsonObject.optInt("activityType");
        activity.activityTraceId = jsonObject.optInt("activityTraceId");
        return activity;
    }
}
