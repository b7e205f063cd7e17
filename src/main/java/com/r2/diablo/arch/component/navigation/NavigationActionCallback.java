package com.r2.diablo.arch.component.navigation;

/**
 * Told how a jump through the interceptors ended.
 */
public interface NavigationActionCallback {

    void onSuccess(Navigation.Action action);

    /**
     * @param eventId what stopped the jump
     * @param error   why
     */
    void onFailure(String eventId, String error);
}
