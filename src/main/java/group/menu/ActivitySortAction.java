/*
 * Callback that sorts by activity and supplies its menu label.
 */
package group.menu;

public interface ActivitySortAction {
    public void sortByActivity();
    public String getMenuText();
}
