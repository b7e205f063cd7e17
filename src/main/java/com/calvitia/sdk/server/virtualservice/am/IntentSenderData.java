package com.calvitia.sdk.server.virtualservice.am;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Constructor;

/**
 * A pending intent that an app of the virtual space created: its owner package, the real target
 * intent, the host sender's token, the sender type (2 activity, 4 service, 5 foreground service),
 * the user and the flags used to fill in a sent intent.
 */
public class IntentSenderData implements Parcelable {

    public String packageName;
    /** The package that created the sender; the same as packageName. */
    public String owner;
    public Intent intent;
    public IBinder token;
    public int type;
    public int userId;
    public int fillInFlags;

    public IntentSenderData(String packageName, Intent intent, IBinder token, int type, int userId, int fillInFlags) {
        this.packageName = packageName;
        this.owner = packageName;
        this.intent = intent;
        this.token = token;
        this.type = type;
        this.userId = userId;
        this.fillInFlags = fillInFlags;
    }

    /**
     * Takes the target, type, user and flags of a newer record of the same sender.
     */
    public void update(IntentSenderData other) {
        this.packageName = other.packageName;
        this.owner = other.owner;
        this.intent = other.intent;
        this.type = other.type;
        this.userId = other.userId;
        this.fillInFlags = other.fillInFlags;
    }

    /**
     * The PendingIntent of a host sender token, through its hidden IIntentSender constructor;
     * null when that is not available.
     */
    public static PendingIntent getPendingIntent(IBinder token) {
        if (token == null) {
            return null;
        }
        try {
            Constructor<PendingIntent> constructor = PendingIntent.class.getDeclaredConstructor(IBinder.class);
            constructor.setAccessible(true);
            return constructor.newInstance(token);
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeParcelable(intent, flags);
        dest.writeStrongBinder(token);
        dest.writeInt(type);
        dest.writeInt(userId);
        dest.writeInt(fillInFlags);
    }

    public static final Creator<IntentSenderData> CREATOR = new Creator<IntentSenderData>() {
        @Override
        public IntentSenderData createFromParcel(Parcel source) {
            String packageName = source.readString();
            Intent intent = source.readParcelable(Intent.class.getClassLoader());
            IBinder token = source.readStrongBinder();
            return new IntentSenderData(packageName, intent, token, source.readInt(), source.readInt(), source.readInt());
        }

        @Override
        public IntentSenderData[] newArray(int size) {
            return new IntentSenderData[size];
        }
    };
}
