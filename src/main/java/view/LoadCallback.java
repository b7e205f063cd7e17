package view;

/**
 * Told when a view's visibility changes.
 */
public interface LoadCallback {

    void onVisibilityChanged(int visibility);
}
