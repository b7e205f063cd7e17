package com.calvitia.sdk.context;

import android.content.Context;

/**
 * Set-up of the server process, done in attachBaseContext.
 */
public final class ServerEnvironment {
    private ServerEnvironment() {
    }

    public static void init(Context base) {
        HostBuild.init();
        // The preload libraries the app processes load from vmb are copied out of the assets here.
        NativePreloader.preloadLibs(base);
    }
}
