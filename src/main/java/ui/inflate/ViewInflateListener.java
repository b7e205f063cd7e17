/*
 * Callback that receives an InflateItem once its view is inflated.
 */
package ui.inflate;

public interface ViewInflateListener {
    void onViewInflated(InflateItem inflateItem);
}
