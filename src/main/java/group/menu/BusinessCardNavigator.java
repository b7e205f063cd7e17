/*
 * Single-method callback that navigates to the business card screen.
 */
package group.menu;

public interface BusinessCardNavigator {
    public void navigateToBusinessCardFragment();
}
