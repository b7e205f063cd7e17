// Stand-in for ByteDance's Hume SDK, which reads the distribution channel that a packing tool wrote
// into the APK. This build writes no channel into its APK, so there is none to read: null.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return null;
    }
}
