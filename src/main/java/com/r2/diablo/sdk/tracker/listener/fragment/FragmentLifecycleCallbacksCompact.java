/*
 * Interface for objects that accept an OnFragmentVisibleListener, with a nested helper that
 * forwards fragment visibility changes to it. Both dispatch methods skip a null listener, and
 * dispatchHiddenChanged inverts its flag, so hidden=true reports visible=false.
 */
package com.r2.diablo.sdk.tracker.listener.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public interface FragmentLifecycleCallbacksCompact {

    class FragmentVisibilityDispatcher {

        public static void dispatchHiddenChanged(OnFragmentVisibleListener listener, @NonNull Fragment fragment, boolean hidden) {
            if (listener != null) listener.onVisibleChanged(fragment, !hidden);
        }

        public static void dispatchVisibleChanged(OnFragmentVisibleListener listener, @NonNull Fragment fragment, boolean visibleChanged) {
            if (listener != null) listener.onVisibleChanged(fragment, visibleChanged);
        }
    }

    void onBindFragmentVisibleListener(OnFragmentVisibleListener listener);
}
