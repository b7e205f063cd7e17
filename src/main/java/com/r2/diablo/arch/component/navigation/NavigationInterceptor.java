/*
 * Runs a navigation Action through the registered Navigation.Interceptor objects followed by a
 * fixed NavigationJumpInterceptor, using a NavigationInterceptorChain that starts at index 0. One
 * process-wide instance is reached through getInstance.
 */
package com.r2.diablo.arch.component.navigation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NavigationInterceptor {

    /**
     * Copy-on-write, so interceptors can be added while another execute is copying the list.
     */
    private List<Navigation.Interceptor> mInterceptors = new CopyOnWriteArrayList<>();

    private Navigation.Interceptor mNavigationJumpInterceptor = new NavigationJumpInterceptor();

    public static NavigationInterceptor getInstance() {
        return InstanceHolder.getInstance();
    }

    public void addInterceptor(Navigation.Interceptor interceptor) {
        if (interceptor != null) {
            mInterceptors.add(interceptor);
        }
    }

    public boolean execute(Navigation.Action action, NavigationActionCallback callback) {
        if (action == null) {
            return false;
        }

        // Takes a snapshot, so interceptors added during this run affect only later runs.
        List<Navigation.Interceptor> interceptors = new ArrayList<>(mInterceptors);
        // Appended on every run, so the jump interceptor is always the last link, after every
        // registered one.
        interceptors.add(mNavigationJumpInterceptor);
        NavigationInterceptorChain chain = new NavigationInterceptorChain(interceptors, 0, action);
        return chain.proceed(action, callback);
    }

    /**
     * The holder class gives lazy creation of the single instance on first use.
     */
    public static class InstanceHolder {
        private static final NavigationInterceptor instance = new NavigationInterceptor();

        private InstanceHolder() {
        }

        public static NavigationInterceptor getInstance() {
            return instance;
        }

    }
}
