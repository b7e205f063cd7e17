package com.calvitia.sdk.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Turns parcelables into bytes (for storage or measuring) and bytes back into a parcel.
 */
public final class ParcelableUtils {

    private ParcelableUtils() {
    }

    /**
     * Writes the parcelable with its class name, so Parcel.readParcelable reads it back.
     */
    public static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(parcelable, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Writes only the parcelable's body, for a reader that knows its type.
     */
    public static byte[] marshallParcelable(Parcelable parcelable, int flags) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, flags);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Returns a parcel positioned at the start of the bytes, or null for no bytes. The caller
     * recycles it.
     */
    public static Parcel unmarshall(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        return parcel;
    }
}
