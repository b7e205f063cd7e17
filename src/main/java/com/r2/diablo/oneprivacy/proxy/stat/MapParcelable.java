/*
 * Parcelable wrapper around a Bundle of string-to-int counts that round-trips through a Parcel. An
 * optional callback runs after each put.
 */
package com.r2.diablo.oneprivacy.proxy.stat;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class MapParcelable implements Parcelable {

    public Bundle mMap;
    private Runnable changeRunnable;

    public MapParcelable() {
        mMap = new Bundle();
    }

    public MapParcelable(Parcel in) {
        // Uses this class's loader so the Bundle's contents can be unmarshalled. The single Bundle
        // written by writeToParcel is read back here, and changeRunnable is not restored.
        mMap = in.readBundle(getClass().getClassLoader());
    }

    public static final Creator<MapParcelable> CREATOR = new Creator<MapParcelable>() {
        @Override
        public MapParcelable createFromParcel(Parcel in) {
            return new MapParcelable(in);
        }

        @Override
        public MapParcelable[] newArray(int size) {
            return new MapParcelable[size];
        }
    };

    public int get(String key) {
        // A missing key reads as 0, so callers can increment a key without first putting it.
        return mMap.getInt(key);
    }

    public void put(String key, Integer sectionCount) {
        // The callback runs synchronously on the putting thread, after the value is stored.
        mMap.putInt(key, sectionCount);
        if (changeRunnable != null) {
            changeRunnable.run();
        }
    }

    public void setChangeRunnable(Runnable changeRunnable) {
        this.changeRunnable = changeRunnable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(mMap);
    }

    @Override
    public String toString() {
        return "MapParcelable{" +
                mMap.toString() +
                '}';
    }
}
