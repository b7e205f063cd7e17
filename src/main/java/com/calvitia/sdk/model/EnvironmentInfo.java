package com.calvitia.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where an installed package keeps its files in the virtual space: its APK dir, its data dir and
 * its external data and obb dirs (app-private and on the shared sdcard).
 */
public class EnvironmentInfo implements Parcelable {

    public String dataAppDir;
    public String dataDir;
    public String externalDataDir;
    public String externalObbDir;
    public String sdcardExternalDataDir;
    public String sdcardExternalObbDir;

    public EnvironmentInfo() {
    }

    public void readFromJSONObject(JSONObject object) throws JSONException {
        dataAppDir = object.optString("dataAppDir", null);
        dataDir = object.optString("dataDir", null);
        externalDataDir = object.optString("externalDataDir", null);
        externalObbDir = object.optString("externalObbDir", null);
        sdcardExternalDataDir = object.optString("sdcardExternalDataDir", null);
        sdcardExternalObbDir = object.optString("sdcardExternalObbDir", null);
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.putOpt("dataAppDir", dataAppDir);
        object.putOpt("dataDir", dataDir);
        object.putOpt("externalDataDir", externalDataDir);
        object.putOpt("externalObbDir", externalObbDir);
        object.putOpt("sdcardExternalDataDir", sdcardExternalDataDir);
        object.putOpt("sdcardExternalObbDir", sdcardExternalObbDir);
        return object;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dataAppDir);
        dest.writeString(dataDir);
        dest.writeString(externalDataDir);
        dest.writeString(externalObbDir);
        dest.writeString(sdcardExternalDataDir);
        dest.writeString(sdcardExternalObbDir);
    }

    public static final Creator<EnvironmentInfo> CREATOR = new Creator<EnvironmentInfo>() {
        @Override
        public EnvironmentInfo createFromParcel(Parcel source) {
            EnvironmentInfo info = new EnvironmentInfo();
            info.dataAppDir = source.readString();
            info.dataDir = source.readString();
            info.externalDataDir = source.readString();
            info.externalObbDir = source.readString();
            info.sdcardExternalDataDir = source.readString();
            info.sdcardExternalObbDir = source.readString();
            return info;
        }

        @Override
        public EnvironmentInfo[] newArray(int size) {
            return new EnvironmentInfo[size];
        }
    };
}
