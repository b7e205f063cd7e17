package com.r2.diablo.oneprivacy.info.dto;

import java.util.List;

/**
 * Base of the Parcelable list wrappers that keep system info lists in local storage; subclasses
 * write and read value with the element type's CREATOR.
 */
public abstract class ParcelableList<T> implements LocalObject<List<T>> {

    protected List<T> value;

    public ParcelableList() {
    }

    public ParcelableList(List<T> value) {
        this.value = value;
    }

    @Override
    public List<T> getValue() {
        return value;
    }

    public void setValue(List<T> value) {
        this.value = value;
    }
}
