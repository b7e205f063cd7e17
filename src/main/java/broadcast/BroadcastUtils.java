/*
 * Thin wrappers around Context broadcast calls: sending, registering for one or several actions,
 * and unregistering.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import compat.BroadcastCompat;

/**
 * 广播发送与注册的工具类
 */

public class BroadcastUtils {
    /**
     * 发送广播，必要时限定为本应用的包名
     */
    public static void send(Context context, Intent intent) {
        context.sendBroadcast(restrictToPackage(context, intent));
    }

    /**
     * Mutates and returns the same Intent: when implicit broadcasts are not allowed and no target
     * package is set, it pins the broadcast to this app's package, and an explicitly set package
     * is kept.
     */
    private static Intent restrictToPackage(Context context, Intent intent) {
        if (!BroadcastCompat.allowImplicitBroadcast(context) && intent.getPackage() == null) {
            intent.setPackage(context.getPackageName());
        }
        return intent;
    }

    /**
     * 注册同一个action
     */
    public static void register(Context context, BroadcastReceiver receiver, String action) {
        context.registerReceiver(receiver, new IntentFilter(action));
    }

    /**
     * 可以注册多个action
     */
    public static void registerActions(Context context, BroadcastReceiver receiver, String... action) {
        // All given actions go into one filter, so the single registration receives any of them.
        IntentFilter intentFilter = new IntentFilter();
        for (String string : action) {
            intentFilter.addAction(string);
        }
        context.registerReceiver(receiver, intentFilter);
    }

    public static void unregister(Context context, BroadcastReceiver receiver) {
        // Context throws IllegalArgumentException when the receiver is not registered.
        context.unregisterReceiver(receiver);
    }

}
