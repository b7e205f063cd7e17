/*
 * Holds four timestamp strings of a game. parse fills it from JSON, toJSONObject turns it back
 * into JSON (toString uses this too), and Parcel moves it between components.
 */
package cn.brivovia.gamemanager.model.game;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import log.Logger2;

/**
 * 游戏表中关于时间的一些字段
 */
public class Time implements Parcelable {

    public String pkgUploadTime;

    /**
     * 游戏更新时间
     */
    public String modifyTime;

    /**
     * 发布时间
     */
    public String publishTime;

    /**
     * 新增游戏时间
     */
    public String createTime;

    public Time() {
    }

    /**
     * The read order pkgUploadTime, modifyTime, createTime, publishTime must equal the write order
     * in writeToParcel; note that it differs from the field declaration order.
     */
    public Time(Parcel source) {
        pkgUploadTime = source.readString();
        modifyTime = source.readString();
        createTime = source.readString();
        publishTime = source.readString();
    }

    public static final Parcelable.Creator<Time> CREATOR = new Parcelable.Creator<Time>() {

        @Override
        public Time createFromParcel(Parcel source) {
            return new Time(source);
        }

        @Override
        public Time[] newArray(int size) {
            return new Time[size];
        }
    };

    /**
     * 从JSON解析Time
     */
    public static Time parse(JSONObject data) {
        // data must be non-null; optString turns each missing key into an empty string, so a
        // parsed Time never holds null fields.
        Time time = new Time();
        time.pkgUploadTime = data.optString("pkgUploadTime");
        time.modifyTime = data.optString("modifyTime");
        time.createTime = data.optString("createTime");
        time.publishTime = data.optString("publishTime");
        return time;
    }

    /**
     * 生成json对象
     */
    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("pkgUploadTime", pkgUploadTime);
            object.put("modifyTime", modifyTime);
            object.put("createTime", createTime);
            object.put("publishTime", publishTime);
        } catch (JSONException e) {
            Logger2.logException(e);
        }
        return object;
    }

    /**
     * Builds a fresh JSONObject on each call; nothing is cached.
     */
    public String toString() {
        return toJSONObject().toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the contract that Time(Parcel) reads back.
        dest.writeString(pkgUploadTime);
        dest.writeString(modifyTime);
        dest.writeString(createTime);
        dest.writeString(publishTime);
    }

    public int describeContents() {
        return 0;
    }

}
