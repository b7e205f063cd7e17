package com.calvitia.sdk.server.virtualservice.pm.installer;

import android.content.pm.PackageInstaller;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * State of an install session of the virtual package installer (PackageInstallerSession
 * generateInfo); toSystemSessionInfo gives the platform's form for the app.
 */
public class SessionInfo implements Parcelable {
    public int sessionId;
    public String installerPackageName;
    public String resolvedBaseCodePath;
    public float progress;
    public boolean sealed;
    public boolean active;
    public int mode;
    public long sizeBytes;
    public String appPackageName;
    public Bitmap appIcon;
    public String appLabel;
    public int parentSessionId;
    public boolean isStaged;
    public boolean isMultiPackage;
    public boolean isCommitted;
    public int[] childSessionIds;

    public SessionInfo() {
    }

    protected SessionInfo(Parcel in) {
        sessionId = in.readInt();
        installerPackageName = in.readString();
        resolvedBaseCodePath = in.readString();
        progress = in.readFloat();
        sealed = in.readInt() != 0;
        active = in.readInt() != 0;
        mode = in.readInt();
        sizeBytes = in.readLong();
        appPackageName = in.readString();
        appIcon = in.readParcelable(Bitmap.class.getClassLoader());
        appLabel = in.readString();
        parentSessionId = in.readInt();
        isStaged = in.readInt() != 0;
        isMultiPackage = in.readInt() != 0;
        isCommitted = in.readInt() != 0;
        childSessionIds = in.createIntArray();
    }

    public PackageInstaller.SessionInfo toSystemSessionInfo() {
        PackageInstaller.SessionInfo info = new PackageInstaller.SessionInfo();
        info.sessionId = sessionId;
        info.installerPackageName = installerPackageName;
        info.resolvedBaseCodePath = resolvedBaseCodePath;
        info.progress = progress;
        info.sealed = sealed;
        info.active = active;
        info.mode = mode;
        info.sizeBytes = sizeBytes;
        info.appPackageName = appPackageName;
        info.appIcon = appIcon;
        info.appLabel = appLabel;
        info.parentSessionId = parentSessionId;
        info.isStaged = isStaged;
        info.isMultiPackage = isMultiPackage;
        info.isCommitted = isCommitted;
        info.childSessionIds = childSessionIds;
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sessionId);
        dest.writeString(installerPackageName);
        dest.writeString(resolvedBaseCodePath);
        dest.writeFloat(progress);
        dest.writeInt(sealed ? 1 : 0);
        dest.writeInt(active ? 1 : 0);
        dest.writeInt(mode);
        dest.writeLong(sizeBytes);
        dest.writeString(appPackageName);
        dest.writeParcelable(appIcon, flags);
        dest.writeString(appLabel);
        dest.writeInt(parentSessionId);
        dest.writeInt(isStaged ? 1 : 0);
        dest.writeInt(isMultiPackage ? 1 : 0);
        dest.writeInt(isCommitted ? 1 : 0);
        dest.writeIntArray(childSessionIds);
    }

    public static final Creator<SessionInfo> CREATOR = new Creator<SessionInfo>() {
        @Override
        public SessionInfo createFromParcel(Parcel in) {
            return new SessionInfo(in);
        }

        @Override
        public SessionInfo[] newArray(int size) {
            return new SessionInfo[size];
        }
    };
}
