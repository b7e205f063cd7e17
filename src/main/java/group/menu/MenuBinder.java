/*
 * Callback handed an ActionMenuHolder; same signature as MenuActionBinder.
 */
package group.menu;

public interface MenuBinder {

    public void bindMenu(ActionMenuHolder actionMenuHolder);
}
