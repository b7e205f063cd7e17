package com.calvitia.sdk.proxy;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserHandle;
import android.service.notification.INotificationListener;
import android.service.notification.IStatusBarNotificationHolder;
import android.service.notification.NotificationRankingUpdate;
import android.service.notification.NotificationStats;

import com.calvitia.sdk.reflect.RefHelper;
import com.calvitia.sdk.server.virtualservice.notification.VirtualNotificationManagerService;

import java.util.Iterator;
import java.util.List;

public class NotificationServiceStub extends Service {
    /**
     * Stays null when the stub cannot be constructed in onCreate; onBind relies on that to decide
     * whether to hand out a binder.
     */
    private INotificationListener listener;

    @Override
    public IBinder onBind(Intent intent) {
        // A null return gives the binding client no binder at all, rather than a binder backed by
        // a half-built listener.
        if (listener == null) {
            return null;
        }
        return listener.asBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Catching Throwable rather than Exception also covers errors thrown while the stub class
        // is loaded or constructed; the service is still created, with listener left null.
        try {
            listener = new MyNotificationListener();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * The listener field is not cleared here, so a stub built in onCreate stays reachable from
     * this Service object after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Forwards every system notification listener callback to all listeners
     * registered with the virtual notification manager.
     */
    public class MyNotificationListener extends INotificationListener.Stub {
        @Override
        public void onNotificationPosted(IStatusBarNotificationHolder iStatusBarNotificationHolder,
                NotificationRankingUpdate notificationRankingUpdate) throws RemoteException {
            // The listener set is fetched again on every callback, so listeners registered or
            // removed between callbacks are seen on the next one. With no registered listeners the
            // callback is simply dropped. Every method below follows this same pattern.
            Iterator<IBinder> it = VirtualNotificationManagerService.getDefault().getAllListeners().iterator();
            while (it.hasNext()) {
                // asInterface hands back the local stub when the binder lives in this process and
                // a proxy otherwise, so delivery is either a direct call or a binder transaction.
                // A RemoteException from one listener leaves this method at once, and the
                // listeners after it in the iteration order do not receive this event.
                INotificationListener.Stub.asInterface(it.next()).onNotificationPosted(iStatusBarNotificationHolder,
                        notificationRankingUpdate);
            }
        }

        @Override
        public void onNotificationRemoved(IStatusBarNotificationHolder iStatusBarNotificationHolder,
                NotificationRankingUpdate notificationRankingUpdate, NotificationStats stats, int i) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService.getDefault().getAllListeners().iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next()).onNotificationRemoved(iStatusBarNotificationHolder,
                        notificationRankingUpdate, stats, i);
            }
        }

