/*
 * Moves a list of UsageStats through a Parcel. writeToParcel writes the inherited value list, and
 * CREATOR rebuilds it through the Parcel constructor.
 */
package com.r2.diablo.oneprivacy.info.dto;

import android.app.usage.UsageStats;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * <code>List</code> wrapper which implements the {@link Parcelable} interface.
 */
public class UsageStatsList extends ParcelableList<UsageStats> implements Parcelable {

    public UsageStatsList() {
        super();
    }



    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeTypedList(value);
    }


    public UsageStatsList(Parcel in) {
        // Reads back exactly what writeToParcel wrote, element by element with UsageStats.CREATOR;
        // a null list comes back as null.
        value = in.createTypedArrayList(UsageStats.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UsageStatsList> CREATOR = new Creator<UsageStatsList>() {
        @Override
        public UsageStatsList createFromParcel(final Parcel in) {
            return new UsageStatsList(in);
        }

        @Override
        public UsageStatsList[] newArray(final int size) {
            return new UsageStatsList[size];
        }
    };
}
