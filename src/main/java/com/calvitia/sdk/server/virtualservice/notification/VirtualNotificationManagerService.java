/*
 * Keeps in-memory bookkeeping for notifications posted by apps running inside the host: a per-tag
 * list of posted entries, per-package sets of channel and group IDs, and a list of "pkg@uid" keys
 * that are switched off. Callers rewrite IDs and tags through dealNotificationId and
 * dealNotificationTag, record them with the add methods, and later map them back with the getOrg
 * lookups. A background handler thread reloads notification-listener services whenever the secure
 * enabled-listeners setting changes. It binds each enabled listener once a ranking update has
 * arrived through onListenerConnected. Listener state is mostly accessed under lock, while
 * notifications, enabledPackages and channelsByPackage each synchronize on themselves.
 */
package com.calvitia.sdk.server.virtualservice.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.service.notification.INotificationListener;
import android.service.notification.NotificationRankingUpdate;
import android.text.TextUtils;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.systemservice.HostNotificationManager;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.NotificationServiceStub;
import com.calvitia.sdk.server.virtualservice.pm.VirtualPackageManagerService;
import com.calvitia.sdk.server.virtualservice.pm.ParcelableList;
import com.calvitia.sdk.filesafety.ChannelIdUtils;
import com.calvitia.sdk.utils.SystemVersionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements the INotificationManager binder stub, so these methods are reached as binder calls;
 * getDefault hands out one shared instance.
 */
public class VirtualNotificationManagerService extends INotificationManager.Stub {


    /**
     * Created lazily in getDefault under the class monitor.
     */
    private static VirtualNotificationManagerService instance;

    /**
     * Marks tags already rewritten by dealNotificationTag, so a second pass returns them
     * unchanged.
     */
    private static final String TAG_PREFIX = "_my_tag_pf@";

    /**
     * One posted notification as stored in the notifications map.
     */
    public static class NotificationEntry {
        public int id;
        /**
         * Boxed so it can hold null: the deprecated addNotification stores null here, and
         * getOrgNotificationId returns this field.
         */
        public Integer userId;
        public String pkg;
        public String opPkg;
        public String tag;
        public int uid;

        public NotificationEntry(int id, Integer userId, String pkg, String opPkg, String tag, int uid) {
            this.id = id;
            this.userId = userId;
            this.pkg = pkg;
            this.opPkg = opPkg;
            this.tag = tag;
            this.uid = uid;
        }

        /**
         * Compares only id, pkg, tag and uid; userId and opPkg are ignored. For example, (5, "a",
         * "t", 10) with userId 0 equals (5, "a", "t", 10) with a null userId, so contains and the
         * getOrg lookups treat them as the same entry.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof NotificationEntry) {
                NotificationEntry description = (NotificationEntry) obj;
                if((description.id == id)
                        && TextUtils.equals(description.pkg, pkg)
                        && TextUtils.equals(tag, description.tag)
                        && description.uid == uid) {
                    return true;
                }
                return false;
            }
            // Any object that is not an entry falls back to identity equality.
            return super.equals(obj);
        }
    }

    // Holds "pkg@uid" keys whose notifications have been disabled
    private final List<String> enabledPackages = new ArrayList<>();
    /**
     * Keyed by tag; HashMap accepts a null key, so all untagged entries share one list.
     */
    private final HashMap<String, List<NotificationEntry>> notifications = new HashMap<>();
    private Handler handler;
    /**
     * Held as Object and cast to NotificationRankingUpdate when passed to a listener; it stays
     * null until onListenerConnected runs, and rebindListeners binds nothing while it is null.
     */
    private Object rankingUpdate;
    /**
     * Monitor for enabledListeners, connections, boundListeners and rankingUpdate.
     */
    private Object lock = new Object();
    /**
     * True only when the host's own NotificationServiceStub appears in the secure
     * enabled-listeners setting; it is recomputed on each refresh.
     */
    private boolean listening = false;

