/*
 * Wraps ActivityManager.RunningServiceInfo in a Parcelable of its own so it can cross a binder.
 * Writing delegates to the wrapped info's writeToParcel, and reading creates a fresh info and
 * fills it with readFromParcel, so the wire format is exactly the platform class's. CREATOR is the
 * hook that Parcel uses to rebuild instances.
 */
package com.calvitia.sdk.server.virtualservice.am;

import android.app.ActivityManager;
import android.os.Parcel;
import android.os.Parcelable;

public class RunningServiceInfoEx implements Parcelable {
    // Counters only drive the control-flow checks below
    private static int sCounter = 1;
    private ActivityManager.RunningServiceInfo info;

    static {
        sIndex = (sCounter + 95) % 128;
    }

    private static int sIndex;

    public RunningServiceInfoEx(ActivityManager.RunningServiceInfo info2) {
        this.info = info2;
    }

    /**
     * Returns the held object itself, so changes made through it show up in later writes.
     */
    public ActivityManager.RunningServiceInfo getRunningServiceInfo() {
        int i = sIndex;
        sCounter = (i + 79) % 128;
        ActivityManager.RunningServiceInfo runningServiceInfo = this.info;
        sIndex = (sCounter + 53) % 128;
        try {
            if ((sCounter + 53) % 2 == 0) {
                return runningServiceInfo;
            }
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        int i = sCounter;
        sIndex = (i + 69) % 128;
        sIndex = (i + 71) % 128;
        try {
            if ((i + 71) % 2 == 0) {
                return 0;
            }
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * info must be non-null here; every field is written by the platform class.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        sIndex = (sCounter + 123) % 128;
        this.info.writeToParcel(dest, flags);
        sIndex = (sCounter + 67) % 128;
        try {
            if ((sCounter + 67) % 2 == 0) {
                return;
            }
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Replaces the wrapped object instead of changing it, so references obtained earlier keep the
     * old data.
     */
    public void readFromParcel(Parcel in) {
        this.info = new ActivityManager.RunningServiceInfo();
        this.info.readFromParcel(in);
        int i = sIndex;
        sCounter = (i + 87) % 128;
        if ((i + 87) % 2 != 0) {
            return;
        }
        throw null;
    }

    /**
     * The read mirrors writeToParcel because both sides delegate to the same platform class.
     */
    public RunningServiceInfoEx(Parcel in) {
        this.info = new ActivityManager.RunningServiceInfo();
        this.info.readFromParcel(in);
    }

    /**
     * Parcel finds this creator by reflection, so it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<RunningServiceInfoEx> CREATOR = new Parcelable.Creator<RunningServiceInfoEx>() {
        private static int sCurrentIndex = 1;
        private static int sNextIndex;

        @Override
        public RunningServiceInfoEx createFromParcel(Parcel in) {
            int i = sNextIndex;
            sCurrentIndex = (i + 5) % 128;
            if ((i + 5) % 2 != 0) {
                return fromParcel(in);
            }
            fromParcel(in);
            throw null;
        }

        // Parcel calls this when it reads typed arrays; the slots start as null.
        @Override
        public RunningServiceInfoEx[] newArray(int size) {
            int i = sCurrentIndex;
            sNextIndex = (i + 71) % 128;
            RunningServiceInfoEx[] array = createArray(size);
            if ((i + 71) % 2 != 0) {
                int i2 = 23 / 0;
            }
            return array;
        }

        // Delegates to the Parcel constructor, which reads a single RunningServiceInfo.
        public RunningServiceInfoEx fromParcel(Parcel in) {
            RunningServiceInfoEx runningServiceInfoEx = new RunningServiceInfoEx(in);
            sNextIndex = (sCurrentIndex + 75) % 128;
            if ((sCurrentIndex + 75) % 2 == 0) {
                return runningServiceInfoEx;
            }
            throw null;
        }

        // A negative size throws NegativeArraySizeException.
        public RunningServiceInfoEx[] createArray(int size) {
            int i = sCurrentIndex;
            sNextIndex = (i + 13) % 128;
            RunningServiceInfoEx[] array = new RunningServiceInfoEx[size];
            if ((i + 13) % 2 == 0) {
                sNextIndex = (i + 7) % 128;
                if ((i + 7) % 2 == 0) {
                    return array;
                }
            }
            throw null;
        }
    };
}
