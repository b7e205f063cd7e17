package com.r2.diablo.arch.component.navigation;

import androidx.annotation.Nullable;

/**
 * The last interceptor: performs the jump and tells the callback how it went.
 */
public class NavigationJumpInterceptor implements Navigation.Interceptor {

    @Override
    public boolean intercept(Chain chain, @Nullable NavigationActionCallback callback) {
        Navigation.Action action = chain.action();
        boolean result = Navigation.jumpTo(action, false);
        if (callback != null) {
            if (result) {
                callback.onSuccess(action);
            } else {
                callback.onFailure("jump_failed", "could not open " + action);
            }
        }
        return result;
    }
}
