package com.calvitia.sdk.server.virtualservice.pm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of parcelables of one class sent in one parcel: the count, the creator of the first
 * item (writeItem(Object, Parcel)), then the body of every item (writeItem(Object, Parcel, int)).
 * The subclass writes and reads the creator and the bodies.
 */
public abstract class BaseParcelableList implements Parcelable {
    private final List items;
    private int mode;

    public BaseParcelableList(List list) {
        this.items = list;
    }

    public BaseParcelableList(Parcel parcel, ClassLoader classLoader) {
        int count = parcel.readInt();
        this.items = new ArrayList(count);
        if (count <= 0) {
            return;
        }
        Parcelable.Creator<?> creator = readCreator(parcel, classLoader);
        for (int i = 0; i < count; i++) {
            Object item = creator instanceof Parcelable.ClassLoaderCreator
                    ? ((Parcelable.ClassLoaderCreator<?>) creator).createFromParcel(parcel, classLoader)
                    : creator.createFromParcel(parcel);
            items.add(item);
        }
    }

    /**
     * Mode as set by the callers; the whole list is always written inline.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public List getItems() {
        return items;
    }

    /** Writes the creator of the item's class. */
    public abstract void writeItem(Object item, Parcel parcel);

    /** Writes the body of the item. */
    public abstract void writeItem(Object item, Parcel parcel, int flags);

    public abstract Parcelable.Creator<?> readCreator(Parcel parcel, ClassLoader classLoader);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int count = items.size();
        parcel.writeInt(count);
        if (count <= 0) {
            return;
        }
        writeItem(items.get(0), parcel);
        for (int i = 0; i < count; i++) {
            writeItem(items.get(i), parcel, flags);
        }
    }
}
