/*
 * Static wrapper that forwards the context to HumeSDK.getChannel and returns its result unchanged.
 */
package app.channel2;

import android.content.Context;

import com.bytedance.hume.readapk.HumeSDK;

public final class HumeChannelHelper {
    public static String getChannel(Context context) {
        return HumeSDK.getChannel(context);
    }
}
