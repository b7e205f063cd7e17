/*
 * Carries one receiver's ActivityInfo together with its IntentFilters across a Parcel.
 * writeToParcel writes the ActivityInfo first and then the filter list, and the Parcel constructor
 * reads them back in that same order. CREATOR rebuilds instances by passing the Parcel to that
 * constructor through readInfo. The static counters sGuard and sIndex are only ever set to values
 * reduced modulo 128, and none of the parcel methods read them to decide what gets written or
 * read.
 */
package com.calvitia.sdk.server.virtualservice.pm;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ReceiverInfo implements Parcelable {
    private static int sGuard;
    public ActivityInfo activityInfo;
    /**
     * Stored by reference, not copied, so changes the caller makes to the list after construction
     * show through here and in the next writeToParcel.
     */
    public List<IntentFilter> filters;
    private static int sIndex = 1;
    /**
     * createFromParcel builds the object through readInfo, so the field order is fixed by the
     * Parcel constructor. newArray goes through newInfoArray, which returns an array of the
     * requested size with every slot null.
     */
    public static final Parcelable.Creator<ReceiverInfo> CREATOR = new Parcelable.Creator() {
        private static int sCreatorGuard;
        private static int sCreatorIndex = 1;

        public ReceiverInfo readInfo(Parcel parcel) {
            ReceiverInfo info = new ReceiverInfo(parcel);
            int next = sCreatorGuard + 35;
            sCreatorIndex = next % 128;
            int check = next % 2;
            return info;
        }

        public ReceiverInfo[] newInfoArray(int size) {
            int guard = sCreatorGuard;
            int next = guard + 99;
            sCreatorIndex = next % 128;
            int check = next % 2;
            ReceiverInfo[] infos = new ReceiverInfo[size];
            int next2 = guard + 67;
            sCreatorIndex = next2 % 128;
            if ((next2 % 2 == 0 ? 1 : 0) != 0) {
                try {
                    int unused = 96 / 0;
                    return infos;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return infos;
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            int next = sCreatorGuard + 113;
            sCreatorIndex = next % 128;
            int check = next % 2;
            ReceiverInfo info = readInfo(parcel);
            int next2 = sCreatorGuard + 57;
            sCreatorIndex = next2 % 128;
            if ((next2 % 2 == 0 ? 83 : 42) == 42) {
                return info;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }

        @Override
        public Object[] newArray(int size) {
            int next = sCreatorGuard + 75;
            sCreatorIndex = next % 128;
            int check = next % 2 == 0 ? 9 : 2;
            ReceiverInfo[] infos = newInfoArray(size);
            if (check != 2) {
                try {
                    int unused = 49 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            }
            int next2 = sCreatorIndex + 17;
            sCreatorGuard = next2 % 128;
            int check2 = next2 % 2;
            return infos;
        }
    };

    static {
        int next = sGuard + 17;
        sIndex = next % 128;
        int check = next % 2;
    }

    @Override
    public int describeContents() {
        int next = sIndex + 115;
        sGuard = next % 128;
        int check = next % 2;
        return 0;
    }

    public ReceiverInfo(ActivityInfo activityInfo, List<IntentFilter> list) {
        this.activityInfo = activityInfo;
        this.filters = list;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int next = sGuard + 41;
        sIndex = next % 128;
        int check = next % 2;
        // This order must stay in step with the Parcel constructor, which reads the ActivityInfo
        // first and then the list; swapping either side would misread the stream.
        parcel.writeParcelable(this.activityInfo, flags);
        parcel.writeTypedList(this.filters);
        int next2 = sGuard + 37;
        sIndex = next2 % 128;
        int check2 = next2 % 2;
    }

    public ReceiverInfo(Parcel parcel) {
        // The ActivityInfo class loader is passed so that readParcelable can find the concrete
        // class and its creator when unmarshalling.
        this.activityInfo = (ActivityInfo) parcel.readParcelable(ActivityInfo.class.getClassLoader());
        this.filters = parcel.createTypedArrayList(IntentFilter.CREATOR);
    }
}
