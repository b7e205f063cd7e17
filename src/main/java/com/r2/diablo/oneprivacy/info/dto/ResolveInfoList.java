/*
 * Moves a list of ResolveInfo through a Parcel. writeToParcel writes the inherited value list, and
 * CREATOR rebuilds it through the Parcel constructor.
 */
package com.r2.diablo.oneprivacy.info.dto;

import android.content.pm.ResolveInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * <code>List</code> wrapper which implements the {@link Parcelable} interface.
 */
public class ResolveInfoList extends ParcelableList<ResolveInfo> implements Parcelable {

    public ResolveInfoList() {

    }



    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeTypedList(value);
    }


    public ResolveInfoList(Parcel in) {
        // Reads back exactly what writeToParcel wrote, element by element with
        // ResolveInfo.CREATOR; a null list comes back as null.
        value = in.createTypedArrayList(ResolveInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResolveInfoList> CREATOR = new Creator<ResolveInfoList>() {
        @Override
        public ResolveInfoList createFromParcel(final Parcel in) {
            return new ResolveInfoList(in);
        }

        @Override
        public ResolveInfoList[] newArray(final int size) {
            return new ResolveInfoList[size];
        }
    };
}
