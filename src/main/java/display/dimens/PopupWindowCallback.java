/*
 * Callback for two notifications: a popup window becoming covered, and becoming uncovered again.
 */
package display.dimens;

public interface PopupWindowCallback {
    void onPopupWindowCovered();
    void onPopupWindowUncovered();
}
