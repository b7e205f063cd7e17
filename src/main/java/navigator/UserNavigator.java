package navigator;

import android.os.Bundle;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.library.nav.NGNavigation;

/**
 * Opens a user's home page.
 */
public class UserNavigator {

    /**
     * @param ucid   the user
     * @param from   where the jump starts, for statistics; may be null
     * @param extras more arguments for the page; may be null
     */
    public static void openUserHome(long ucid, String from, Bundle extras) {
        Bundle bundle = extras != null ? new Bundle(extras) : new Bundle();
        bundle.putLong("ucid", ucid);
        if (from != null) {
            bundle.putString("from", from);
        }
        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.USER_HOME, bundle);
    }

    public static void openUserSpace(long ucid, String from, Bundle extras) {
        openUserHome(ucid, from, extras);
    }

    public static void openUserProfile(long ucid, String from, Bundle extras) {
        openUserHome(ucid, from, extras);
    }

    public static void jumpToUserHome(long ucid, String from, Bundle extras) {
        openUserHome(ucid, from, extras);
    }
}
