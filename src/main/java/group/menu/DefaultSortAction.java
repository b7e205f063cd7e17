/*
 * Single-method callback that restores the default sort order.
 */
package group.menu;

public interface DefaultSortAction {
    public void sortByDefault();
}
