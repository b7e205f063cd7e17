package com.r2.diablo.arch.component.hradapter.model;

/**
 * A list entry that carries its view type; holders get the entry, not the wrapper.
 */
public interface TypeItem<T> {

    T getEntry();

    int getItemType();
}