    /**
     * Channel and group IDs created through this service, per package; a delete removes the
     * package's record once both sets are empty.
     */
    private final HashMap<String, PackageChannels> channelsByPackage = new HashMap<>();
    /**
     * Filled by loadEnabledListeners, which keeps only services whose package equals the single
     * name it checks.
     */
    private List<ComponentName> enabledListeners = new ArrayList<ComponentName>();

    /**
     * Connections whose onServiceConnected has run; they are removed on disconnect or binding
     * death.
     */
    private List<ListenerConnection> connections = new ArrayList<ListenerConnection>();
    /**
     * Components with a bind already requested, so rebindListeners does not bind the same
     * component twice.
     */
    private List<ComponentName> boundListeners = new ArrayList<ComponentName>();

    private NotificationManager notificationManager;

    /**
     * The class monitor makes concurrent first calls create only one instance.
     */
    public static VirtualNotificationManagerService getDefault() {
        synchronized (VirtualNotificationManagerService.class) {
            if (instance == null) {
                instance = new VirtualNotificationManagerService();
            }
            return instance;
        }
    }

    /**
     * Starts a dedicated HandlerThread whose looper runs every refresh, keeping that work off
     * binder and observer threads.
     */
    public VirtualNotificationManagerService() {
        this.notificationManager = (NotificationManager) HostContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        HandlerThread thread = new HandlerThread("lite-notification-thread");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 1 is the only one handled and always means refresh.
                    case 1:
                        refresh();
                        break;
                }
            }
        };
        // The observer is registered before the first refresh is scheduled, so a settings change
        // during that first second also posts a refresh.
        registerListenerObserver();
        // 启动1s后开始Refresh
        handler.sendEmptyMessageDelayed(1, 1000);
    }


    @Override
    @Deprecated
    public void addNotification(int id, String pkg, String tag, int uid) throws RemoteException {
        // The deprecated path leaves userId and opPkg null, so getOrgNotificationTag returns null
        // for these entries.
        NotificationEntry description = new NotificationEntry(id, null, pkg, null, tag, uid);
        List<NotificationEntry> notificationList;
        synchronized (notifications) {
            notificationList = notifications.get(tag);
            if (notificationList == null) {
                notificationList = new ArrayList<>();
                notifications.put(tag, notificationList);
            }
            // contains uses NotificationEntry.equals, so a repost with the same id, pkg, tag and
            // uid keeps the first entry and its stored fields.
            if (!notificationList.contains(description)) {
                notificationList.add(description);
            }
        }

    }

    @Override
    public void addNotificationWithOrigin(int id, int userId, String pkg, String opPkg, String tag, int uid) throws RemoteException {
        // Same flow as addNotification, but keeps userId and opPkg for the getOrg lookups.
        NotificationEntry description = new NotificationEntry(id, userId, pkg, opPkg, tag, uid);
        List<NotificationEntry> notificationList;
        synchronized (notifications) {
            notificationList = notifications.get(tag);
            if (notificationList == null) {
                notificationList = new ArrayList<>();
                notifications.put(tag, notificationList);
            }
            if (!notificationList.contains(description)) {
                notificationList.add(description);
            }
        }
    }

    @Override
    public boolean areNotificationsEnabledForPackage(String pkg, int uid) throws RemoteException {
        synchronized (enabledPackages) {
            // Enabled unless the key is listed. For example, after
            // setNotificationsEnabledForPackage("a", 10, false) the key "a@10" is present and this
            // returns false.
            return !enabledPackages.contains(pkg + "@" + uid);
        }
    }

    @Override
    public void cancelAllNotifications(String pkg, int uid) throws RemoteException {
        final List<NotificationEntry> needCancel = new ArrayList<>();
        synchronized (notifications) {
            // Fetches the list with pkg as the map key and removes only entries whose uid matches.
            List<NotificationEntry> notificationList = notifications.get(pkg);
            if (notificationList != null) {
                // Walks backwards so remove(i) does not shift indices that are still to be
                // visited.
                for (int i = notificationList.size() - 1; i >= 0; --i) {
                    NotificationEntry description = notificationList.get(i);
                    if (description.uid == uid) {
                        needCancel.add(description);
                        notificationList.remove(i);
                    }
                }
            }
        }
        // Cancels run outside the monitor, so the system service is never called while holding
        // notifications; each entry's pkg is passed as the cancel tag.
        for (NotificationEntry nd : needCancel) {
            notificationManager.cancel(nd.pkg, nd.id);
        }
    }

    @Override
    public void createNotificationChannelGroups(String pkg, List list) throws RemoteException {
        // Null or empty input is logged and returns without creating a package record.
        if(list == null || pkg == null || list.isEmpty()) {
            AppLogger.e("create failed, list is null or pkg is null");
            return;
        }
        PackageChannels packageChannels = getOrCreatePackageChannels(pkg);
        if (packageChannels == null) {
            AppLogger.e("create failed");
            return;
        }

        synchronized (channelsByPackage) {
            // Elements of the raw List go into a string set unchecked; duplicate IDs collapse.
            packageChannels.groups.addAll(list);
        }

    }

    @Override
    public void createNotificationChannels(String pkg, List list) throws RemoteException {
        if(list == null || pkg == null || list.isEmpty()) {
            AppLogger.e("create failed, list is null or pkg is null");
            return;
        }
        PackageChannels packageChannels = getOrCreatePackageChannels(pkg);
        if (packageChannels == null) {
            AppLogger.e("create failed");
            return;
        }

        synchronized (channelsByPackage) {
            packageChannels.channels.addAll(list);
        }
    }

    @Override
    public int dealNotificationId(int id, String pkg, String tag, int uid) throws RemoteException {
        // Only IDs from packages other than the host are rewritten.
        if (!TextUtils.equals(HostContext.getPackageName(), pkg)) {
            // For example, id 7 from "a.b" becomes the String hashCode of "7_a.b", so equal IDs
            // from different packages usually map to different host IDs, though hash collisions
            // can occur.
            String key = id + "_" + pkg;
            return key.hashCode();
        }
        return id;
    }

    @Override
    public String dealNotificationTag(int id, String pkg, String tag, int uid) throws RemoteException {
        if (!TextUtils.equals(HostContext.getPackageName(), pkg)) {
            // A null tag stays null.
            if (tag == null) {
                return null;
            }
            // already rewritten tags are passed through unchanged
            if (tag.startsWith(TAG_PREFIX)) {
                return tag;
            }
            return TAG_PREFIX + pkg + ":" + tag + "@" + uid;
        }
        return tag;
    }

    @Override
    public boolean deleteNotificationChannel(String pkg, String channelId) throws RemoteException {
        PackageChannels packageChannels = getPackageChannels(pkg);
        if (packageChannels == null) return false;

        synchronized (channelsByPackage) {
            // Returns true only when the ID was present.
            boolean removed = packageChannels.channels.contains(channelId);
            if(removed) {
                packageChannels.channels.remove(channelId);
            }
            // Once both sets are empty the record is dropped, so later channel or group queries
            // for the package return null.
            if (packageChannels.channels.isEmpty() && packageChannels.groups.isEmpty()) {
                channelsByPackage.remove(pkg);
            }

            return removed;
        }
    }

    @Override
    public boolean deleteNotificationChannelGroup(String pkg, String groupId) throws RemoteException {
        PackageChannels packageChannels = getPackageChannels(pkg);
        if (packageChannels == null) return false;

        synchronized (channelsByPackage) {
            boolean removed = packageChannels.groups.contains(groupId);
            if(removed) {
                packageChannels.groups.remove(groupId);
            }
            if (packageChannels.channels.isEmpty() && packageChannels.groups.isEmpty()) {
                channelsByPackage.remove(pkg);
            }

            return removed;
        }
    }

    @Override
    public List getAllListeners() throws RemoteException {
        // A connection that came up while rankingUpdate was null has a null binder, and that null
        // is added as it is.
        List<IBinder> list = new ArrayList<IBinder>();
        synchronized (lock) {
            for (ListenerConnection connection : connections) {
                list.add(connection.binder);
            }
            return list;
        }
    }

    @Override
    public String getAvaliableNotificationListeners() throws RemoteException {
        synchronized (lock) {
            // Returns an empty string while the host stub is not an enabled listener.
            if (!listening) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            // Joins flattened component names with ":", the same format the secure setting uses.
            for (ComponentName componentName : enabledListeners) {
                if (builder.length() != 0) {
                    builder.append(":");
                }
                builder.append(componentName.flattenToString());
            }

            return builder.toString();
        }
    }

    @Override
    public ParcelableList getNotificationChannelGroupsForPackage(String pkg, boolean includeDeleted) throws RemoteException {
        PackageChannels packageChannels = getPackageChannels(pkg);
        // An unknown package gives null rather than an empty list; includeDeleted is not used.
        if (packageChannels == null) return null;
        // Copied under the monitor so the returned ParcelableList does not share the live set.
        List list = new ArrayList();

        synchronized (channelsByPackage) {
            list.addAll(packageChannels.groups);
            return new ParcelableList(list);
        }
    }

    @Override
    public ParcelableList getNotificationChannelsForPackage(String pkg, boolean includeDeleted) throws RemoteException {
        PackageChannels packageChannels = getPackageChannels(pkg);
        if (packageChannels == null) return null;
        List list = new ArrayList();

        synchronized (channelsByPackage) {
            list.addAll(packageChannels.channels);
            return new ParcelableList(list);
        }
    }

    @Override
    public int getOrgNotificationId(int id, String pkg, String tag, int uid) throws RemoteException {
        // Probe entry; only id, pkg, tag and uid take part in the equals match.
        NotificationEntry description = new NotificationEntry(id, null, pkg, null, tag, uid);
        List<NotificationEntry> notificationList;
        synchronized (notifications) {
            notificationList = notifications.get(tag);
            if (notificationList != null) {
                for (NotificationEntry item : notificationList) {
                    if (item.equals(description)) {
                        // Returns the stored userId of the first matching entry.
                        return item.userId;
                    }
                }
            }
        }
        // When nothing matches, this throws instead of returning a value.
        throw new NullPointerException("Notification not founded id:" + id + " tag:" + pkg);

    }

    @Override
    public String getOrgNotificationTag(int id, String pkg, String tag, int uid) throws RemoteException {
        NotificationEntry description = new NotificationEntry(id, null, pkg, null, tag, uid);
        List<NotificationEntry> notificationList;
        synchronized (notifications) {
            notificationList = notifications.get(tag);
            if (notificationList != null) {
                for (NotificationEntry item : notificationList) {
                    if (item.equals(description)) {
                        return item.opPkg;
                    }
                }
            }
        }
        // When nothing matches, this returns null.
        return null;
    }

    @Override
    public boolean isNotificationListenerAccessGranted(ComponentName packageName) throws RemoteException {
        // Reads listening and enabledListeners without taking lock.
        return listening
                && packageName != null
                && enabledListeners.contains(packageName);
    }

    @Override
    public void onListenerConnected(NotificationRankingUpdate key) throws RemoteException {
        synchronized (lock) {
            // Stored first, so both rebindListeners and later onServiceConnected calls can forward
            // it to listeners.
            rankingUpdate = key;
            rebindListeners();
        }
    }

    public void onPackageUninstalled(String pkg) {
        try {
            List<String> toBeDeleted = new ArrayList();
            // Host channels exist only on API 26 and later; ChannelIdUtils decides which host
            // channel IDs belong to pkg.
            if (SystemVersionUtils.isOreo26()) {
                List<NotificationChannel> list = HostNotificationManager.get().getNotificationChannels();
                if (list != null) {
                    for (NotificationChannel channle : list) {
                        String id = channle.getId();
                        if (ChannelIdUtils.isChannelOfPackage(pkg, id)) {
                            toBeDeleted.add(id);
                        }
                    }
                }

                for (String id : toBeDeleted) {
                    HostNotificationManager.get().deleteNotificationChannel(id);
                }
            }
            // Logs the count when more than ten IDs were deleted, otherwise the IDs themselves.
            AppLogger.d("NotificationManager onPackageUninstalled [" + pkg + "] delete notification channels = " + (toBeDeleted.size() > 10 ? toBeDeleted.size() : toBeDeleted)
            );

        } catch (Exception e) {
            // Any failure is logged and swallowed, so uninstall handling never throws.
            AppLogger.e(e);
        }
    }

    /**
     * Called from loadEnabledListeners with lock held; add does not check for duplicates, but that
     * caller clears the list first.
     */
    public void setNotificationListenerStatusLocked(ComponentName componentName, boolean enabled) {
        if (!enabled) {
            this.enabledListeners.remove(componentName);
        } else {
            this.enabledListeners.add(componentName);
        }
    }

    @Override
    public void setNotificationsEnabledForPackage(String pkg, int uid, boolean enabled) throws RemoteException {
        // For example, "a" with uid 10 gives "a@10".
        String key = pkg + "@" + uid;
        synchronized (enabledPackages) {
            // Disabling adds the key at most once; enabling removes it if present.
            if (!enabled) {
                if (!enabledPackages.contains(key)) {
                    enabledPackages.add(key);
                }
            } else {
                if (enabledPackages.contains(key)) {
                    enabledPackages.remove(key);
                }
            }
        }
    }

    private void registerListenerObserver() {
        // Observes only the exact setting URI. Because the observer has no handler, onChange is
        // posted to the handler thread as message 1.
        HostContext.getContext().getContentResolver().registerContentObserver(Settings.Secure.getUriFor("enabled_notification_listeners"),
                false,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        super.onChange(selfChange);
                        handler.obtainMessage(1).sendToTarget();
                    }
                });
    }

    private void refresh() {
        // Written outside lock, before the reload.
        listening = isNotificationListenerEnabled();
        synchronized (lock) {
            // Reload and rebind run under one lock, so connection callbacks cannot interleave
            // between them.
            loadEnabledListeners();
            rebindListeners();
        }
    }


    private void loadEnabledListeners() {
        // Cleared first, so services no longer reported by the package manager drop out.
        this.enabledListeners.clear();
        // Asks the virtual package manager for listener services; the last two arguments are
        // passed as given.
        List<ResolveInfo> list = VirtualPackageManagerService.getDefault().queryIntentServicesInternal(new Intent("android.service.notification.NotificationListenerService"), null, 4, 0);
        if (list != null) {
            for (ResolveInfo resolveInfo : list) {
                ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                if (serviceInfo != null) {
                    // Only services that require the bind-listener permission are considered.
                    if ("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE".equals(serviceInfo.permission)) {
                        // Enabled only when the service's package equals this one literal; every
                        // other match is passed false, which removes it.
                        this.setNotificationListenerStatusLocked(new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name), "com.google.android.projection.gearhead".equals(resolveInfo.serviceInfo.packageName));
                    }
                }
            }
        }
    }

    private void rebindListeners() {
        // 如果listener没开启，返回
        if (!listening) return;
        // When either precondition is missing nothing is bound; a later refresh or
        // onListenerConnected call runs this again.
        if (rankingUpdate == null) return;

        for (ComponentName component : enabledListeners) {
            if (component == null) continue;
            // Skips a component that already has a bind requested or a live connection.
            boolean found = boundListeners.contains(component);
            if (!found) {
                for (ListenerConnection connection : connections) {
                    if (connection == null) continue;

                    if (component.equals(connection.component)) {
                        found = true;
                        break;
                    }
                }
            }
            if (found) {
                continue;
            }

            try {
                Intent intent = new Intent();
                intent.setComponent(component);
                intent.putExtra("_calvitia_user_id_", 0);
                HostContext.getContext().bindService(intent, new ListenerConnection(component), Context.BIND_AUTO_CREATE);
                // Recorded after bindService returns; if it throws, the entry is removed so a
                // later pass retries.
                boundListeners.add(component);
            } catch (Throwable e) {
                boundListeners.remove(component);
                e.printStackTrace();
            }
        }

    }

    /**
     * Splits the setting on ":" and looks for the flattened name of the host's
     * NotificationServiceStub; an empty setting or any exception gives false.
     */
    private boolean isNotificationListenerEnabled() {
        try {
            String enabledNotificationListeners = Settings.Secure.getString(HostContext.getContext().getContentResolver(), "enabled_notification_listeners");
            if (!TextUtils.isEmpty(enabledNotificationListeners)) {
                ComponentName cn = new ComponentName(HostContext.getPackageName(), NotificationServiceStub.class.getName());
                return Arrays.asList(enabledNotificationListeners.split(":")).contains(cn.flattenToString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }


    private PackageChannels getPackageChannels(String packageName) {
        synchronized (channelsByPackage) {
            return channelsByPackage.get(packageName);
        }
    }

    /**
     * Always returns a record, creating and storing one under the monitor when the package has
     * none.
     */
    private PackageChannels getOrCreatePackageChannels(String pkg) {
        synchronized (channelsByPackage) {
            PackageChannels channels = channelsByPackage.get(pkg);
            if (channels == null) {
                channels = new PackageChannels();
                channelsByPackage.put(pkg, channels);
            }
            return channels;
        }
    }

    /**
     * One instance per bind request; binder is set only when the listener receives a ranking
     * update.
     */
    public class ListenerConnection implements ServiceConnection {
        public ComponentName component;
        public IBinder binder = null;

        public ListenerConnection(ComponentName component) {
            this.component = component;
        }

        /**
         * Marks the component unbound, unbinds if a binder was obtained, schedules a fresh bind,
         * drops this connection and reloads the enabled listeners.
         */
        @Override
        public void onBindingDied(ComponentName componentName) {
            synchronized (lock) {
                boundListeners.remove(component);
                try {
                    if (binder != null) {
                        HostContext.getContext().unbindService(this);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // The remove above makes this check pass; re-marking the component as bound keeps
                // rebindListeners from binding it again during the 3.5 second wait.
                if (!boundListeners.contains(component)) {
                    boundListeners.add(component);
                    handler.postDelayed(() -> {
                        ListenerConnection.this.rebind();
                    }, 3500);
                }
                connections.remove(this);
                loadEnabledListeners();
            }
        }

        /**
         * Runs on the handler thread without lock; the new connection is not added to
         * boundListeners again, because onBindingDied already did that.
         */
        private void rebind() {
            Intent intent = new Intent();
            intent.setComponent(component);
            intent.putExtra("_calvitia_user_id_", 0);
            HostContext.getContext().bindService(intent, new ListenerConnection(component), Context.BIND_AUTO_CREATE);
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            synchronized (lock) {
                try {
                    INotificationListener l = INotificationListener.Stub.asInterface(iBinder);
                    // Added before the listener call, so the connection is tracked even when
                    // onListenerConnected throws.
                    connections.add(ListenerConnection.this);
                    // Without a ranking update the binder stays null and the listener is not told
                    // it is connected.
                    if (l != null && rankingUpdate != null) {
                        binder = l.asBinder();
                        l.onListenerConnected((NotificationRankingUpdate) rankingUpdate);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (lock) {
                // Clearing the bound state lets the next rebindListeners pass, from a refresh or
                // onListenerConnected, bind the component again.
                boundListeners.remove(component);
                connections.remove(this);
                loadEnabledListeners();
            }
        }
    }

    /**
     * Channel and group IDs for one package, used only in channelsByPackage and read under its
     * monitor.
     */
    public static class PackageChannels {
        public Set<String> groups = new HashSet();
        public Set<String> channels = new HashSet();
    }


}
