package launcher.handler;

import android.text.TextUtils;

import cn.brivovia.gamemanager.business.common.game.launcher.OpenGameParams;
import cn.brivovia.library.util.PackageInfoHelper;

import game.launch.LaunchChain;

/**
 * First step: one start at a time, and only of a game that is there to start.
 */
public class PreCheckHandler extends LaunchHandler {

    @Override
    public boolean handle(LaunchChain chain, OpenGameParams params) {
        onHandlerEnter(params, getName(params), null);
        if (isLaunching()) {
            return true;
        }
        if (TextUtils.isEmpty(params.pkgName)) {
            onLaunchFailed(params, true, "pre_check_failed", "no package name");
            return true;
        }
        if (!params.isSandbox && !PackageInfoHelper.isPackageInstalled(params.getApplicationContext(), params.pkgName)) {
            onLaunchFailed(params, true, "pre_check_failed", "not installed");
            return true;
        }
        markLaunching();
        return chain.proceed(params);
    }

    @Override
    public String getName(OpenGameParams params) {
        return "PreCheckHandler";
    }
}
