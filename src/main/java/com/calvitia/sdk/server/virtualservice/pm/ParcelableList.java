/*
 * Carries a list of Parcelable items across a Parcel by plugging item-level hooks into
 * BaseParcelableList. For each item, one writeItem overload writes its creator through Ref_Parcel
 * and the other writes its fields with the given flags. When reading, readCreator fetches the
 * creator back with a class loader. CREATOR builds instances from a Parcel, passing its class
 * loader on, or null when none is given.
 */
package com.calvitia.sdk.server.virtualservice.pm;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvitia.sdk.reflect.android.os.Ref_Parcel;

import java.util.Collections;
import java.util.List;

public class ParcelableList<T extends Parcelable> extends BaseParcelableList {
    /**
     * Both createFromParcel forms end in the private Parcel constructor, and the plain form passes
     * a null loader.
     */
    public static final Parcelable.ClassLoaderCreator<ParcelableList> CREATOR = new Parcelable.ClassLoaderCreator<ParcelableList>() {

        @Override // android.os.Parcelable.Creator
        public ParcelableList[] newArray(int size) {
            return createArray(size);
        }

        @Override // android.os.Parcelable.Creator
        public ParcelableList createFromParcel(Parcel parcel) {
            return createList(parcel);
        }

        public ParcelableList createList(Parcel parcel) {
            return new ParcelableList(parcel, (ClassLoader) null);
        }

        public ParcelableList[] createArray(int size) {
            return new ParcelableList[size];
        }

        @Override // android.os.Parcelable.ClassLoaderCreator
        public ParcelableList createFromParcel(Parcel parcel, ClassLoader classLoader) {
            return createWithLoader(parcel, classLoader);
        }

        public ParcelableList createWithLoader(Parcel parcel, ClassLoader classLoader) {
            return new ParcelableList(parcel, classLoader);
        }
    };

    public static <T extends Parcelable> ParcelableList<T> empty() {
        // Each call builds a new list around Collections.emptyList(), and that list itself rejects
        // changes.
        return new ParcelableList<>(Collections.emptyList());
    }

    @Override // com.calvitia.sdk.server.virtualservice.pm.BaseParcelableList
    public void setMode(int mode) {
        super.setMode(mode);
    }

    @Override // com.calvitia.sdk.server.virtualservice.pm.BaseParcelableList
    public List getItems() {
        return super.getItems();
    }

    @Override // com.calvitia.sdk.server.virtualservice.pm.BaseParcelableList
    public void writeItem(Object item, Parcel parcel) {
        // Writes only the item's creator, via Ref_Parcel's writeParcelableCreator handle; the
        // item's data goes through the three-argument overload.
        writeCreator((T) item, parcel);
    }

    @Override // com.calvitia.sdk.server.virtualservice.pm.BaseParcelableList, android.os.Parcelable
    public int describeContents() {
        // ORs every item's flags, so any item reporting a file descriptor marks the whole list.
        // For example, items giving 0 and 1 yield 1, and an empty list yields 0.
        List items = getItems();
        int contents = 0;
        int index = 0;
        while (index < items.size()) {
            contents |= ((Parcelable) items.get(index)).describeContents();
            index++;
        }
        return contents;
    }

    @Override // com.calvitia.sdk.server.virtualservice.pm.BaseParcelableList, android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }

    public ParcelableList(List items) {
        super(items);
    }

    @Override // com.calvitia.sdk.server.virtualservice.pm.BaseParcelableList
    public void writeItem(Object item, Parcel parcel, int flags) {
        writeParcelable((T) item, parcel, flags);
    }

    public void writeCreator(T item, Parcel parcel) {
        Ref_Parcel.writeParcelableCreator.invoke(parcel, item);
    }

    @Override // com.calvitia.sdk.server.virtualservice.pm.BaseParcelableList
    public Parcelable.Creator<?> readCreator(Parcel parcel, ClassLoader classLoader) {
        // Reading counterpart of writeCreator. It resolves the creator through the given class
        // loader, which is null when CREATOR's one-argument form was used.
        return Ref_Parcel.readParcelableCreator.invoke(parcel, classLoader);
    }

    public void writeParcelable(T item, Parcel parcel, int flags) {
        // Writes just the item's fields with no creator in front, and the flags pass through
        // unchanged.
        item.writeToParcel(parcel, flags);
    }

    /**
     * Reached only through CREATOR, and the superclass constructor does the reading.
     */
    private ParcelableList(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
    }
}
