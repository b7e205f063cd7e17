/*
 * Client for the virtual "notification" service, plus local rewriting of notification channel and
 * group ids. The forwarding methods call the remote INotificationManager, most of them passing the
 * calling virtual user id. On failure they log and return a fallback: the original id, the tag
 * prefix, false, null or an empty list. The rewriting methods add or strip a "__lite__<pkg>:"
 * prefix on channel and group ids, and the filter methods keep only the ids that belong to one
 * package, with the prefix removed. Each rewrite first checks isFixSkipped, which reads
 * NotificationFixConfig for the current virtual client package, and before Oreo (API 26) ids stay
 * as they are.
 */
package com.calvitia.sdk.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.content.ComponentName;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.service.notification.NotificationRankingUpdate;
import android.text.TextUtils;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.compat.ParceledListSliceCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.systemservice.HostNotificationManager;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.VirtualUserHandle;
import com.calvitia.sdk.reflect.android.app.Ref_NotificationChannel;
import com.calvitia.sdk.reflect.android.app.Ref_NotificationChannelGroup;
import com.calvitia.sdk.reflect.android.app.Ref_NotificationO;
import com.calvitia.sdk.reflect.android.content.pm.Ref_ParceledListSlice;
import com.calvitia.sdk.server.virtualservice.notification.INotificationManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotificationManagerProxy extends com.calvitia.sdk.client.virtualservice.VirtualServiceClient {

    /**
     * Shared instance, created on the first getInstance call while the class lock is held.
     */
    private static NotificationManagerProxy instance;

    public static NotificationManagerProxy getInstance() {
        synchronized (NotificationManagerProxy.class) {
            if (instance == null) {
                instance = new NotificationManagerProxy();
            }
        }
        return instance;
    }

    /**
     * Decides whether a given notification may be shown for a user and package.
     */
    private final NotificationPolicy policy = NotificationPolicy.getInstance();

    private NotificationManagerProxy() {
        // "notification" is the service name handed to VirtualServiceClient, which supplies the
        // binder that getService returns.
        super("notification");
    }

    @Override
    public IInterface asInterface(IBinder binder) {
        return asNotificationManager(binder);
    }

    public INotificationManager asNotificationManager(IBinder binder) {
        return INotificationManager.Stub.asInterface(binder);
    }

    /**
     * The remote call takes the tag before the package, the reverse of this method's parameter
     * order.
     */
    @Deprecated
    public void addNotification(int id, String pkg, String notificationTag) {
        try {
            ((INotificationManager) getService()).addNotification(id, notificationTag, pkg, VirtualUserHandle.getCallingUserId());
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void addNotificationWithOrigin(int slot, int userId, String pkg, String origTag, String tagPrefix) {
        try {
            ((INotificationManager) getService()).addNotificationWithOrigin(slot, userId, origTag, tagPrefix, pkg, VirtualUserHandle.getCallingUserId());
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    /**
     * If the remote call fails, the original id comes back unchanged, so the caller still has an
     * id it can use.
     */
    public int dealNotificationId(int origId, String orgPkg, String tagPrefix) {
        try {
            return ((INotificationManager) getService()).dealNotificationId(origId, orgPkg, tagPrefix, VirtualUserHandle.getCallingUserId());
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return origId;
    }

    /**
     * Unlike dealNotificationId, this returns null on failure, so callers must handle a missing
     * id.
     */
    public Integer getOrgNotificationId(int dealedId, String pkg, String tagPrefix) {
        try {
            return ((INotificationManager) getService()).getOrgNotificationId(dealedId,  tagPrefix, pkg, VirtualUserHandle.getCallingUserId());
        } catch (Exception e) {
            AppLogger.w(e);
        }
        return null;
    }

    public String getOrgNotificationTag(int dealedId, String pkg, String tagPrefix) {
        try {
            return ((INotificationManager) getService()).getOrgNotificationTag(dealedId, tagPrefix, pkg, VirtualUserHandle.getCallingUserId());
        } catch (Exception e) {
            AppLogger.w(e);
        }
        return null;
    }

    /**
     * On failure the bare tag prefix is returned in place of a computed tag.
     */
    public String dealNotificationTag(int id, String orgPkg, String tagPrefix) {
        try {
            return ((INotificationManager) getService()).dealNotificationTag(id, orgPkg, tagPrefix, VirtualUserHandle.getCallingUserId());
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return tagPrefix;
    }

    public void cancelAllNotifications(String pkg) {
        try {
            ((INotificationManager) getService()).cancelAllNotifications(pkg,  VirtualUserHandle.getCallingUserId());
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void setNotificationsEnabledForPackage(String pkg, boolean enable) {
        try {
            ((INotificationManager) getService()).setNotificationsEnabledForPackage(pkg, VirtualUserHandle.getCallingUserId(), enable);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    /**
     * A failed remote call reads as "disabled", so notifications are not shown.
     */
    public boolean areNotificationsEnabledForPackage(String pkg) {
        try {
            return ((INotificationManager) getService()).areNotificationsEnabledForPackage(pkg, VirtualUserHandle.getCallingUserId());
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return false;
    }

    /**
     * Only RemoteException is caught from here down; any other exception from the service reaches
     * the caller.
     */
    public String getAvaliableNotificationListeners() {
        try {
            return ((INotificationManager) getService()).getAvaliableNotificationListeners();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * On failure this returns a fresh empty raw list rather than null.
     */
    public List getAllListeners() {
        try {
            return ((INotificationManager) getService()).getAllListeners();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return new ArrayList();
    }

    public void onListenerConnected(NotificationRankingUpdate update) {
        try {
            ((INotificationManager) getService()).onListenerConnected(update);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the same remote call as createNotificationChannelGroups below.
     */
    public void createNotificationChannelGroupList(String pkg, List<String> groups) {
        try {
            ((INotificationManager) getService()).createNotificationChannelGroups(pkg, groups);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void createNotificationChannelGroups(String pkg, List<String> groups) {
        try {
            ((INotificationManager) getService()).createNotificationChannelGroups(pkg, groups);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isNotificationListenerAccessGranted(ComponentName name) {
        try {
            return ((INotificationManager) getService()).isNotificationListenerAccessGranted(name);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean deleteNotificationChannelGroup(String pkg, String id) {
        try {
            return ((INotificationManager) getService()).deleteNotificationChannelGroup(pkg, id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean deleteNotificationChannel(String pkg, String id) {
        try {
            return ((INotificationManager) getService()).deleteNotificationChannel(pkg, id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The package comes from VirtualClient, so the policy is applied to the app running in this
     * process.
     */
    public boolean isCurrentClientNotificationAllowed(int userId, Notification notification) {
        if (notification == null) {
            return false;
        }
        String currentVirtualClientPkg = VirtualClient.getInst().getVirtualClientPkgName();
        return this.policy.isAllowed(userId, notification, currentVirtualClientPkg);
    }

    public boolean isNotificationAllowed(int userId, Notification notification, String pkg) {
        if (notification == null) {
            return false;
        }
        // The host's own package is allowed without asking the policy.
        if (HostContext.getPackageName().equals(pkg)) {
            return true;
        }
        return this.policy.isAllowed(userId, notification, pkg);
    }

    /**
     * The notification's channel id is rewritten in place through reflection, because Notification
     * has no public setter for it.
     */
    public void fixNotificationChannelId(Notification notification, String pkg, boolean forceEnabled) {
        if (!isFixSkipped(forceEnabled)) {
            if (AndroidVersionCompat.isOreo26()) {
                String channelId = Ref_NotificationO.mChannelId.get(notification);
                Ref_NotificationO.mChannelId.set(notification, fixChannelId(channelId, pkg, forceEnabled));
            }
        }
    }

    /**
     * True only when the config disables fixing for the current client package and forceEnabled is
     * false, so forceEnabled always overrides the config.
     */
    public boolean isFixSkipped(boolean forceEnabled) {
        return NotificationFixConfig.getInstance().isFixDisabled(VirtualClient.getInst().getVirtualClientPkgName()) && !forceEnabled;
    }

    /**
     * Without force, the result is chosen in order: the prefixed id if the host has that channel,
     * otherwise the original id if the host has that channel, otherwise the prefixed id. For
     * example, "chat" for pkg "com.a" becomes "__lite__com.a:chat" unless only "chat" exists on the
     * host.
     */
    public String fixChannelId(String channelId, String pkg, boolean forceEnabled) {
        boolean isFixSkipped = isFixSkipped(forceEnabled);
        String finalChannelId = channelId;
        if (!isFixSkipped) {
            finalChannelId = toggleLitePrefix(channelId, pkg, forceEnabled);
            if (AndroidVersionCompat.isOreo26()) {
                // With forceEnabled the prefix has just been stripped, so the stripped id is
                // returned without checking the host.
                if (forceEnabled || HostNotificationManager.get().getNotificationChannel(finalChannelId) != null) {
                    return finalChannelId;
                }
                if (HostNotificationManager.get().getNotificationChannel(channelId) != null) {
                    return channelId;
                }
                return finalChannelId;
            }
        }
        // Reached when fixing is skipped or below Oreo, so the id is left as it was.
        return channelId;
    }

    /**
     * Without force, the prefix is added only when the host has no group with the original id, so
     * an existing host group keeps its id. With force the prefix is stripped whether or not the
     * group exists.
     */
    public String fixGroupId(String groupId, String pkg, boolean forceEnabled) {
        if (!isFixSkipped(forceEnabled)) {
            if (AndroidVersionCompat.isOreo26() && (forceEnabled || HostNotificationManager.get().getNotificationChannelGroup(groupId) == null)) {
                return toggleLitePrefix(groupId, pkg, forceEnabled);
            }
        }
        return groupId;
    }

    /**
     * Changes the channel in place: its id, its group, and from Android R on the parent channel id
     * of a conversation channel.
     */
    public void fixChannel(NotificationChannel channel, String pkg, boolean forceEnabled) {
        if (isFixSkipped(forceEnabled)) {
            return;
        }
        if (AndroidVersionCompat.isOreo26()) {
            String channelId = Ref_NotificationChannel.mId.get(channel);
            Ref_NotificationChannel.mId.set(channel, fixChannelId(channelId, pkg, forceEnabled));
            channel.setGroup(fixGroupId(channel.getGroup(), pkg, forceEnabled));
            if (AndroidVersionCompat.isR()) {
                String parentChannelId = channel.getParentChannelId();
                if (TextUtils.isEmpty(parentChannelId)) {
                    return;
                }
                // Only the parent channel id is rewritten; the conversation id is passed back
                // unchanged.
                channel.setConversationId(fixChannelId(parentChannelId, pkg, forceEnabled), channel.getConversationId());
            }
        }
    }

    /**
     * The group's channels are fixed before the group's own id is rewritten through reflection.
     */
    public void fixChannelGroup(NotificationChannelGroup group, String pkg, boolean forceEnabled) {
        if (isFixSkipped(forceEnabled)) {
            return;
        }
        if (AndroidVersionCompat.isOreo26()) {
            String groupId = Ref_NotificationChannelGroup.mId.get(group);
            List<NotificationChannel> channels = group.getChannels();
            if (channels != null && channels.size() > 0) {
                for (NotificationChannel notificationChannel : channels) {
                    fixChannel(notificationChannel, pkg, forceEnabled);
                }
            }
            Ref_NotificationChannelGroup.mId.set(group, fixGroupId(groupId, pkg, forceEnabled));
        }
    }

    /**
     * Removes, in place through the iterator, the channels that carry this package's prefix. Null
     * entries and channels with empty ids stay. Unlike the other rewrites, this does not consult
     * isFixSkipped.
     */
    public void removeLiteChannels(List<NotificationChannel> channels, String pkg) {
        if (channels == null) {
            return;
        }
        if (AndroidVersionCompat.isOreo26()) {
            String channelPrefix = "__lite__" + pkg + ":";
            Iterator<NotificationChannel> it = channels.iterator();
            while (it.hasNext()) {
                NotificationChannel next = it.next();
                if (next != null && !TextUtils.isEmpty(next.getId()) && next.getId().startsWith(channelPrefix)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * For a ParceledListSlice, builds a new slice holding only the channels that belong to pkg,
     * each with its prefix stripped by a forced fixChannel. For example, for "com.a", the channels
     * "__lite__com.a:chat", "__lite__com.b:news" and "system" become "chat" and "system". Input of
     * any other type, or a failure, returns the input unchanged.
     */
    public Object filterNotificationChannels(Object channels, String pkg) {
        if (getInstance().isFixSkipped(false)) {
            return channels;
        }
        try {
            if (Ref_ParceledListSlice.TYPE.isInstance(channels)) {
                List list = new ArrayList();
                List<NotificationChannel> realList = (List) Ref_ParceledListSlice.getList.invoke(channels, new Object[0]);
                if (realList != null && realList.size() > 0) {
                    for (NotificationChannel channel : realList) {
                        if (getInstance().belongsToPackage(channel.getId(), pkg)) {
                            getInstance().fixChannel(channel, pkg, true);
                            list.add(channel);
                        }
                    }
                }
                return ParceledListSliceCompat.create(list);
            }
        } catch (Throwable e) {
            AppLogger.w(e);
        }
        return channels;
    }

    /**
     * Works like filterNotificationChannels, but for groups; the channels inside each kept group
     * are stripped as well.
     */
    public Object filterNotificationChannelGroups(Object channelGroups, String pkg) {
        if (getInstance().isFixSkipped(false)) {
            return channelGroups;
        }
        try {
            if (Ref_ParceledListSlice.TYPE.isInstance(channelGroups)) {
                List list = new ArrayList();
                List<NotificationChannelGroup> realList = (List) Ref_ParceledListSlice.getList.invoke(channelGroups, new Object[0]);
                if (realList != null && realList.size() > 0) {
                    for (NotificationChannelGroup group : realList) {
                        if (getInstance().belongsToPackage(group.getId(), pkg)) {
                            getInstance().fixChannelGroup(group, pkg, true);
                            list.add(group);
                        }
                    }
                }
                return ParceledListSliceCompat.create(list);
            }
        } catch (Throwable e) {
            AppLogger.w(e);
        }
        return channelGroups;
    }

    /**
     * An id belongs to pkg if it carries pkg's prefix or no prefix at all. An id with another
     * package's prefix, such as "__lite__com.ab:x" checked for "com.a", does not. When fixing is
     * skipped, every id belongs.
     */
    public boolean belongsToPackage(String lokeyName, String pkg) {
        if (isFixSkipped(false)) {
            return true;
        }
        // Once fixing applies, a null id or package belongs to nothing.
        if (lokeyName == null || pkg == null) {
            return false;
        }
        if (lokeyName.startsWith("__lite__" + pkg + ":") || !lokeyName.startsWith("__lite__")) {
            return true;
        }
        return false;
    }

    // Adds the "__lite__<pkg>:" prefix, or strips it again when forceEnabled is set.
    public String toggleLitePrefix(String id, String pkg, boolean forceEnabled) {
        String result = id;
        if (result == null) {
            return result;
        }
        String prefix = "__lite__" + pkg + ":";
        if (!forceEnabled) {
            // An id that already has the prefix is returned as it is, so adding the prefix twice
            // has no further effect.
            if (result.startsWith(prefix)) {
                return id;
            }
            result = prefix + result;
        } else if (result.startsWith(prefix)) {
            // String.replace drops every occurrence of the prefix, not only the leading one.
            result = id.replace(prefix, "");
        }
        return result;
    }
}
