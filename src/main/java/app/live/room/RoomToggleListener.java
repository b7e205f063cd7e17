/*
 * Callbacks for toggle visibility, collapse and expand start and end, and showing or hiding a
 * toggle bar.
 */
package app.live.room;

public interface RoomToggleListener {

    void onToggleStateChanged(boolean visible);

    void onCollapseStart();

    void onExpandStart();

    void onCollapseEnd();
    void onExpandEnd();

    void showToggleBar();
    void hideToggleBar();
}
