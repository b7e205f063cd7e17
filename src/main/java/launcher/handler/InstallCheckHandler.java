package launcher.handler;

import cn.brivovia.gamemanager.business.common.game.launcher.OpenGameParams;
import cn.brivovia.library.util.PackageInfoHelper;

import game.launch.LaunchChain;

/**
 * On the way back from the identity page: the game must still be installed.
 */
public class InstallCheckHandler extends LaunchHandler {

    @Override
    public boolean handle(LaunchChain chain, OpenGameParams params) {
        onHandlerEnter(params, getName(params), null);
        if (!params.isSandbox && !PackageInfoHelper.isPackageInstalled(params.getApplicationContext(), params.pkgName)) {
            onLaunchFailed(params, true, "install_check_failed", "not installed");
            return true;
        }
        markLaunching();
        return chain.proceed(params);
    }

    @Override
    public String getName(OpenGameParams params) {
        return "InstallCheckHandler";
    }
}
