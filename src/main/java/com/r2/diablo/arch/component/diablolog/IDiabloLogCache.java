package com.r2.diablo.arch.component.diablolog;

/**
 * Holds committed log items until they are persisted.
 */
public interface IDiabloLogCache {

    void addCache(DiabloLogItemBase<?> item);

    /** Persists every cached item. */
    void flush();
}
