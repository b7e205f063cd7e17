package com.r2.diablo.arch.component.hradapter.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A value with the view type it is shown with.
 */
public class TypeEntry<T> implements TypeItem<T> {

    private final T entry;
    private final int itemType;

    public TypeEntry(T entry, int itemType) {
        this.entry = entry;
        this.itemType = itemType;
    }

    public static <T> TypeEntry<T> toEntry(T entry, int itemType) {
        return new TypeEntry<>(entry, itemType);
    }

    /**
     * Every value of the list with the same type; a null list gives an empty one.
     */
    public static <T> List<TypeEntry<T>> toEntryList(List<? extends T> entries, int itemType) {
        List<TypeEntry<T>> result = new ArrayList<>();
        if (entries != null) {
            for (T entry : entries) {
                result.add(new TypeEntry<T>(entry, itemType));
            }
        }
        return result;
    }

    @Override
    public T getEntry() {
        return entry;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
