package com.calvitia.sdk.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.calvitia.sdk.internal.ProxyIntentInfo;
import com.calvitia.sdk.client.IntentCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.UserIntent;

/**
 * Proxy-intent formats between the virtual space and the host. The intent and uri rewrites are
 * those of {@link IntentCompat}; pending-intent senders are routed through the pending proxy stubs,
 * carrying the target as a {@link UserIntent}.
 */
public final class ComponentUtils {

    private ComponentUtils() {
    }

    /**
     * Builds the host intent a pending intent of the given sender type (ActivityManager
     * INTENT_SENDER_*: 1 broadcast, 2 activity, 4 service) is created with. It targets the matching
     * proxy stub and carries user id, target intent and creator package. Null for other types.
     * The pending intent's flags go along as ProxyIntentInfo.KEY_FLAGS. The data of the proxy intent is built from the target, so senders of different targets stay
     * apart (Intent#filterEquals does not look at extras).
     */
    public static Intent getProxyIntentSenderIntent(int userId, int type, String packageName, Intent intent, int flags) {
        String stub;
        switch (type) {
            case 1:
                stub = "com.calvitia.sdk.proxy.PendingReceiverProxyStub";
                break;
            case 2:
                stub = "com.calvitia.sdk.proxy.PendingActivityProxyStub";
                break;
            case 4:
                stub = "com.calvitia.sdk.proxy.PendingServiceProxyStub";
                break;
            default:
                return null;
        }
        Intent proxy = new Intent();
        proxy.setComponent(new ComponentName(HostContext.getPackageName(), stub));
        proxy.setData(Uri.parse("pending://" + userId + "/" + packageName + "/" + type
                + "?target=" + Uri.encode(intent.toUri(0))));
        new UserIntent(userId, intent, packageName).writeTo(proxy);
        proxy.putExtra(ProxyIntentInfo.KEY_FLAGS, flags);
        return proxy;
    }

    public static Uri processOutsideUri(int userId, Uri uri, ComponentName componentName) {
        return IntentCompat.redirectUri(userId, uri, componentName);
    }

    public static Intent processOutsideIntent(int userId, Intent intent, ComponentName componentName) {
        return IntentCompat.redirectUris(userId, intent, componentName);
    }

    public static Intent proxyBroadcastIntent(Intent intent, int userId) {
        return IntentCompat.wrapIntent(intent, userId);
    }

    public static void parcelActivityIntentSender(Intent intent, IBinder resultTo, int requestCode, Bundle options) {
        IntentCompat.packLaunchData(intent, resultTo, requestCode, options);
    }

    public static void unpackFillIn(Intent intent, ClassLoader classLoader) {
        IntentCompat.restoreIntent(intent, classLoader);
    }
}
