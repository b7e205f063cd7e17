// Stand-in for the UserTrack analytics SDK's entry point; see UTTracker.
package com.ut.mini;

import android.app.Application;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();
    private final UTTracker defaultTracker = new UTTracker();

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public void setAppApplicationInstance(Application application, IUTApplication utApplication) {
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }

    public void saveCacheDataToLocal() {
    }

    public void dispatchLocalHits() {
    }
}
