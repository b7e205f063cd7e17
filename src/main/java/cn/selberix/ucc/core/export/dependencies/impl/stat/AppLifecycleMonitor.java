package cn.selberix.ucc.core.export.dependencies.impl.stat;

import app.lifecycle.ActivityStatusManager2;

/**
 * The app's foreground/background state and pull-up root, as the IM logs see them; both come from
 * ActivityStatusManager2.
 */
public final class AppLifecycleMonitor {

    private static final AppLifecycleMonitor INSTANCE = new AppLifecycleMonitor();

    public interface AppStateListener extends ActivityStatusManager2.AppStateListener {
    }

    private AppLifecycleMonitor() {
    }

    public static AppLifecycleMonitor getInstance() {
        return INSTANCE;
    }

    public void addListener(AppStateListener listener) {
        ActivityStatusManager2.getInstance().addListener(listener);
    }

    /** The source that last pulled the app up, null before any. */
    public String getRecentRoot() {
        return ActivityStatusManager2.getInstance().getRootFrom();
    }
}
