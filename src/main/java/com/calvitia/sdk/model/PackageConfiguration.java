package com.calvitia.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvitia.sdk.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of one host package in the virtual space: the class names of the delegates and
 * interceptors it plugs in (null: none), provider interceptors by authority, and ANR / native
 * crash tracing. Stored and sent as JSON.
 */
public class PackageConfiguration implements Parcelable {

    public static final PackageConfiguration DEFAULT_CONFIG = new Builder().build();

    private String deviceEnvOverriderClassName;
    private String activityCallbackDelegateClassName;
    private String eventInterceptorClassName;
    private String applicationLifecycleDelegateClassName;
    private String traceInterfaceClassName;
    private String intentInterceptorClassName;
    private String notificationInterceptorClassName;
    private Map<String, String> providerInterceptorClassNames = new HashMap<>();
    private boolean enableTraceAnr;
    private boolean enableTraceNativeCrash;

    public String getDeviceEnvOverriderClassName() {
        return deviceEnvOverriderClassName;
    }

    public String getActivityCallbackDelegateClassName() {
        return activityCallbackDelegateClassName;
    }

    public String getEventInterceptorClassName() {
        return eventInterceptorClassName;
    }

    public String getApplicationLifecycleDelegateClassName() {
        return applicationLifecycleDelegateClassName;
    }

    public String getTraceInterfaceClassName() {
        return traceInterfaceClassName;
    }

    public String getIntentInterceptorClassName() {
        return intentInterceptorClassName;
    }

    public String getNotificationInterceptorClassName() {
        return notificationInterceptorClassName;
    }

    public Map<String, String> getProviderInterceptorClassNames() {
        return providerInterceptorClassNames;
    }

    public boolean isEnableTraceAnr() {
        return enableTraceAnr;
    }

    public boolean isEnableTraceNativeCrash() {
        return enableTraceNativeCrash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonUtils.toJson(this));
    }

    public static final Creator<PackageConfiguration> CREATOR = new Creator<PackageConfiguration>() {
        @Override
        public PackageConfiguration createFromParcel(Parcel source) {
            return GsonUtils.toObject(source.readString(), PackageConfiguration.class);
        }

        @Override
        public PackageConfiguration[] newArray(int size) {
            return new PackageConfiguration[size];
        }
    };

    @Override
    public String toString() {
        return GsonUtils.toJson(this);
    }

    public static final class Builder {
        private final PackageConfiguration config = new PackageConfiguration();

        public Builder setDeviceEnvOverriderClassName(String name) {
            config.deviceEnvOverriderClassName = name;
            return this;
        }

        public Builder setActivityCallbackDelegateClassName(String name) {
            config.activityCallbackDelegateClassName = name;
            return this;
        }

        public Builder setEventInterceptorClassName(String name) {
            config.eventInterceptorClassName = name;
            return this;
        }

        public Builder setApplicationLifecycleDelegateClassName(String name) {
            config.applicationLifecycleDelegateClassName = name;
            return this;
        }

        public Builder setTraceInterfaceClassName(String name) {
            config.traceInterfaceClassName = name;
            return this;
        }

        public Builder setIntentInterceptorClassName(String name) {
            config.intentInterceptorClassName = name;
            return this;
        }

        public Builder setNotificationInterceptorClassName(String name) {
            config.notificationInterceptorClassName = name;
            return this;
        }

        public Builder putProviderInterceptorClassName(String authority, String name) {
            config.providerInterceptorClassNames.put(authority, name);
            return this;
        }

        public Builder setEnableTraceAnr(boolean enable) {
            config.enableTraceAnr = enable;
            return this;
        }

        public Builder setEnableTraceNativeCrash(boolean enable) {
            config.enableTraceNativeCrash = enable;
            return this;
        }

        public PackageConfiguration build() {
            return GsonUtils.toObject(GsonUtils.toJson(config), PackageConfiguration.class);
        }
    }
}
