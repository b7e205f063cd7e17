/*
 * Wraps the system notification manager binder interface so the SDK can create, read, update and
 * delete notification channels and channel groups, and read active notifications, mostly for the
 * host package. get() lazily builds one shared instance. Each method reaches the service through
 * getService() from ServiceHolder and picks a call shape from AndroidVersionCompat checks. Where
 * an older release has a different signature, the call is made by name through RefHelper. Most
 * methods catch exceptions, log them through AppLogger and then do nothing or return null, so
 * callers must handle null; deleteNotificationChannelOrThrow is the variant that lets errors reach
 * the caller.
 */
package com.calvitia.sdk.context.systemservice;

import android.app.INotificationManager;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.content.Context;
import android.content.pm.ParceledListSlice;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;

import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.compat.ParceledListSliceCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.UserIdProvider;
import com.calvitia.sdk.reflect.RefHelper;

import java.util.ArrayList;
import java.util.List;

public class HostNotificationManager extends ServiceHolder<INotificationManager> {

    /**
     * Set by init(); get() calls init() only while this is null, so later calls share one object
     * until init() is called again.
     */
    private static HostNotificationManager instance;

    public HostNotificationManager() {
        super(Context.NOTIFICATION_SERVICE);
    }

    public static void init() {
        instance = new HostNotificationManager();
    }

    public static HostNotificationManager get() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    @Override
    public INotificationManager newStubInterface(IBinder binder) {
        // Turns a raw binder into the typed INotificationManager interface; asInterface returns
        // the local object when the binder lives in this process and a proxy otherwise.
        return INotificationManager.Stub.asInterface(binder);
    }

