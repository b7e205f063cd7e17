/*
 * Parcelable store of per-section count maps, keyed by the section number as a string, plus the
 * highest section marked as reported. Sections up to lastSection count as already reported, so
 * marking one section also covers every earlier one.
 */
package com.r2.diablo.oneprivacy.proxy.stat;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class SectionMapParcelable implements Parcelable {

    public long lastSection = -1;
    public Bundle mMap;


    public SectionMapParcelable() {
        mMap = new Bundle();
    }

    public SectionMapParcelable(Parcel in) {
        // Fields are read in the order writeToParcel writes them, lastSection then the Bundle, so
        // both methods must change together.
        lastSection = in.readLong();
        mMap = in.readBundle(getClass().getClassLoader());
    }

    public static final Creator<SectionMapParcelable> CREATOR = new Creator<SectionMapParcelable>() {
        @Override
        public SectionMapParcelable createFromParcel(Parcel in) {
            return new SectionMapParcelable(in);
        }

        @Override
        public SectionMapParcelable[] newArray(int size) {
            return new SectionMapParcelable[size];
        }
    };

    public MapParcelable get(Long section) {
        // Section 5 is stored under key "5", and a missing section returns null.
        return mMap.getParcelable(String.valueOf(section));
    }

    public void put(Long section, MapParcelable mapParcelable) {
        mMap.putParcelable(String.valueOf(section), mapParcelable);
    }

    public boolean contains(Long section) {
        // A range check, not a set lookup. With lastSection 5, sections 3 and 5 are contained and
        // 6 is not. The initial -1 leaves every section of 0 or more uncontained.
        return section <= lastSection;
    }

    public boolean add(Long section) {
        // Overwrites rather than accumulates, so adding a lower section moves lastSection back.
        // The result is true in every case.
        lastSection = section;
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(lastSection);
        dest.writeBundle(mMap);
    }

    @Override
    public String toString() {
        return "SectionMapParcelable{" +
                "lastSection=" + lastSection +
                ", " + mMap +
                '}';
    }
}
