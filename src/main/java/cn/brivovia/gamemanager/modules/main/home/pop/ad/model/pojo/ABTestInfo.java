/*
 * Holds an icon A/B test pair, a URL and an id. It can be built from JSON, written back to JSON
 * under the same two keys, and passed through an Android Parcel. parse and toJSONObject mirror
 * each other, and writeToParcel and the Parcel constructor must keep the same field order.
 */
package cn.brivovia.gamemanager.modules.main.home.pop.ad.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import log.Logger2;

public class ABTestInfo implements Parcelable {

    public String iconTestUrl;
    public String iconTestId;

    public ABTestInfo() {

    }

    /**
     * Returns null only for a null input. Missing keys come back from optString as empty strings
     * rather than null.
     */
    public static ABTestInfo parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ABTestInfo info = new ABTestInfo();
        info.iconTestUrl = jsonObject.optString("iconTestUrl");
        info.iconTestId = jsonObject.optString("iconTestId");
        return info;
    }

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("iconTestUrl", iconTestUrl);
            jsonObject.put("iconTestId", iconTestId);
        } catch (JSONException e) {
            Logger2.error(e);
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.iconTestUrl);
        dest.writeString(this.iconTestId);
    }

    public ABTestInfo(Parcel in) {
        this.iconTestUrl = in.readString();
        this.iconTestId = in.readString();
    }

    public static final Creator<ABTestInfo> CREATOR = new Creator<ABTestInfo>() {
        @Override
        public ABTestInfo createFromParcel(Parcel source) {
            return new ABTestInfo(source);
        }

        @Override
        public ABTestInfo[] newArray(int size) {
            return new ABTestInfo[size];
        }
    };
}
