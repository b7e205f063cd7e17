package com.calvitia.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvitia.sdk.utils.GsonUtils;

/**
 * The device the virtual space shows its apps; here the WebView user agent (null: the system's).
 */
public class DeviceEnvInfo implements Parcelable {

    private String defaultWebViewUserAgent;

    public String getDefaultWebViewUserAgent() {
        return defaultWebViewUserAgent;
    }

    public void setDefaultWebViewUserAgent(String userAgent) {
        this.defaultWebViewUserAgent = userAgent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonUtils.toJson(this));
    }

    public static final Creator<DeviceEnvInfo> CREATOR = new Creator<DeviceEnvInfo>() {
        @Override
        public DeviceEnvInfo createFromParcel(Parcel source) {
            return GsonUtils.toObject(source.readString(), DeviceEnvInfo.class);
        }

        @Override
        public DeviceEnvInfo[] newArray(int size) {
            return new DeviceEnvInfo[size];
        }
    };
}
