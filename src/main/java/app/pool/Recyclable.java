package app.pool;

/**
 * An object a TaskHolder lends out again: recycle clears what its last use left in it.
 */
public interface Recyclable {

    void recycle();
}
