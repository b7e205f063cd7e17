package com.calvitia.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvitia.sdk.utils.GsonUtils;

import java.util.List;

/**
 * Settings of the whole virtual space: forced orientation and picture-in-picture of its
 * activities, how many processes are started ahead, whether install sessions are kept, and which
 * events are dispatched (null: all). Stored and sent as JSON.
 */
public class ConfigurationContext implements Parcelable {

    public static final ConfigurationContext DEFAULT_CONFIG = new Builder().build();

    /** -1 leaves each activity's own orientation. */
    private int forceOrientation = -1;
    private boolean forcePictureInPicture;
    private boolean keepPackageSessionCache;
    private int maxPreheatProcessCount = 1;
    private int[] subscribeEventTypes;
    private List<String> timelessAccountTypes;

    public int getForceOrientation() {
        return forceOrientation;
    }

    public boolean isForcePictureInPicture() {
        return forcePictureInPicture;
    }

    public boolean isKeepPackageSessionCache() {
        return keepPackageSessionCache;
    }

    public int getMaxPreheatProcessCount() {
        return maxPreheatProcessCount;
    }

    public int[] getSubscribeEventTypes() {
        return subscribeEventTypes;
    }

    /**
     * Account types whose auth tokens are cached without expiry; null when none are set.
     */
    public List<String> getTimelessAccountTypes() {
        return timelessAccountTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonUtils.toJson(this));
    }

    public static final Creator<ConfigurationContext> CREATOR = new Creator<ConfigurationContext>() {
        @Override
        public ConfigurationContext createFromParcel(Parcel source) {
            return GsonUtils.toObject(source.readString(), ConfigurationContext.class);
        }

        @Override
        public ConfigurationContext[] newArray(int size) {
            return new ConfigurationContext[size];
        }
    };

    @Override
    public String toString() {
        return GsonUtils.toJson(this);
    }

    public static final class Builder {
        private final ConfigurationContext config = new ConfigurationContext();

        public Builder setForceOrientation(int orientation) {
            config.forceOrientation = orientation;
            return this;
        }

        public Builder setForcePictureInPicture(boolean force) {
            config.forcePictureInPicture = force;
            return this;
        }

        public Builder setKeepPackageSessionCache(boolean keep) {
            config.keepPackageSessionCache = keep;
            return this;
        }

        public Builder setMaxPreheatProcessCount(int count) {
            config.maxPreheatProcessCount = count;
            return this;
        }

        public Builder setSubscribeEventTypes(int[] types) {
            config.subscribeEventTypes = types;
            return this;
        }

        public Builder setTimelessAccountTypes(List<String> types) {
            config.timelessAccountTypes = types;
            return this;
        }

        public ConfigurationContext build() {
            return GsonUtils.toObject(GsonUtils.toJson(config), ConfigurationContext.class);
        }
    }
}
