/*
 * Exposes one INotificationListener stub through a bound Service and copies each callback it
 * receives to every binder that VirtualNotificationManagerService.getDefault().getAllListeners()
 * returns. onCreate builds the stub, and onBind hands its binder to whoever binds; if building
 * failed, onBind returns null instead. Each callback reads the listener collection again when it
 * runs, so listeners added or removed between events are picked up at the next event. The
 * onListenerConnected callback also passes its ranking update to the virtual manager service
 * itself. Callback signatures without @Override reach listeners through RefHelper.invokeLegacy
 * rather than a direct interface call.
 */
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
     * Set once in onCreate and never reassigned; it stays null if building the stub threw. Every
     * bind gets the binder of this same object, so all bound clients share one forwarding stub.
     */
    private INotificationListener listener;

    @Override
    public IBinder onBind(Intent intent) {
        // Null means onCreate could not build the stub; returning null from onBind gives the
        // binding side no interface to talk to.
        if (listener == null) {
            return null;
        }
        // Calls made on this binder land in MyNotificationListener's methods below.
        return listener.asBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A throw while building the stub is printed and swallowed, so the service still starts;
        // listener then stays null and binds fail through the check in onBind.
        try {
            listener = new MyNotificationListener();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Only the superclass teardown runs; the listener field is not cleared and the virtual
        // manager's listener collection is not touched here.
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
            // Each IBinder is wrapped with asInterface and given the same arguments, in the
            // collection's iteration order. For example, with three registered binders one posted
            // notification yields three onNotificationPosted calls, and with an empty collection
            // it yields none.
            Iterator<IBinder> it = VirtualNotificationManagerService.getDefault().getAllListeners().iterator();
            while (it.hasNext()) {
                // A RemoteException from one listener leaves the loop at once, so listeners later
                // in the collection get nothing for this event and the exception goes back to this
                // stub's caller; every callback below loops the same way.
                INotificationListener.Stub.asInterface(it.next()).onNotificationPosted(iStatusBarNotificationHolder,
                        notificationRankingUpdate);
            }
        }

        @Override
        public void onNotificationRemoved(IStatusBarNotificationHolder iStatusBarNotificationHolder,
                NotificationRankingUpdate notificationRankingUpdate, NotificationStats stats, int reason) throws RemoteException {
            // This is the form that carries NotificationStats; stats and reason are passed on
            // unchanged. The three-argument overload further down handles the same event without
            // stats.
            Iterator<IBinder> it = VirtualNotificationManagerService.getDefault().getAllListeners().iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next()).onNotificationRemoved(iStatusBarNotificationHolder,
                        notificationRankingUpdate, stats, reason);
            }
        }

        @Override
        public void onListenerConnected(NotificationRankingUpdate notificationRankingUpdate) throws RemoteException {
            // Only this callback also reports to the virtual manager service. It does so before
            // the loop, so the service has seen the ranking update before any registered listener
            // is called.
            VirtualNotificationManagerService.getDefault().onListenerConnected(notificationRankingUpdate);
            Iterator<IBinder> it = VirtualNotificationManagerService.getDefault().getAllListeners().iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next()).onListenerConnected(
                        notificationRankingUpdate);
            }
        }

        @Override
        public void onNotificationSnoozedUntilContext(IStatusBarNotificationHolder iStatusBarNotificationHolder,
                String snoozeCriterionId) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService.getDefault().getAllListeners().iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next()).onNotificationSnoozedUntilContext(
                        iStatusBarNotificationHolder, snoozeCriterionId);
            }
        }

        @Override
        public void onInterruptionFilterChanged(int interruptionFilter) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService.getDefault().getAllListeners().iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next()).onInterruptionFilterChanged(interruptionFilter);
            }
        }

        public void onNotificationRemoved(IStatusBarNotificationHolder iStatusBarNotificationHolder,
                NotificationRankingUpdate notificationRankingUpdate, int reason) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService.getDefault().getAllListeners().iterator();
            while (it.hasNext()) {
                // The Class array lists the parameter types in the same order as the arguments
                // after it. int.class, not Integer.class, matches the primitive reason parameter.
                RefHelper.invokeLegacy(INotificationListener.Stub.asInterface(it.next()), "onNotificationRemoved", new Class<?>[]{IStatusBarNotificationHolder.class,
                        NotificationRankingUpdate.class, int.class}, iStatusBarNotificationHolder, notificationRankingUpdate, reason);
            }
        }

        @Override
        public void onNotificationDirectReply(String key) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService.getDefault().getAllListeners().iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next()).onNotificationDirectReply(key);
            }
        }

        @Override
        public void onSuggestedReplySent(String key, CharSequence reply, int source) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService.getDefault().getAllListeners().iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next()).onSuggestedReplySent(key, reply, source);
            }
        }

        @Override
        public void onActionClicked(String key, Notification.Action action, int source) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService.getDefault().getAllListeners().iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next()).onActionClicked(key, action, source);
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
                // The method name string must stay spelled exactly as the interface method;
                // nothing here checks it at compile time, unlike the direct calls elsewhere.
                RefHelper.invokeLegacy(INotificationListener.Stub.asInterface(it.next()), "onNotificationEnqueuedWithChannel", new Class<?>[]{
                        IStatusBarNotificationHolder.class, NotificationChannel.class}, iStatusBarNotificationHolder,
                        notificationChannel);
            }
        }

        /**
         * Like the click and expansion callbacks below, this carries only the notification key and
         * flags, forwarded as received.
         */
        @Override
        public void onNotificationVisibilityChanged(String key, boolean isVisible) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService
                    .getDefault()
                    .getAllListeners()
                    .iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next())
                        .onNotificationVisibilityChanged(key, isVisible);
            }
        }

        @Override
        public void onNotificationClicked(String key) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService
                    .getDefault()
                    .getAllListeners()
                    .iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next())
                        .onNotificationClicked(key);
            }
        }

        @Override
        public void onNotificationExpansionChanged(String key, boolean userAction, boolean expanded) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService
                    .getDefault()
                    .getAllListeners()
                    .iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next()).onNotificationExpansionChanged(key, userAction,
                        expanded);
            }
        }

        @Override
        public void onNotificationFeedbackReceived(String key, NotificationRankingUpdate notificationRankingUpdate,
                Bundle feedback) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService
                    .getDefault()
                    .getAllListeners()
                    .iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next())
                        .onNotificationFeedbackReceived(key, notificationRankingUpdate, feedback);
            }
        }

        @Override
        public void onNotificationChannelModification(String packageName, UserHandle userHandle,
                NotificationChannel notificationChannel, int modificationType) throws RemoteException {
            // No filtering by package or user happens here, so every registered listener sees
            // channel changes for every package and user the system reports.
            Iterator<IBinder> it = VirtualNotificationManagerService
                    .getDefault()
                    .getAllListeners()
                    .iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next())
                        .onNotificationChannelModification(packageName, userHandle, notificationChannel, modificationType);
            }
        }

        @Override
        public void onPanelRevealed(int items) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService
                    .getDefault()
                    .getAllListeners()
                    .iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next()).onPanelRevealed(items);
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
        public void onStatusBarIconsBehaviorChanged(boolean hideSilentStatusIcons) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService
                    .getDefault()
                    .getAllListeners()
                    .iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next()).onStatusBarIconsBehaviorChanged(hideSilentStatusIcons);
            }
        }

        /**
         * The same keys list reference is passed to each listener in turn.
         */
        @Override
        public void onNotificationsSeen(List<String> keys) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService
                    .getDefault()
                    .getAllListeners()
                    .iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next()).onNotificationsSeen(keys);
            }
        }

        /**
         * Unlike onListenerConnected, this ranking update goes only to the registered listeners;
         * the virtual manager service is not told of it here.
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
        public void onListenerHintsChanged(int hints) throws RemoteException {
            Iterator<IBinder> it = VirtualNotificationManagerService
                    .getDefault()
                    .getAllListeners()
                    .iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next())
                        .onListenerHintsChanged(hints);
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
        public void onNotificationChannelGroupModification(String packageName, UserHandle userHandle,
                NotificationChannelGroup notificationChannelGroup, int modificationType) throws RemoteException {
            // Same unfiltered forwarding as channel modification, applied to channel groups.
            Iterator<IBinder> it = VirtualNotificationManagerService
                    .getDefault()
                    .getAllListeners()
                    .iterator();
            while (it.hasNext()) {
                INotificationListener.Stub.asInterface(it.next())
                        .onNotificationChannelGroupModification(packageName, userHandle,
                                notificationChannelGroup, modificationType);
            }
        }

        /**
         * Overrides the interface's three-argument form, so it calls listeners directly. The
         * two-argument overload above still goes through RefHelper.invokeLegacy.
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
