package com.ali.money.shield.sdk.cleaner.core;

import android.os.Parcel;
import android.os.Parcelable;

/** What was read from an installer file, and the result of its check (ApkManager.VERIFY_*). */
public class ApkEntity implements Parcelable {
    public int result;
    private String packageName;
    private String label;
    private String versionName;
    private int versionCode;
    /** the app's icon when it was read; not sent through a Parcel */
    private transient android.graphics.drawable.Drawable icon;

    public ApkEntity() {
    }

    protected ApkEntity(Parcel in) {
        result = in.readInt();
        packageName = in.readString();
        label = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
    }

    public static final Creator<ApkEntity> CREATOR = new Creator<ApkEntity>() {
        @Override
        public ApkEntity createFromParcel(Parcel in) {
            return new ApkEntity(in);
        }

        @Override
        public ApkEntity[] newArray(int size) {
            return new ApkEntity[size];
        }
    };

    /** takes the fields of another entity, or clears them for null (result is kept) */
    public void copy(ApkEntity other) {
        packageName = other == null ? null : other.packageName;
        label = other == null ? null : other.label;
        versionName = other == null ? null : other.versionName;
        versionCode = other == null ? 0 : other.versionCode;
        icon = other == null ? null : other.icon;
    }

    public android.graphics.drawable.Drawable getIcon() {
        return icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(result);
        dest.writeString(packageName);
        dest.writeString(label);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
    }
}
