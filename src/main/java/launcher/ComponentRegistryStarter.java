package launcher;

import android.app.Application;

import app.activity.FrameworkConfig;
import app.activity.FrameworkManager;

import cn.brivovia.gamemanager.business.common.activity.MainActivity;

import com.r2.diablo.arch.componnent.gundamx.core.DefaultEnvironmentInteceptor;

/**
 * Starts the page framework once per process: pages open in MainActivity unless they name their
 * own host, and page starts go straight to the fragment center.
 */
public class ComponentRegistryStarter {

    public static void start(Application application) {
        FrameworkManager framework = FrameworkManager.getInstance();
        if (framework.isStarted() || application == null) {
            return;
        }
        FrameworkConfig config = new FrameworkConfig.ConfigBuilder()
                .setHostActivity(MainActivity.class)
                .setInterceptor(new DefaultEnvironmentInteceptor())
                .setAnimationEnabled(true)
                .build();
        framework.start(application, config);
    }
}
