/*
 * Launch step that always wants to run and hands the startup arguments to the HOME_SANDBOX route,
 * returning that route's result.
 */
package startup;

import android.os.Bundle;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;

public class HomeSandboxLauncher implements LaunchHandler {

    @Override
    public boolean jumpTo(Bundle startupArgs) {
        return PageRouterMapping.HOME_SANDBOX.jumpTo(startupArgs);
    }

    @Override
    public boolean needShow(Bundle startupArgs) {
        return true;
    }
}
