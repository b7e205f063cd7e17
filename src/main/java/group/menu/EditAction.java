/*
 * Single-method callback invoked when the edit entry is chosen.
 */
package group.menu;

public interface EditAction {
    void onEdit();
}