        @Override
        public void onListenerConnected(NotificationRankingUpdate notificationRankingUpdate) throws RemoteException {
            // The virtual notification manager is told about the connection and given the ranking
            // update before any registered listener hears of it. Keep this order if the listeners
            // expect the manager to have that state already.
            VirtualNotificationManagerService.getDefault().onListenerConnected(notificationRankingUpdate);
            Iterator<IBinder> it = VirtualNotificationManagerService.getDefault().getAllListeners().iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next()).onListenerConnected(
                        notificationRankingUpdate);
            }
        }

        @Override
        public void onNotificationSnoozedUntilContext(IStatusBarNotificationHolder iStatusBarNotificationHolder,
                String str) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService.getDefault().getAllListeners().iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next()).onNotificationSnoozedUntilContext(
                        iStatusBarNotificationHolder, str);
            }
        }

        @Override
        public void onInterruptionFilterChanged(int i) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService.getDefault().getAllListeners().iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next()).onInterruptionFilterChanged(i);
            }
        }

        public void onNotificationRemoved(IStatusBarNotificationHolder iStatusBarNotificationHolder,
                NotificationRankingUpdate notificationRankingUpdate, int i) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService.getDefault().getAllListeners().iterator();
            while (it.hasNext()) {
                RefHelper.invokeLegacy(INotificationListener.Stub.asInterface(it.next()), "onNotificationRemoved", new Class<?>[]{IStatusBarNotificationHolder.class,
                        NotificationRankingUpdate.class, int.class}, iStatusBarNotificationHolder, notificationRankingUpdate, i);
            }
        }

        @Override
        public void onNotificationDirectReply(String str) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService.getDefault().getAllListeners().iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next()).onNotificationDirectReply(str);
            }
        }

        @Override
        public void onSuggestedReplySent(String str, CharSequence charSequence, int i) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService.getDefault().getAllListeners().iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next()).onSuggestedReplySent(str, charSequence, i);
            }
        }

        @Override
        public void onActionClicked(String str, Notification.Action action, int i) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService.getDefault().getAllListeners().iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next()).onActionClicked(str, action, i);
            }
        }

        public void onNotificationEnqueued(IStatusBarNotificationHolder iStatusBarNotificationHolder)
                throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService.getDefault()
                    .getAllListeners()
                    .iterator();
            while (it.hasNext()) {
                RefHelper.invokeLegacy(INotificationListener.Stub.asInterface(it.next()), "onNotificationEnqueued",
                        new Class<?>[]{IStatusBarNotificationHolder.class}, iStatusBarNotificationHolder);
            }
        }

        public void onNotificationEnqueuedWithChannel(IStatusBarNotificationHolder iStatusBarNotificationHolder,
                NotificationChannel notificationChannel) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService.getDefault()
                    .getAllListeners()
                    .iterator();
            while (it.hasNext()) {
                RefHelper.invokeLegacy(INotificationListener.Stub.asInterface(it.next()), "onNotificationEnqueuedWithChannel", new Class<?>[]{
                        IStatusBarNotificationHolder.class, NotificationChannel.class}, iStatusBarNotificationHolder,
                        notificationChannel);
            }
        }

        @Override
        public void onNotificationVisibilityChanged(String str, boolean z) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService
                    .getDefault()
                    .getAllListeners()
                    .iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next())
                        .onNotificationVisibilityChanged(str, z);
            }
        }

        @Override
        public void onNotificationClicked(String str) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService
                    .getDefault()
                    .getAllListeners()
                    .iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next())
                        .onNotificationClicked(str);
            }
        }

        @Override
        public void onNotificationExpansionChanged(String str, boolean z, boolean z2) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService
                    .getDefault()
                    .getAllListeners()
                    .iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next()).onNotificationExpansionChanged(str, z,
                        z2);
            }
        }

        @Override
        public void onNotificationFeedbackReceived(String str, NotificationRankingUpdate notificationRankingUpdate,
                Bundle bundle) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService
                    .getDefault()
                    .getAllListeners()
                    .iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next())
                        .onNotificationFeedbackReceived(str, notificationRankingUpdate, bundle);
            }
        }

        @Override
        public void onNotificationChannelModification(String str, UserHandle userHandle,
                NotificationChannel notificationChannel, int i) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService
                    .getDefault()
                    .getAllListeners()
                    .iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next())
                        .onNotificationChannelModification(str, userHandle, notificationChannel, i);
            }
        }

        @Override
        public void onPanelRevealed(int i) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService
                    .getDefault()
                    .getAllListeners()
                    .iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next()).onPanelRevealed(i);
            }
        }

        @Override
        public void onPanelHidden() throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService
                    .getDefault()
                    .getAllListeners()
                    .iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next()).onPanelHidden();
            }
        }

        @Override
        public void onStatusBarIconsBehaviorChanged(boolean z) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService
                    .getDefault()
                    .getAllListeners()
                    .iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next()).onStatusBarIconsBehaviorChanged(z);
            }
        }

        /**
         * The list reference is handed to each listener in turn. A listener in this process
         * receives the same List object, so changes it makes are visible to the listeners called
         * after it.
         */
        @Override
        public void onNotificationsSeen(List<String> list) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService
                    .getDefault()
                    .getAllListeners()
                    .iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next()).onNotificationsSeen(list);
            }
        }

        /**
         * The ranking update object is passed unchanged to every listener; nothing in this method
         * copies it per listener.
         */
        @Override
        public void onNotificationRankingUpdate(NotificationRankingUpdate notificationRankingUpdate) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService
                    .getDefault()
                    .getAllListeners()
                    .iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next())
                        .onNotificationRankingUpdate(notificationRankingUpdate);
            }
        }

        @Override
        public void onListenerHintsChanged(int i) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService
                    .getDefault()
                    .getAllListeners()
                    .iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next())
                        .onListenerHintsChanged(i);
            }
        }

        @Override
        public void onAllowedAdjustmentsChanged() throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService
                    .getDefault()
                    .getAllListeners()
                    .iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next()).onAllowedAdjustmentsChanged();
            }
        }

        @Override
        public void onNotificationChannelGroupModification(String str, UserHandle userHandle,
                NotificationChannelGroup notificationChannelGroup, int i) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService
                    .getDefault()
                    .getAllListeners()
                    .iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next())
                        .onNotificationChannelGroupModification(str, userHandle,
                                notificationChannelGroup, i);
            }
        }

        /**
         * Overloads the two-argument form above. It forwards the ranking update as well, so every
         * registered listener gets the same three values this callback received.
         */
        @Override
        public void onNotificationEnqueuedWithChannel(IStatusBarNotificationHolder iStatusBarNotificationHolder,
                NotificationChannel notificationChannel, NotificationRankingUpdate notificationRankingUpdate) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService
                    .getDefault()
                    .getAllListeners()
                    .iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next())
                        .onNotificationEnqueuedWithChannel(iStatusBarNotificationHolder,
                                notificationChannel, notificationRankingUpdate);
            }
        }
    }
}
