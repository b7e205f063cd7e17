/*
 * Single-method callback that navigates to the user's messages.
 */
package group.menu;

public interface MessageNavigator {
    public void navigateToMyMessages();
}
