package view;

/**
 * Told when a view's visibility changes.
 */
public interface VisibilityChangeListener {

    void onVisibilityChanged(int visibility);
}
