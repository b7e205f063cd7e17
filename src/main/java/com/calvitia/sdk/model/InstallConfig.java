package com.calvitia.sdk.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * How a package is installed into the virtual space: downgrade, data dir, dex2oat, native libs,
 * file moving, the referrer and extras handed to the installed-package event. Sent to the service
 * as JSON.
 */
public class InstallConfig implements Parcelable {

    private boolean allowDowngrade;
    private boolean ignorePackageList;
    private boolean mutableDataAppDir;
    private boolean disableDex2Oat;
    private boolean lazyDex2Oat;
    private boolean enableMoveFileMode;
    private boolean disableExtractNativeLibs;
    private String referrer;
    private Map<String, String> extras = new HashMap<>();

    private InstallConfig() {
    }

    public boolean isAllowDowngrade() {
        return allowDowngrade;
    }

    public boolean isIgnorePackageList() {
        return ignorePackageList;
    }

    public boolean isMutableDataAppDir() {
        return mutableDataAppDir;
    }

    public boolean isDisableDex2Oat() {
        return disableDex2Oat;
    }

    public boolean isLazyDex2Oat() {
        return lazyDex2Oat;
    }

    public boolean isEnableMoveFileMode() {
        return enableMoveFileMode;
    }

    public boolean isDisableExtractNativeLibs() {
        return disableExtractNativeLibs;
    }

    public String getReferrer() {
        return referrer;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void readFromJSONObject(JSONObject object) throws JSONException {
        allowDowngrade = object.optBoolean("allowDowngrade");
        ignorePackageList = object.optBoolean("ignorePackageList");
        mutableDataAppDir = object.optBoolean("mutableDataAppDir");
        disableDex2Oat = object.optBoolean("disableDex2Oat");
        lazyDex2Oat = object.optBoolean("lazyDex2Oat");
        enableMoveFileMode = object.optBoolean("enableMoveFileMode");
        disableExtractNativeLibs = object.optBoolean("disableExtractNativeLibs");
        referrer = object.optString("referrer", null);
        extras = new HashMap<>();
        JSONObject map = object.optJSONObject("extras");
        if (map != null) {
            for (Iterator<String> keys = map.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extras.put(key, map.getString(key));
            }
        }
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("allowDowngrade", allowDowngrade);
        object.put("ignorePackageList", ignorePackageList);
        object.put("mutableDataAppDir", mutableDataAppDir);
        object.put("disableDex2Oat", disableDex2Oat);
        object.put("lazyDex2Oat", lazyDex2Oat);
        object.put("enableMoveFileMode", enableMoveFileMode);
        object.put("disableExtractNativeLibs", disableExtractNativeLibs);
        object.putOpt("referrer", referrer);
        object.put("extras", new JSONObject(extras));
        return object;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(toJSONObject().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final Creator<InstallConfig> CREATOR = new Creator<InstallConfig>() {
        @Override
        public InstallConfig createFromParcel(Parcel source) {
            InstallConfig config = new InstallConfig();
            try {
                config.readFromJSONObject(new JSONObject(source.readString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return config;
        }

        @Override
        public InstallConfig[] newArray(int size) {
            return new InstallConfig[size];
        }
    };

    public static final class Builder {
        private final InstallConfig config = new InstallConfig();

        public Builder setAllowDowngrade(boolean allow) {
            config.allowDowngrade = allow;
            return this;
        }

        /** A non-empty ignore list sets the flag. */
        public Builder setIgnorePackageList(List<String> ignoreList) {
            config.ignorePackageList = ignoreList != null && !ignoreList.isEmpty();
            return this;
        }

        public Builder setMutableDataAppDir(boolean mutable) {
            config.mutableDataAppDir = mutable;
            return this;
        }

        public Builder setDisableDex2Oat(boolean disable) {
            config.disableDex2Oat = disable;
            return this;
        }

        public Builder setLazyDex2Oat(boolean lazy) {
            config.lazyDex2Oat = lazy;
            return this;
        }

        public Builder setEnableMoveFileMode(boolean enable) {
            config.enableMoveFileMode = enable;
            return this;
        }

        public Builder setDisableExtractNativeLibs(boolean disable) {
            config.disableExtractNativeLibs = disable;
            return this;
        }

        public Builder setReferrer(String referrer) {
            config.referrer = referrer;
            return this;
        }

        /** Keeps each extra as text. */
        public Builder setExtras(Bundle extras) {
            config.extras = new HashMap<>();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value != null) {
                        config.extras.put(key, String.valueOf(value));
                    }
                }
            }
            return this;
        }

        public InstallConfig build() {
            InstallConfig copy = new InstallConfig();
            try {
                copy.readFromJSONObject(config.toJSONObject());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return copy;
        }
    }
}
