package com.r2.diablo.base.inject;

/**
 * Gives an instance each time it is asked.
 */
public interface Provider<T> {

    T get();
}
