package com.r2.diablo.middleware.core;

/**
 * Told once whether loading a split (bundle) succeeded, with the split's application, or why it
 * failed.
 */
public interface AabModulesLoadCallBack {
    void onSuccess(AabApplication aabApplication);

    void onFailed(String msg);
}
