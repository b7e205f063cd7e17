/*
 * Callback handed an ActionMenuHolder; same signature as MenuBinder.
 */
package group.menu;

public interface MenuActionBinder {
    public void bindMenu(ActionMenuHolder actionMenuHolder);
}
