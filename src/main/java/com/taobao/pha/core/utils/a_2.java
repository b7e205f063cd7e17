// Stand-in for the PHA (progressive hybrid app) container SDK: helpers that read the device: a system dimension by name, and whether the app is debuggable.
package com.taobao.pha.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import com.taobao.pha.core.PhaCore;

public class a_2 {
    /** a dimension of the system ("status_bar_height", "notch_height"…) in pixels, 0 when it has none */
    public static int w(String name) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean D() {
        Context context = PhaCore.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
