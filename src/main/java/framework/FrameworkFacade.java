package framework;

import android.content.Context;

import app.activity.FrameworkConfig;
import app.activity.FrameworkManager;

import com.r2.diablo.arch.componnent.gundamx.core.Environment;

/**
 * Short access to the started framework: its environment, config and application context.
 */
public final class FrameworkFacade {

    private static final FrameworkFacade INSTANCE = new FrameworkFacade();

    private FrameworkFacade() {
    }

    public static FrameworkFacade getInstance() {
        return INSTANCE;
    }

    /**
     * Null before the framework is started.
     */
    public static Context getAppContext() {
        return FrameworkManager.getContext();
    }

    public Environment getEnvironment() {
        return FrameworkManager.getInstance().getEnvironment();
    }

    public FrameworkConfig getConfig() {
        return FrameworkManager.getInstance().getConfig();
    }
}
