package com.calvitia.sdk.server.virtualservice.pm.installer;

import android.content.ComponentName;
import android.content.pm.DataLoaderParams;
import android.content.pm.PackageInstaller;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parameters of an install session of the virtual package installer, taken from the platform's
 * PackageInstaller.SessionParams (fromSystem).
 */
public class SessionParams implements Parcelable {
    public int mode;
    public int installFlags;
    public int installLocation;
    public long sizeBytes;
    public String appPackageName;
    public Bitmap appIcon;
    public String appLabel;
    /** Folder beside the stage directory that holds the sessions' app metadata. */
    public String metadataDirName;
    public boolean isMultiPackage;
    public boolean isStaged;
    public DataLoaderParams dataLoaderParams;

    public SessionParams(int mode) {
        this.mode = mode;
    }

    protected SessionParams(Parcel in) {
        mode = in.readInt();
        installFlags = in.readInt();
        installLocation = in.readInt();
        sizeBytes = in.readLong();
        appPackageName = in.readString();
        appIcon = in.readParcelable(Bitmap.class.getClassLoader());
        appLabel = in.readString();
        metadataDirName = in.readString();
        isMultiPackage = in.readInt() != 0;
        isStaged = in.readInt() != 0;
        if (in.readInt() != 0) {
            int type = in.readInt();
            ComponentName component = in.readParcelable(ComponentName.class.getClassLoader());
            dataLoaderParams = new DataLoaderParams(type, component, in.readString());
        }
    }

    public static SessionParams fromSystem(PackageInstaller.SessionParams params) {
        SessionParams result = new SessionParams(params.mode);
        result.installFlags = params.installFlags;
        result.installLocation = params.installLocation;
        result.sizeBytes = params.sizeBytes;
        result.appPackageName = params.appPackageName;
        result.appIcon = params.appIcon;
        result.appLabel = params.appLabel;
        result.isMultiPackage = params.isMultiPackage;
        result.isStaged = params.isStaged;
        if (Build.VERSION.SDK_INT >= 30) {
            result.dataLoaderParams = params.dataLoaderParams;
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeInt(installFlags);
        dest.writeInt(installLocation);
        dest.writeLong(sizeBytes);
        dest.writeString(appPackageName);
        dest.writeParcelable(appIcon, flags);
        dest.writeString(appLabel);
        dest.writeString(metadataDirName);
        dest.writeInt(isMultiPackage ? 1 : 0);
        dest.writeInt(isStaged ? 1 : 0);
        dest.writeInt(dataLoaderParams != null ? 1 : 0);
        if (dataLoaderParams != null) {
            dest.writeInt(dataLoaderParams.getType());
            dest.writeParcelable(dataLoaderParams.getComponentName(), flags);
            dest.writeString(dataLoaderParams.getArguments());
        }
    }

    public static final Creator<SessionParams> CREATOR = new Creator<SessionParams>() {
        @Override
        public SessionParams createFromParcel(Parcel in) {
            return new SessionParams(in);
        }

        @Override
        public SessionParams[] newArray(int size) {
            return new SessionParams[size];
        }
    };
}
