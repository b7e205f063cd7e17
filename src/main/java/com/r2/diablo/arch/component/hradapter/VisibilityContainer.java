package com.r2.diablo.arch.component.hradapter;

/**
 * A view container whose visibility lists follow: they are told when it shows or hides.
 */
public interface VisibilityContainer {

    void registerOnVisibilityChangedListener(OnVisibilityChangedListener listener);

    void unregisterOnVisibilityChangedListener(OnVisibilityChangedListener listener);

    boolean isContainerVisible();

    interface OnVisibilityChangedListener {
        void onContainerVisibilityChanged(VisibilityContainer target);
    }
}
