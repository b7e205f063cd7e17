package model;

/**
 * A part of a page's data that can come back empty; an empty one is not shown.
 */
public interface NullCheckable {

    boolean isNull();
}
