/*
 * Registers broadcast receivers at runtime, chosen by the current process, so that those
 * components get system and app broadcasts. keepAlive reads the process suffix from getProcessName
 * and picks the matching keep* methods. Each of those builds IntentFilters and hands them to
 * registerReceiver, which loads the receiver class by name and registers it on the application
 * context. Every created instance goes into the static receivers set. That set both stops
 * keepAlive from registering twice and is what stopKeepAlive unregisters and clears.
 */
package app.keepalive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.r2.diablo.base.util.ProcessUtils;
import com.taobao.accs.client.GlobalConfig;

import log.Logger2;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class KeepAlive {

    private static String processName;

    /**
     * Cached after the first call. The process name's part before ":" is taken as the main package
     * and stripped, along with the colon. For example, "com.a.b:core" gives "core". A plain
     * "com.a.b" gives "" and is stored as "main".
     */
    public static String getProcessName() {
        if (TextUtils.isEmpty(processName)) {
            String mainProcessName = ProcessUtils.getMyProcessName().split(":")[0];
            // 进程名去掉主进程前缀后的后缀，主进程为空时记为 main
            processName = ProcessUtils.getMyProcessName().replace(mainProcessName, "").replace(":", "");
            if (TextUtils.isEmpty(processName)) {
                processName = "main";
            }

        }
        return processName;
    }


    /**
     * Copy-on-write so stopKeepAlive can iterate while other threads add. An instance is added as
     * soon as it is created, even if a later registerReceiver call for it throws.
     */
    private static Set<BroadcastReceiver> receivers = new CopyOnWriteArraySet<>();

    public static void keepAgooInChannel(Context context) {
        try {
            Logger2.debug("keepAgooInChannelProcess");
            IntentFilter commandFilter = null;
            IntentFilter userPresentFilter = null;
            IntentFilter batteryFilter = null;
            IntentFilter connectivityFilter = null;
            // agoo
            commandFilter = new IntentFilter("com.taobao.taobao.intent.action.COMMAND");
            // The second action is built from the package name, so it is specific to this app.
            commandFilter.addAction(context.getPackageName() + ".intent.action.COMMAND");
            userPresentFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
            // The "package" scheme is needed for the filter to match package broadcasts, which
            // carry a package: data URI.
            userPresentFilter.addDataScheme("package");
            registerReceiver(context, "com.taobao.agoo.AgooCommondReceiver", commandFilter, userPresentFilter);

            // accs
            batteryFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
            batteryFilter.addDataScheme("package");
            connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // The same receiver instance is registered under both filters, so it gets
            // package-removed and connectivity broadcasts.
            registerReceiver(context, "com.taobao.accs.EventReceiver", batteryFilter, connectivityFilter);

            // Uses a custom action built from the app's package name.
            registerReceiver(context, "com.njh.ping.agoo.service.alarm.AlarmReceiver", new IntentFilter(context.getPackageName() + ".alarm.action"));

        } catch (Throwable e) {
            Logger2.warn(e);
        }

    }

    public static void keepCockroachInCore(Context context) {
        try {
            Logger2.debug("keepCockroachInCoreProcess");
            IntentFilter userPresentFilter = null;
            IntentFilter batteryFilter = null;
            IntentFilter connectivityFilter = null;
            // Despite its name, this filter matches package removed and added events. The
            // "package" scheme below is needed for these to match.
            userPresentFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
            userPresentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            userPresentFilter.addDataScheme("package");

            batteryFilter = new IntentFilter();
            batteryFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            batteryFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            // Besides power connect and disconnect, the filter listens for two custom actions.
            batteryFilter.addAction("com.pp.assistant.cockroach.action.live");
            batteryFilter.addAction("com.pp.assistant.cockroach.ACTION_WAKE_UP_ALARM");

            connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

            registerReceiver(context, "com.pp.assistant.cockroach.CockroachBroadcastReceiver"
                    , userPresentFilter, batteryFilter, connectivityFilter);
        } catch (Throwable e) {
            Logger2.warn(e);
        }
    }

    public static void keepJunkScanner(Context context) {
        try {
            Logger2.debug("keepJunkScanner");
            // Registers two separate receivers. The first one only gets Wi-Fi network state
            // changes.
            registerReceiver(context, "com.ali.money.shield.sdk.cleaner.core.UpdateNetworkReceiver",
                    new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
            IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            registerReceiver(context, "com.ali.money.shield.sdk.cleaner.update.JunkScannerReceiver",
                    filter);
        } catch (Throwable e) {
            Logger2.warn(e);
        }
    }

    public static void keepMiPush(Context context) {
        try {
            Logger2.debug("keepMiPush");
            IntentFilter userPresentFilter = null;
            // xiaomi
            userPresentFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
            userPresentFilter.addAction("com.xiaomi.mipush.RECEIVE_MESSAGE");
            userPresentFilter.addAction("com.xiaomi.mipush.MESSAGE_ARRIVED");
            userPresentFilter.addAction("com.xiaomi.mipush.ERROR");

            registerReceiver(context, "org.android.agoo.xiaomi.MiPushBroadcastReceiver", userPresentFilter);

        } catch (Throwable e) {
            Logger2.warn(e);
        }
    }

    public static void keepOrange(Context context) {
        try {
            Logger2.debug("keepOrange");
            IntentFilter userPresentFilter = null;
            // orange
            userPresentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(context, "com.taobao.orange.receiver.OrangeReceiver", userPresentFilter);
        } catch (Throwable e) {
            Logger2.warn(e);
        }
    }

    public static void keepPhoenix(Context context) {
        try {
            Logger2.debug("keepPhoenix");
            IntentFilter userPresentFilter = null;
            IntentFilter batteryFilter = null;
            IntentFilter connectivityFilter = null;
            // Built like the filters in keepCockroachInCore, with a different custom alarm action.
            userPresentFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
            userPresentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            userPresentFilter.addDataScheme("package");
            batteryFilter = new IntentFilter();
            batteryFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            batteryFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            batteryFilter.addAction("com.alv.foun.ACTION_WAKE_UP_ALARM");
            connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

            registerReceiver(context, "com.alv.foun.PhoenixBroadcastReceiver"
                    , userPresentFilter, batteryFilter, connectivityFilter);
        } catch (Throwable e) {
            Logger2.warn(e);
        }
    }

    /**
     * 按当前进程注册保活 receiver
     * @param context
     */
    public static void keepAlive(Context context) {
        // This flag is set on every call, before the duplicate check. stopKeepAlive sets it back
        // to true.
        GlobalConfig.setSysRestart(false);
        // If every registration failed, the set is still empty, so a later call tries again.
        if (!receivers.isEmpty()) {
            //已经注册过receiver, 不再注册
            return;
        }
        String processName = getProcessName();
        // Any process name other than main, core or channel registers nothing.
        if ("main".equals(processName)) {
            keepOrange(context);
            keepJunkScanner(context);
            keepPhoenix(context);
        } else if ("core".equals(processName)) {
            keepCockroachInCore(context);
        } else if ("channel".equals(processName)) {
            keepAgooInChannel(context);
        }
    }

    /**
     * The class must be a BroadcastReceiver with an accessible no-arg constructor. One instance is
     * registered once per filter on the application context, so the registration is not tied to
     * the caller's context. Any failure is logged and not thrown.
     */
    private static void registerReceiver(Context context, String componentName, IntentFilter... filters) {
        Context applicationContext = context.getApplicationContext();
        try {
            Class<?> clazz = Class.forName(componentName);
            BroadcastReceiver receiver = (BroadcastReceiver) clazz.newInstance();
            receivers.add(receiver);
            for (IntentFilter item : filters) {
                applicationContext.registerReceiver(receiver, item);
            }
        } catch (Throwable e) {
            Logger2.error(e);
        }
    }

    /**
     * Each instance is unregistered once, which removes all its filters. An
     * IllegalArgumentException, thrown for a receiver that was never registered, is logged and
     * skipped. The set is cleared afterwards, so keepAlive can register again.
     */
    public static void stopKeepAlive(Context context) {
        GlobalConfig.setSysRestart(true);
        for (BroadcastReceiver receiver : receivers) {
            try {
                context.getApplicationContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Logger2.warn(e);
            }
        }
        receivers.clear();
    }
}
