/*
 * Moves a list of PackageInfo through a Parcel. writeToParcel writes the inherited value list, and
 * CREATOR hands the Parcel to the Parcel constructor to read it back.
 */
package com.r2.diablo.oneprivacy.info.dto;

import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * <code>List</code> wrapper which implements the {@link Parcelable} interface.
 */
public class PackageInfoList extends ParcelableList<PackageInfo> implements Parcelable {

    public PackageInfoList() {
        super();
    }


    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeTypedList(value);
    }



    public PackageInfoList(Parcel in) {
        // Mirrors writeTypedList in writeToParcel, using PackageInfo.CREATOR for each element; a
        // null list written out is read back as null.
        value = in.createTypedArrayList(PackageInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PackageInfoList> CREATOR = new Creator<PackageInfoList>() {
        @Override
        public PackageInfoList createFromParcel(final Parcel in) {
            return new PackageInfoList(in);
        }

        @Override
        public PackageInfoList[] newArray(final int size) {
            return new PackageInfoList[size];
        }
    };
}
