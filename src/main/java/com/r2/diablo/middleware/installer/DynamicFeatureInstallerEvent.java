package com.r2.diablo.middleware.installer;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of a bundle install: whether it worked, the modules, and a message when it failed.
 */
public class DynamicFeatureInstallerEvent implements Serializable, Parcelable {

    private boolean success;
    private ArrayList<String> modules = new ArrayList<>();
    private String message;
    /** Result code: 0 when installed, negative for a failure (-1 install failed). */
    private int code;

    public DynamicFeatureInstallerEvent() {
    }

    protected DynamicFeatureInstallerEvent(Parcel in) {
        success = in.readInt() != 0;
        modules = in.createStringArrayList();
        message = in.readString();
        code = in.readInt();
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<String> getModules() {
        return modules;
    }

    public void setModules(List<String> modules) {
        this.modules = modules == null ? new ArrayList<String>() : new ArrayList<>(modules);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(success ? 1 : 0);
        dest.writeStringList(modules);
        dest.writeString(message);
        dest.writeInt(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DynamicFeatureInstallerEvent> CREATOR = new Creator<DynamicFeatureInstallerEvent>() {
        @Override
        public DynamicFeatureInstallerEvent createFromParcel(Parcel in) {
            return new DynamicFeatureInstallerEvent(in);
        }

        @Override
        public DynamicFeatureInstallerEvent[] newArray(int size) {
            return new DynamicFeatureInstallerEvent[size];
        }
    };

    @Override
    public String toString() {
        return "DynamicFeatureInstallerEvent{success=" + success + ", modules=" + modules + ", message=" + message + ", code=" + code + "}";
    }
}
