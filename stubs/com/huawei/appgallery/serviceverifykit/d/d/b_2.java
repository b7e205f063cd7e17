// Stand-in for the log helper of Huawei's AppGallery service-verify kit: b.c(tag, msg) writes an
// info line to android.util.Log.
package com.huawei.appgallery.serviceverifykit.d.d;

import android.util.Log;

public class b_2 {
    public static final b_2 b = new b_2();

    public void c(String tag, String msg) {
        Log.i(tag, msg);
    }
}
