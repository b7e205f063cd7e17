/*
 * Wraps a platform JobWorkItem so it can travel as its own Parcelable. The item is held in one
 * field, written as a nested parcelable and read back with the platform class's class loader.
 * CREATOR's createFromParcel and newArray hand off to create and createArray. Those build the
 * wrapper through the Parcel constructor or allocate an empty array. The class and CREATOR each
 * keep static branch counters that their methods advance.
 */
package com.calvitia.sdk.server.virtualservice.job;

import android.os.Parcel;
import android.os.Parcelable;

public class JobWorkItem implements Parcelable {

    // Branch counters used by the control-flow checks below.
    private static int flowSeed = 1;
    private static int flowState;
    /**
     * Stays null when the no-argument constructor is used and setItem is never called;
     * writeToParcel then writes a null parcelable, which readParcelable gives back as null.
     */
    private android.app.job.JobWorkItem workItem;

    static {
        int next = flowSeed + 53;
        flowState = next % 128;
        int parity = next % 2;
    }

    public JobWorkItem() {
    }

    public android.app.job.JobWorkItem getItem() {
        int next = flowSeed + 109;
        int state = flowState = next % 128;
        int parity = next % 2;
        android.app.job.JobWorkItem jobWorkItem = this.workItem;
        int after = state + 5;
        flowSeed = after % 128;
        if ((after % 2 == 0 ? 0 : 1) != 0) {
            return jobWorkItem;
        }
        try {
            int quotient = 41 / 0;
            return jobWorkItem;
        } catch (Throwable th) {
            throw th;
        }
    }

    public void setItem(android.app.job.JobWorkItem item) {
        int seed = flowSeed;
        int next = seed + 43;
        flowState = next % 128;
        int parity = next % 2;
        this.workItem = item;
        int after = seed + 41;
        flowState = after % 128;
        int afterParity = after % 2;
    }

    public JobWorkItem(android.app.job.JobWorkItem workItem) {
        this.workItem = workItem;
    }

    public JobWorkItem(Parcel parcel) {
        // Loads with the class loader of android.app.job.JobWorkItem so the nested item is rebuilt
        // as the platform type; the cast requires the parcel to hold that type or null.
        this.workItem = (android.app.job.JobWorkItem) parcel.readParcelable(
                android.app.job.JobWorkItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        int state = flowState;
        int next = state + 103;
        flowSeed = next % 128;
        int parity = next % 2;
        int after = state + 67;
        flowSeed = after % 128;
        if ((after % 2 == 0 ? 68 : 24) == 24) {
            // Returns 0, declaring no special contents such as file descriptors in the flattened
            // wrapper.
            return 0;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int next = flowState + 75;
        flowSeed = next % 128;
        if ((next % 2 == 0 ? 83 : 35) == 35) {
            // Passes the caller's flags through unchanged to the nested item's own flattening.
            dest.writeParcelable(this.workItem, flags);
            return;
        }
        dest.writeParcelable(this.workItem, flags);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public static final Parcelable.Creator<JobWorkItem> CREATOR = new Parcelable.Creator() {
        private static int flowState;
        private static int flowSeed = 1;

        public JobWorkItem create(Parcel parcel) {
            // Reads the nested item through the Parcel constructor before any counter is touched.
            JobWorkItem jobWorkItem = new JobWorkItem(parcel);
            int next = flowSeed + 55;
            flowState = next % 128;
            int parity = next % 2;
            return jobWorkItem;
        }

        public JobWorkItem[] createArray(int size) {
            int next = flowSeed + 41;
            int state = flowState = next % 128;
            int parity = next % 2;
            // Allocates size empty slots; a negative size makes the allocation throw.
            JobWorkItem[] jobWorkItemArr = new JobWorkItem[size];
            int after = state + 51;
            flowSeed = after % 128;
            if ((after % 2 == 0 ? 1 : 0) != 1) {
                return jobWorkItemArr;
            }
            try {
                int quotient = 77 / 0;
                return jobWorkItemArr;
            } catch (Throwable e) {
                throw e;
            }
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            int next = flowState + 103;
            flowSeed = next % 128;
            int parity = next % 2;
            // Hands off to create, so both entry points build the wrapper the same way.
            JobWorkItem create = create(parcel);
            int after = flowSeed + 31;
            flowState = after % 128;
            if ((after % 2 != 0 ? 59 : 36) != 59) {
                return create;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }

        @Override
        public Object[] newArray(int size) {
            int next = flowSeed + 27;
            flowState = next % 128;
            int parity = next % 2;
            JobWorkItem[] createArray = createArray(size);
            int after = flowState + 53;
            flowSeed = after % 128;
            int afterParity = after % 2;
            return createArray;
        }
    };
}
