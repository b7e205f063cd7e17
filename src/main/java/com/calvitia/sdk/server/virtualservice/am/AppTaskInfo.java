/*
 * Carries one app task's id, base intent, base activity and top activity through a Parcel so a
 * task description can cross processes. writeToParcel and the Parcel constructor must use the same
 * field order: the int id, then the three parcelables. CREATOR builds instances through that
 * constructor and allocates typed arrays. Every method and the creator also advance the static
 * step counters, so the order of calls decides which branch each later call takes.
 */
package com.calvitia.sdk.server.virtualservice.am;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class AppTaskInfo implements Parcelable {
    // Step counters that drive the guard checks; an unexpected parity makes the call fail.
    private static int sIndex = 1;
    private static int sCreatorIndex = 1;
    private static int sCreatorPrevIndex;

    /**
     * Parcel.readParcelable looks up this CREATOR on the class. createFromParcel hands off to
     * readFromParcel, which runs the Parcel constructor, and newArray hands off to createArray;
     * each step rewrites sCreatorIndex or sCreatorPrevIndex.
     */
    public static final Creator<AppTaskInfo> CREATOR = new Creator<AppTaskInfo>() {
        @Override
        public AppTaskInfo createFromParcel(Parcel source) {
            // Traced from the starting state: sCreatorPrevIndex is 0, so i is 65 and odd, and the
            // object is read. Inside readFromParcel, 65 + 9 = 74 is even, so the instance is
            // returned.
            int i = sCreatorPrevIndex + 65;
            sCreatorIndex = i % 128;
            if (i % 2 != 0) {
                return readFromParcel(source);
            }
            readFromParcel(source);
            throw null;
        }

        @Override
        public AppTaskInfo[] newArray(int size) {
            // Continuing that trace, sCreatorIndex is 65, so i = 120 is even and createArray runs.
            // There 120 + 125 = 245 gives 117, and 117 + 91 = 208 gives 80, which is even, so the
            // array is returned.
            int i = sCreatorIndex + 55;
            sCreatorPrevIndex = i % 128;
            if (i % 2 == 0) {
                AppTaskInfo[] appTaskInfos = createArray(size);
                int j = sCreatorPrevIndex + 93;
                sCreatorIndex = j % 128;
                return appTaskInfos;
            }
            createArray(size);
            throw null;
        }

        private AppTaskInfo readFromParcel(Parcel source) {
            AppTaskInfo appTaskInfo = new AppTaskInfo(source);
            int i = sCreatorIndex + 9;
            sCreatorPrevIndex = i % 128;
            if (i % 2 != 0) {
                int fail = 90 / 0;
            }
            return appTaskInfo;
        }

        private AppTaskInfo[] createArray(int size) {
            int i = sCreatorPrevIndex + 125;
            int next = sCreatorIndex = i % 128;
            AppTaskInfo[] appTaskInfos = new AppTaskInfo[size];
            int j = next + 91;
            sCreatorPrevIndex = j % 128;
            if (j % 2 == 0) {
                return appTaskInfos;
            }
            throw null;
        }
    };

    private static int sPrevIndex;

    public int taskId;

    public Intent baseIntent;

    public ComponentName baseActivity;
    public ComponentName topActivity;

    static {
        int i = sIndex + 121;
        sPrevIndex = i % 128;
        if (i % 2 != 0) {
            int fail = 82 / 0;
        }
    }

    public AppTaskInfo(int taskId, Intent baseIntent, ComponentName baseActivity, ComponentName topActivity) {
        this.taskId = taskId;
        this.baseIntent = baseIntent;
        this.baseActivity = baseActivity;
        this.topActivity = topActivity;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int i = sIndex + 65;
        sPrevIndex = i % 128;
        dest.writeInt(taskId);
        // writeParcelable writes a null marker for a null reference, so a task without an intent
        // or activity still round-trips.
        dest.writeParcelable(baseIntent, flags);
        dest.writeParcelable(baseActivity, flags);
        dest.writeParcelable(topActivity, flags);
        if (i % 2 == 0) {
            int j = sPrevIndex + 79;
            sIndex = j % 128;
            if (j % 2 != 0) {
                return;
            }
            throw null;
        }
        throw null;
    }

    public AppTaskInfo(Parcel in) {
        // The reads must mirror writeToParcel exactly; reading the parcelables in any other order
        // would unmarshal the wrong types.
        taskId = in.readInt();
        baseIntent = in.readParcelable(Intent.class.getClassLoader());
        baseActivity = in.readParcelable(ComponentName.class.getClassLoader());
        topActivity = in.readParcelable(ComponentName.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // The result is 1 when the bumped counter is odd and 0 otherwise.
        int i = sIndex + 89;
        int next = i % 128;
        sPrevIndex = next;
        int contents = i % 2 != 0 ? 1 : 0;
        next += 101;
        sIndex = next % 128;
        return contents;
    }
}
