/*
 * Moves a list of running process entries through a Parcel. It can wrap an existing list passed to
 * the superclass, writes the inherited value list in writeToParcel, and rebuilds it through
 * CREATOR and the Parcel constructor.
 */
package com.r2.diablo.oneprivacy.info.dto;

import android.app.ActivityManager;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * <code>List</code> wrapper which implements the {@link Parcelable} interface.
 */
public class RunningAppProcessInfoList extends ParcelableList<ActivityManager.RunningAppProcessInfo>
        implements Parcelable {

    public RunningAppProcessInfoList() {
        super();
    }

    /**
     * Hands the given list to the superclass constructor; what the superclass does with it is
     * decided there.
     */
    public RunningAppProcessInfoList(final List<ActivityManager.RunningAppProcessInfo> value) {
        super(value);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeTypedList(value);
    }

    public RunningAppProcessInfoList(Parcel in) {
        // Must read in the same typed-list layout that writeToParcel writes, using the entry
        // type's own CREATOR; a null list comes back as null.
        value = in.createTypedArrayList(ActivityManager.RunningAppProcessInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RunningAppProcessInfoList> CREATOR = new Creator<RunningAppProcessInfoList>() {
        @Override
        public RunningAppProcessInfoList createFromParcel(final Parcel in) {
            return new RunningAppProcessInfoList(in);
        }

        @Override
        public RunningAppProcessInfoList[] newArray(final int size) {
            return new RunningAppProcessInfoList[size];
        }
    };
}
