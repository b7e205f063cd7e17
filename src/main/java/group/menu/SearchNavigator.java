/*
 * Single-method callback that navigates to the group search screen.
 */
package group.menu;

public interface SearchNavigator {
    public void navigateToSearchGroupFragment();
}
