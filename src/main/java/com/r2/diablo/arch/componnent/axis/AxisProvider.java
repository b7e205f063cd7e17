package com.r2.diablo.arch.componnent.axis;

/**
 * Builds the implementation of an axis point (an API interface), as generated binders do.
 */
public interface AxisProvider<T> {

    T buildAxisPoint(Class<T> axisPoint);

    /** The implementation's fully qualified class name. */
    String getAxisPointName();
}
