/*
 * Moves a list of ApplicationInfo through a Parcel. writeToParcel writes the inherited value list,
 * and CREATOR rebuilds an instance through the Parcel constructor.
 */
package com.r2.diablo.oneprivacy.info.dto;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * <code>List</code> wrapper which implements the {@link Parcelable} interface.
 */
public class ApplicationInfoList extends ParcelableList<ApplicationInfo>
        implements Parcelable {

    public ApplicationInfoList() {
        super();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Must stay paired with createTypedArrayList in the Parcel constructor so elements are
        // read in the layout they were written; a null list round-trips as null.
        dest.writeTypedList(value);
    }



    public static final Creator<ApplicationInfoList> CREATOR = new Creator<ApplicationInfoList>() {
        @Override
        public ApplicationInfoList createFromParcel(final Parcel in) {
            return new ApplicationInfoList(in);
        }

        @Override
        public ApplicationInfoList[] newArray(final int size) {
            return new ApplicationInfoList[size];
        }
    };

    public ApplicationInfoList(Parcel in) {
        value = in.createTypedArrayList(ApplicationInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