    public void createConversationNotificationChannelForPackage(String pkg, int uid, String parentId,
            NotificationChannel channel, String conversationId) {
        try {
            // From S the compiled stub has no parentId parameter, so parentId is dropped. On R the
            // five-argument form is called by name through RefHelper. Below R the method does
            // nothing.
            if (AndroidVersionCompat.isS()) {
                getService().createConversationNotificationChannelForPackage(pkg,
                        uid,
                        channel, conversationId);
            } else if (AndroidVersionCompat.isR()) {
                RefHelper.callMethod(getService(), "createConversationNotificationChannelForPackage", pkg,
                        uid,
                        parentId, channel, conversationId);
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void createNotificationChannel(NotificationChannel channel) {
        // Notification channels start at Oreo (API 26), so on older releases this is a no-op.
        if (AndroidVersionCompat.isOreo26()) {
            try {
                // Wraps the one channel in a one-element list and reuses the batch path. That path
                // repeats the version check and has its own catch, so this catch only sees
                // failures from building the list.
                List<NotificationChannel> list = new ArrayList<>();
                list.add(channel);
                createNotificationChannels(list);
            } catch (Exception e) {
                AppLogger.e(e);
            }
        }
    }

    public void createNotificationChannelGroup(NotificationChannelGroup group) {
        if (AndroidVersionCompat.isOreo26()) {
            try {
                List<NotificationChannelGroup> list = new ArrayList<>();
                list.add(group);
                createNotificationChannelGroups(list);
            } catch (Exception e) {
                AppLogger.e(e);
            }
        }
    }

    public void createNotificationChannelGroups(List<NotificationChannelGroup> list) {
        if (AndroidVersionCompat.isOreo26()) {
            try {
                // ParceledListSliceCompat.create turns the plain list into the slice type that the
                // binder method takes.
                ParceledListSlice<NotificationChannelGroup> listSlice =
                        ParceledListSliceCompat.create(list);
                // Groups are always registered under the host package name from HostContext, never
                // under a caller-given package.
                getService().createNotificationChannelGroups(HostContext.getPackageName(), listSlice);
            } catch (Exception e) {
                AppLogger.e(e);
            }
        }
    }

    public void createNotificationChannels(List<NotificationChannel> list) {
        if (AndroidVersionCompat.isOreo26()) {
            try {
                ParceledListSlice<NotificationChannel> listSlice =
                        ParceledListSliceCompat.create(list);
                getService().createNotificationChannels(HostContext.getPackageName(), listSlice);
            } catch (Exception e) {
                AppLogger.e(e);
            }
        }
    }

    /**
     * Unlike createNotificationChannels, the target package and uid come from the caller rather
     * than from HostContext.
     */
    public void createNotificationChannelsForPackage(String pkg, int uid,
            List<NotificationChannel> list) {
        if (AndroidVersionCompat.isOreo26()) {
            try {
                ParceledListSlice<NotificationChannel> listSlice =
                        ParceledListSliceCompat.create(list);
                getService().createNotificationChannelsForPackage(pkg, uid, listSlice);
            } catch (Exception e) {
                AppLogger.e(e);
            }
        }
    }

    /**
     * Logs and swallows any Throwable from the throwing variant. Callers that must react to a
     * failure call deleteNotificationChannelOrThrow instead.
     */
    public void deleteNotificationChannel(String channelId) {
        try {
            deleteNotificationChannelOrThrow(channelId);
        } catch (Throwable e) {
            AppLogger.e(e);
        }
    }

    public void deleteNotificationChannelGroup(String groupId) {
        if (AndroidVersionCompat.isOreo26()) {
            try {
                getService().deleteNotificationChannelGroup(HostContext.getPackageName(), groupId);
            } catch (Exception e) {
                AppLogger.e(e);
            }
        }
    }

    public void deleteNotificationChannelOrThrow(String channelId) throws Throwable {
        // Any error from the binder call reaches the caller. Below Oreo nothing happens and no
        // error is raised.
        if (AndroidVersionCompat.isOreo26()) {
            getService().deleteNotificationChannel(HostContext.getPackageName(), channelId);
        }
    }

    public StatusBarNotification[] getActiveNotifications() {
        if (AndroidVersionCompat.isOreo26()) {
            try {
                return getService().getActiveNotifications(HostContext.getPackageName());
            } catch (Exception e) {
                AppLogger.e(e);
            }
        }
        // Null is returned both below Oreo and after a failed call, so a null result does not say
        // which case occurred.
        return null;
    }

    public StatusBarNotification[] getActiveNotificationsWithAttribution(
            String notificationRecordPkgAttribution
    ) {
        try {
            // Only R and later have this call; on earlier releases the result is null.
            if (AndroidVersionCompat.isR()) {
                return getService().getActiveNotificationsWithAttribution(HostContext.getPackageName(),
                        notificationRecordPkgAttribution);
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return null;
    }

    public List<StatusBarNotification> getAppActiveNotifications() {
        try {
            // No version guard here. The query uses the host package and the calling user id from
            // UserIdProvider. A null slice makes getList throw, which is caught, logged and turned
            // into a null result.
            ParceledListSlice slice = getService().getAppActiveNotifications(HostContext.getPackageName(),
                    UserIdProvider.getCallingUserId());
            return slice.getList();
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return null;
    }

    public NotificationChannel getConversationNotificationChannel(String channelId,
            String conversationId, boolean i, String str) {
        try {
            // The last two arguments are forwarded as given. Below R, and on any exception, the
            // result is null.
            if (AndroidVersionCompat.isR()) {
                return getService().getConversationNotificationChannel(HostContext.getPackageName(),
                        UserIdProvider.getCallingUserId(), channelId, conversationId, i, str);
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return null;
    }

    public NotificationChannel getNotificationChannel(String channelId) {
        String pkg = HostContext.getPackageName();
        try {
            // From Q the caller identity is the host context's op package name plus the
            // UserIdProvider user id, and the host package is the target. Before Q the
            // two-argument form is called by name through RefHelper.
            if (AndroidVersionCompat.isQ()) {
                return getService().getNotificationChannel(HostContext.getContext().getOpPackageName(),
                        UserIdProvider.getUserId(), pkg, channelId);
            } else {
                return (NotificationChannel) RefHelper.callMethod(getService(), "getNotificationChannel", pkg, channelId);
            }
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        return null;
    }

    public NotificationChannel getNotificationChannelForPackage(String pkg, int uid,
            String channelId, String conversationId, boolean includeDeleted) {
        try {
            // From R conversationId is part of the signature. From Oreo through Q the
            // four-argument form is called by name, and conversationId is ignored. Below Oreo the
            // result is null.
            if (AndroidVersionCompat.isR()) {
                return getService().getNotificationChannelForPackage(pkg, uid,
                        channelId, conversationId, includeDeleted);
            } else if(AndroidVersionCompat.isOreo26()) {
                return (NotificationChannel) RefHelper.callMethod(getService(), "getNotificationChannelForPackage", pkg, uid,
                        channelId, includeDeleted);
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return null;
    }

    public NotificationChannelGroup getNotificationChannelGroup(String groupId) {
        String pkg = HostContext.getPackageName();
        try {
            // From Pie the group is looked up for the host package. Earlier releases use the
            // ForPackage form, with the arguments ordered groupId, package, then the uid from
            // HostContext.
            if(AndroidVersionCompat.isPie()){
                return getService().getNotificationChannelGroup(pkg, groupId);
            } else {
                return getService().getNotificationChannelGroupForPackage(groupId, pkg, HostContext.getUid());
            }
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        return null;
    }

    public List<NotificationChannelGroup> getNotificationChannelGroups() {
        if (AndroidVersionCompat.isOreo26()) {
            try {
                ParceledListSlice slice =
                        getService().getNotificationChannelGroups(HostContext.getPackageName());
                // The raw slice's list is returned unchecked; a null slice ends in the catch and a
                // null result.
                return slice.getList();
            } catch (Exception e) {
                AppLogger.e(e);
            }
        }
        return null;
    }

    public List<NotificationChannelGroup> getNotificationChannelGroupsForPackage(String pkg,
            int uid, boolean includeDeleted) {
        if (AndroidVersionCompat.isOreo26()) {
            try {
                ParceledListSlice<NotificationChannelGroup> slice =
                        getService().getNotificationChannelGroupsForPackage(pkg, uid, includeDeleted);
                return slice.getList();
            } catch (Exception e) {
                AppLogger.e(e);
            }
        }
        return null;
    }

    public List<NotificationChannel> getNotificationChannels() {
        try {
            // From Q the host package name is passed twice, as caller and as target, along with
            // the calling user id. Oreo through P call the one-argument form by name.
            if (AndroidVersionCompat.isQ()) {
                ParceledListSlice slice =
                        getService().getNotificationChannels(HostContext.getPackageName(),
                                HostContext.getPackageName(), UserIdProvider.getCallingUserId());
                return slice.getList();
            } else if(AndroidVersionCompat.isOreo26()){
               ParceledListSlice slice =
                       (ParceledListSlice) RefHelper.callMethod(getService(), "getNotificationChannels", HostContext.getPackageName());
               return slice.getList();
            }
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        return null;
    }

    public List<NotificationChannel> getNotificationChannelsForPackage(String pkg, int uid,
            boolean includeDeleted) {
        try {
            // The package, uid and includeDeleted flag come from the caller. Below Oreo, or on
            // failure, the result is null.
            if(AndroidVersionCompat.isOreo26()){
                ParceledListSlice slice =
                        getService().getNotificationChannelsForPackage(pkg, uid, includeDeleted);
                return slice.getList();
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return null;
    }

    public NotificationChannelGroup getPopulatedNotificationChannelGroupForPackage(String pkg,
            int uid, String groupId, boolean includeDeleted) {
        try {
            // Available from Pie only; earlier releases get null.
            if (AndroidVersionCompat.isPie()) {
                return getService().getPopulatedNotificationChannelGroupForPackage(pkg, uid, groupId,
                        includeDeleted);
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return null;
    }

    public void updateNotificationChannelForPackage(String pkg, int uid, NotificationChannel channel) {
        // The channel is sent as given for the caller-chosen package and uid; nothing happens
        // below Oreo.
        if (AndroidVersionCompat.isOreo26()) {
            try {
                 getService().updateNotificationChannelForPackage(pkg, uid, channel);
            } catch (Exception e) {
                AppLogger.e(e);
            }
        }
    }

    public void updateNotificationChannelGroupForPackage(String pkg, int uid,
            NotificationChannelGroup group) {
        try {
            // Runs from Pie only. On earlier releases the group is silently left unchanged.
            if (AndroidVersionCompat.isPie()) {
                getService().updateNotificationChannelGroupForPackage(pkg, uid, group);
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

}
