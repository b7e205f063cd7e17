package com.r2.diablo.appbundle;

/**
 * One install of a bundle, answered through its callback.
 */
public interface BundleCall<T> {

    void enqueue(BundleCallBack<T> callback);

    void cancel();

    boolean isExecuted();

    boolean isCanceled();
}
