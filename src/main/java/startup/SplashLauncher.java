/*
 * Launch step that leaves the decision to SplashShowHelper, which judges the startup arguments and
 * shows a splash for the SdkEnvironment application.
 */
package startup;

import android.os.Bundle;

import cn.brivovia.resourceposition.biz.splash.SplashShowHelper;
import app.prefs2.SdkEnvironment;

public class SplashLauncher implements LaunchHandler{

    @Override
    public boolean jumpTo(Bundle startupArgs) {
        // The startup arguments are not passed on; the splash is shown against the application
        // instance.
        return SplashShowHelper.INSTANCE.showPositionSplash(SdkEnvironment.getInstance().getApplication());
    }

    @Override
    public boolean needShow(Bundle startupArgs) {
        return SplashShowHelper.INSTANCE.shouldShowSplash(startupArgs);
    }
}
