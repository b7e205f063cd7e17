// Stand-in for the PHA (progressive hybrid app) container SDK: short names of PhaCore, as the callers call them.
package com.taobao.pha.core;

import android.app.Application;
import android.content.Context;

public class f_2 {
    /** the adapter, or null before setup */
    public static PHAAdapter a() {
        PhaCore core = PhaCore.getInstance();
        return core == null ? null : core.getAdapter();
    }

    /** the config provider, or null before setup */
    public static IConfigProvider b() {
        PhaCore core = PhaCore.getInstance();
        return core == null ? null : core.getConfigProvider();
    }

    public static Context c() {
        return PhaCore.getContext();
    }

    public static boolean e() {
        return PhaCore.isInitialized();
    }

    public static void g(Application application, PHAAdapter adapter, IConfigProvider configProvider) {
        PhaCore.setup(application, adapter, configProvider);
    }
}
