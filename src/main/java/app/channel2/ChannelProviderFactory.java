/*
 * Picks the channel provider for the current build flavor, which is read once by reflection from a
 * BuildConfig FLAVOR field and then cached. selectProvider matches the exact flavor string to a
 * provider. getChannelProvider keeps that provider only if its isAvailable passes; otherwise it
 * returns DefaultChannelProvider, whose isAvailable is always true.
 */
package app.channel2;

import android.content.Context;

import cn.brivovia.library.util.SafeReflect;

import androidx.annotation.NonNull;

public class ChannelProviderFactory {

    private static String cachedFlavor;

    @NonNull
    public static ChannelProvider getChannelProvider(Context context) {
        ChannelProvider proxy = selectProvider();
        if (proxy.isAvailable(context)) {
            return proxy;
        }
        return new DefaultChannelProvider();
    }

    @NonNull
    public static String getFlavor() {
        // The reflective lookup runs only while the cache is still null, so later calls reuse the
        // stored string.
        if (cachedFlavor == null) {
            cachedFlavor = String.valueOf(SafeReflect.getStaticFieldValue("cn.brivovia.gamemanager.BuildConfig", "FLAVOR"));
        }
        return cachedFlavor;
    }

    @NonNull
    private static ChannelProvider selectProvider() {
        final String FLAVOR_NAME = getFlavor();
        switch (FLAVOR_NAME) {
            case VasdollyChannelProvider.FLAVOR:
                return new VasdollyChannelProvider();
            case ToutiaoChannelProvider.FLAVOR:
                return new ToutiaoChannelProvider();
            default:
                return new DefaultChannelProvider();
        }
    }

}
