/*
 * Keeps the dynamically registered broadcast receivers of virtual apps and delivers broadcasts to
 * them through the host. Registering stores each receiver's binder with a ReceiverFilter in a map
 * and in an intent resolver, then links a death recipient so that a dead client is removed
 * automatically. Sending runs on a background executor. It merges static receivers from the
 * virtual package manager with dynamic matches, starts any missing processes of static receivers,
 * then sends one proxy intent per referrer package through the host context. The receivers map is
 * the monitor guarding itself, the resolver and the death-recipient map.
 */
package com.calvitia.sdk.server.virtualservice.am;

import android.content.IIntentReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.helper.ProxyIntents;
import com.calvitia.sdk.helper.ThreadPools;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.ProxyClient;
import com.calvitia.sdk.server.virtualservice.pm.IntentResolver;
import com.calvitia.sdk.server.virtualservice.pm.VirtualPackageManagerService;
import com.calvitia.sdk.utils.PrintUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class BroadcastManager {
    /**
     * Maps the binder of each registered receiver to its filter; this map is also the lock for
     * resolver and deathRecipients.
     */
    private final Map<IBinder, ReceiverFilter> receivers =
            new HashMap<>();
    /**
     * Holds the death recipient linked for each binder so it can be unlinked when the receiver is
     * removed.
     */
    private final Map<IBinder, IBinder.DeathRecipient> deathRecipients = new HashMap<>();
    /**
     * Matches intents against the registered ReceiverFilters; its results carry only package and
     * process names, with no component.
     */
    private final IntentResolver<ReceiverFilter, ResolveInfo> resolver = new IntentResolver<ReceiverFilter, ResolveInfo>() {
        @Override
        public ReceiverFilter[] newBuilders(int size) {
            return new ReceiverFilter[size];
        }
        @Override
        public boolean isPackageForFilter(String packageName, ReceiverFilter filter) {
            // Treats a filter as belonging to a package only on an exact name match.
            return packageName.equals(filter.packageName);
        }
        @Override
        public ResolveInfo newResult(ReceiverFilter filter, int match, int userId) {
            return createResolveInfo(filter, match, userId);
        }
        // Builds a result naming just the receiver's package and process, and ignores the match
        // value and user id. This is enough for dispatchBroadcast, which reads only the package
        // name.
        public ResolveInfo createResolveInfo(ReceiverFilter filter, int match, int userId) {
            ResolveInfo info = new ResolveInfo();
            ActivityInfo activityInfo = new ActivityInfo();
            activityInfo.packageName = filter.packageName;
            activityInfo.processName = filter.processName;
            info.activityInfo = activityInfo;
            return info;
        }
        @Override
        public void sortResults(List<ResolveInfo> results) {
            // Orders results with the resolver's shared comparator.
            Collections.sort(results, IntentResolver.RESOLVE_COMPARATOR);
        }
    };
    /**
     * Background executor for sendBroadcast, so callers do not wait for process starts or host
     * sends.
     */
    private final ExecutorService executor = ThreadPools.create(2);

    /**
     * Ignores a null receiver or filter, an empty package or process name, and a binder that is
     * already registered. Registering the same receiver again therefore keeps its first filter.
     * Exceptions are logged, not thrown.
     */
    public void registerReceiver(String pkg, String process, IIntentReceiver receiver, IntentFilter filter) {
        try {
            if (receiver == null || filter == null) return;
            if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(process)) return;
            IBinder binder = receiver.asBinder();
            synchronized (receivers) {
                if (receivers.containsKey(binder)) return;
                ReceiverFilter parcel = new ReceiverFilter(pkg, process, filter);
                receivers.put(binder, parcel);
                resolver.addFilter(parcel);
                AppLogger.d("add dynamic receiver count = " + receivers.size() + " -> " + binder + ", " + parcel);
            }
            // Linking happens after the lock is released. linkDeathRecipient re-checks under the
            // lock that the binder is still registered, so a receiver removed in between is not
            // linked.
            linkDeathRecipient(binder);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void unregisterReceiver(IIntentReceiver receiver) {
        if (receiver == null) return;
        // Unregistering a receiver that was never registered changes nothing.
        removeReceiver(receiver.asBinder());
    }

    public void sendBroadcast(Intent intent) {
        // Returns at once; the intent is dispatched later on the executor, and failures are only
        // logged.
        executor.submit(() -> sendBroadcastInBackground(intent));
    }

    private void sendBroadcastInBackground(Intent intent) {
        dispatchBroadcast(intent);
    }

    /**
     * Resolves only dynamic receivers. Bit 0x00010000 of flags sets defaultOnly, and
     * dispatchBroadcast passes 0. The query runs under the receivers lock so it never sees a
     * half-updated resolver.
     */
    public List<ResolveInfo> queryReceivers(Intent intent, int flags) {
        IntentResolver<ReceiverFilter, ResolveInfo> resolver = this.resolver;
        // The MIME type comes from the host's content resolver and is used to match filter data
        // types.
        String type = intent.resolveTypeIfNeeded(HostContext.getContext().getContentResolver());
        boolean defaultOnly = ((0x00010000 & flags) != 0);
        synchronized (receivers) {
            // User id 0 is always passed, whatever the caller.
            return resolver.queryIntent(intent, type, defaultOnly, 0);
        }
    }

    /**
     * Static receivers are listed first, then dynamic ones. If neither matches, only a log line is
     * written and nothing is sent.
     */
    private void dispatchBroadcast(Intent intent) {
        try {
            List<ResolveInfo> candidates = new ArrayList<>();
            List<ResolveInfo> staticReceivers = VirtualPackageManagerService.getDefault().queryBroadcastReceiversAsUser(intent, 0, 0);
            if (staticReceivers != null) {
                candidates.addAll(staticReceivers);
            }
            List<ResolveInfo> dynamicReceivers = queryReceivers(intent, 0);
            if (dynamicReceivers != null) {
                candidates.addAll(dynamicReceivers);
            }
            if (candidates.isEmpty()) {
                AppLogger.d("send broadcast receiver not found -> " + PrintUtils.toPrintString(intent));
                return;
            }

            // start the processes of static receivers that are not running yet
            for (int i = 0; staticReceivers != null && i < staticReceivers.size(); i++) {
                try {
                    long start = SystemClock.uptimeMillis();
                    ResolveInfo info = staticReceivers.get(i);
                    ActivityInfo actInfo = info.activityInfo;
                    String pkg = actInfo.packageName;
                    String process = actInfo.processName;
                    // A missing process is started by acquiring a provider client with an empty
                    // authority, and the time taken is logged. Only static receivers are checked.
                    // Each failure is caught per receiver, so the remaining processes are still
                    // started.
                    if (VirtualActivityManagerService.getDefault().findProcessLocked(process) == null) {
                        AppLogger.d("send broadcast start process [" + process + "] " + actInfo);
                        ProviderInfo pi = new ProviderInfo();
                        ApplicationInfo appInfo = VirtualPackageManagerService.getDefault().getApplicationInfo(pkg, 0);
                        pi.applicationInfo = appInfo;
                        pi.packageName = pkg;
                        pi.processName = process;
                        pi.authority = "";
                        VirtualActivityManagerService.getDefault().acquireProviderClient(ProxyClient.get(), pi);
                        AppLogger.d("send broadcast start process [" + process + "] " + actInfo + " " + (SystemClock.uptimeMillis() - start) + "ms");
                    }
                } catch (Exception e) {
                    AppLogger.e("send broadcast start process error", e);
                }
            }

            // one proxy broadcast per host package of the matched receivers
            Set<String> packageNames = new LinkedHashSet<>();
            // The LinkedHashSet drops duplicate referrer packages and keeps first-seen order. For
            // example, three receivers in two virtual packages that share one referrer yield a
            // single send.
            for (ResolveInfo candidate : candidates) {
                if (candidate != null && candidate.activityInfo != null && !TextUtils.isEmpty(candidate.activityInfo.packageName)) {
                    String pkgName = VirtualPackageManagerService.getDefault().getReferrer(candidate.activityInfo.packageName);
                    packageNames.add(pkgName);
                }
            }
            for (String pkg : packageNames) {
                // Each send wraps the original intent with ProxyIntents and is limited by
                // setPackage, so the platform delivers it only to receivers in that one package.
                Intent newIntent = ProxyIntents.createBroadcastIntent(intent, 0);
                newIntent.setPackage(pkg);
                AppLogger.d("send broadcast proxy intent = " + PrintUtils.toPrintString(newIntent));
                HostContext.getContext().sendBroadcast(newIntent);
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    /**
     * Links at most once per binder, and only while the binder is still registered; a failure is
     * logged as a warning.
     */
    private void linkDeathRecipient(IBinder target) {
        try {
            synchronized (receivers) {
                if (!receivers.containsKey(target) || deathRecipients.containsKey(target)) return;
                IBinder.DeathRecipient recipient = () -> handleBinderDied(target);
                deathRecipients.put(target, recipient);
                target.linkToDeath(recipient, 0);
            }
        } catch (Throwable e) {
            AppLogger.w("linkToDeath " + e.getMessage());
        }
    }

    /**
     * Runs when the receiver's process dies and removes it just as unregisterReceiver would.
     */
    private void handleBinderDied(IBinder target) {
        removeReceiver(target);
    }

    /**
     * Unlinks and removes under the receivers lock, keeping the map, resolver and deathRecipients
     * in step. Removing an unknown binder changes nothing.
     */
    private void removeReceiver(IBinder target) {
        try {
            synchronized (receivers) {
                unlinkDeathRecipient(target);
                ReceiverFilter parcel = receivers.remove(target);
                if (parcel != null) {
                    resolver.removeFilter(parcel);
                    AppLogger.d("remove dynamic receiver count = " + receivers.size() + " -> " + target + ", " + parcel);
                }
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    /**
     * Expects the receivers lock to be held, as removeReceiver does. A binder with no recorded
     * recipient returns early.
     */
    private void unlinkDeathRecipient(IBinder target) {
        try {
            IBinder.DeathRecipient recipient = deathRecipients.remove(target);
            if (recipient == null) return;
            target.unlinkToDeath(recipient, 0);
        } catch (Throwable e) {
            AppLogger.w("unlinkToDeath " + e.getMessage());
        }
    }
}
