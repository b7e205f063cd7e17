/*
 * Single-method callback that navigates to the create-group screen.
 */
package group.menu;

public interface CreateGroupNavigator {
    public void navigateToCreateGroupFragment();
}
