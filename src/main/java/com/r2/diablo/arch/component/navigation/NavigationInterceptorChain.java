package com.r2.diablo.arch.component.navigation;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Runs the interceptors in order: each one either handles the action or proceeds to the next
 * with the action, changed or not. Running past the last one fails the jump.
 */
public class NavigationInterceptorChain implements Navigation.Interceptor.Chain {

    private final List<Navigation.Interceptor> interceptors;
    private final int index;
    private final Navigation.Action action;

    public NavigationInterceptorChain(List<Navigation.Interceptor> interceptors, int index, Navigation.Action action) {
        this.interceptors = interceptors;
        this.index = index;
        this.action = action;
    }

    @Override
    public boolean proceed(Navigation.Action action, @Nullable NavigationActionCallback callback) {
        if (index >= interceptors.size()) {
            if (callback != null) {
                callback.onFailure("no_interceptor", "no interceptor handled " + action);
            }
            return false;
        }
        NavigationInterceptorChain next = new NavigationInterceptorChain(interceptors, index + 1, action);
        return interceptors.get(index).intercept(next, callback);
    }

    @Override
    public Navigation.Action action() {
        return action;
    }
}
