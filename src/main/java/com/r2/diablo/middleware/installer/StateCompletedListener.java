package com.r2.diablo.middleware.installer;

/**
 * Told when the silent install queue has run empty.
 */
public interface StateCompletedListener {

    void completed();
}
