package com.calvitia.sdk.client;

/**
 * Computes a value on the first get using double-checked locking; a null result from create is not
 * cached, so create runs again on the next call.
 */
public abstract class LazyValue<T> {
    private volatile T value;

    public abstract T create();

    public final T get() {
        if (this.value == null) {
            synchronized (this) {
                if (this.value == null) {
                    this.value = create();
                }
            }
        }
        return this.value;
    }
}
