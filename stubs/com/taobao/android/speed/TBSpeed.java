// Stand-in for the speed-switch SDK, whose switches come from remote config. None is configured
// here, so every switch is off.
package com.taobao.android.speed;

import android.content.Context;

public class TBSpeed {
    /** start */
    public static void V() {
    }

    /** whether the named speed switch is on */
    public static boolean G(Context context, String key) {
        return false;
    }
}
