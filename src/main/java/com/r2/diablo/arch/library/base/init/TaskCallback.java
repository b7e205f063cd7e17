package com.r2.diablo.arch.library.base.init;

/**
 * Told when a startup step has finished, or failed.
 */
public interface TaskCallback {

    void onSuccess(String name);

    void onFailed(String name, Throwable error);
}
