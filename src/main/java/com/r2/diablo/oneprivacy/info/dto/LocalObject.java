package com.r2.diablo.oneprivacy.info.dto;

/**
 * A value kept in local storage in a wrapped form; getValue gives back the value itself.
 */
public interface LocalObject<T> {

    T getValue();
}
