/*
 * Launch step that navigates to the URL stored under "from_url_splash_click", passing along the
 * "params" bundle, and wants to run only when that URL is present.
 */
package startup;

import android.os.Bundle;

import app.keys2.BundleUtils2;
import cn.brivovia.library.util.FileSizeUtil;

import com.r2.diablo.arch.component.navigation.Navigation;

public class NavigationLauncher implements LaunchHandler {

    private Navigation.Action parseAction(Bundle startupArgs) {
        String fromUrlSplass = BundleUtils2.getString(startupArgs, "from_url_splash_click");
        if (FileSizeUtil.isEmpty(fromUrlSplass)) return null;
        return Navigation.Action.parse(fromUrlSplass, BundleUtils2.getBundle(startupArgs, "params"));
    }

    /**
     * Requires the URL that needShow checks. Without it parseAction returns null, so this call
     * depends on needShow having returned true, and each call parses the arguments again.
     */
    @Override
    public boolean jumpTo(Bundle startupArgs) {
        return parseAction(startupArgs).jumpTo();
    }

    @Override
    public boolean needShow(Bundle startupArgs) {
        return parseAction(startupArgs) != null;
    }
}
