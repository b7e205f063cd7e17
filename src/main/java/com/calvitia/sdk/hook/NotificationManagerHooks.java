/*
 * Intercepts notification-manager service calls made on behalf of guest packages and rewrites them
 * so that the real service sees the host package and uid, then converts service results back for
 * the calling package. Each nested class is a MethodProxy whose invoke edits args, forwards the
 * call through super.invoke or method.invoke, and passes channels, groups, ids and tags through
 * NotificationManagerProxy, which holds the mapping between guest-side and host-side values.
 * Enable flags for packages other than the host are kept in NotificationManagerProxy and not sent
 * to the service. The tag and legacy enqueue paths also consult an optional
 * NotificationInterceptor from ConfigurationService before posting. findArg and mapNotificationIds
 * are shared helpers for the list-handling proxies, and most classes keep their own static counter
 * pair whose parities choose between alternative argument slots.
 */
package com.calvitia.sdk.hook;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.content.pm.ParceledListSlice;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.calvitia.sdk.application.NotificationInterceptor;
import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.compat.ParceledListSliceCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.event.EventDispatcher;
import com.calvitia.sdk.helper.NotificationManagerProxy;
import com.calvitia.sdk.internal.ConfigurationService;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.android.content.pm.Ref_ParceledListSlice;
import com.calvitia.sdk.reflect.android.service.notification.Ref_StatusBarNotification;
import com.calvitia.sdk.utils.ArrayUtils;
import com.calvitia.sdk.utils.ContentProviderProxyUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

/**
 * Outer holder for the hooks; it has no instance state, only the two static helpers and the
 * counter pair those helpers update.
 */
public class NotificationManagerHooks {
    // Rolling counters; the parity of each step picks the branch taken.
    private static int counter = 1;
    /**
     * Assigned only from counter-based sums taken modulo 128, so once written it stays within 0 to
     * 127, as does counter after its first update.
     */
    private static int mirror;

    /**
     * Returns args[index] when it is an instance of type, otherwise the first element of args that
     * is, or null when nothing matches. Null args or an index outside the array throws inside the
     * try; that is caught and turned into null, so the fallback scan does not run in that case.
     * Example: with args = [pkgString, slice] and type matching slice, index 1 returns slice
     * directly, while index 0 fails the first check and the scan finds slice at position 1.
     */
    public static Object findArg(Object[] args, int index, Class<?> type) {
        int entryStep = counter + 81;
        mirror = entryStep % 128;
        int entryParity = entryStep % 2;
        Object match = null;
        try {
            Object candidate = args[index];
            // A null candidate fails isInstance, so a null at index leads to the scan rather than
            // to a null result.
            if (type.isInstance(candidate)) {
                return candidate;
            }
            // Fall back to the first argument of the wanted type.
            for (int position = 0; position < args.length; position++) {
                int loopStep = mirror + 83;
                counter = loopStep % 128;
                int loopParity = loopStep % 2;
                // The scan starts again at position 0 and so rechecks args[index]; the break keeps
                // the earliest match when several elements fit.
                if (type.isInstance(args[position])) {
                    match = args[position];
                    break;
                }
                int skipStep = mirror + 109;
                counter = skipStep % 128;
                int skipParity = skipStep % 2;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        // Null here means the scan found no element of the wanted type.
        if (match == null) {
            return null;
        }
        int exitStep = mirror + 21;
        counter = exitStep % 128;
        if (exitStep % 2 != 0) {
            return match;
        }
        int trap = 42 / 0;
        return match;
    }

    /**
     * Rewrites the id and tag of a status bar notification in place, to the values
     * NotificationManagerProxy maps them to for packageName.
     */
    public static void mapNotificationIds(StatusBarNotification notification, String packageName) {
        int entryStep = counter + 71;
        mirror = entryStep % 128;
        int entryParity = entryStep % 2;
        // The lookup is keyed on the notification's current id, the caller's package and the
        // current tag; a null answer leaves the id untouched.
        Integer mappedId = NotificationManagerProxy.getInstance().getOrgNotificationId(notification.getId(), packageName, notification.getTag());
        if (mappedId != null) {
            int idStep = mirror + 89;
            counter = idStep % 128;
            int idParity = idStep % 2;
            // StatusBarNotification offers no public setter for its id, so the field is written
            // through the reflection wrapper.
            Ref_StatusBarNotification.id.set(notification, mappedId);
            int doneStep = mirror + 99;
            counter = doneStep % 128;
            int doneParity = doneStep % 2;
        }
        // This lookup runs after the id may already have been replaced, so notification.getId()
        // here returns the mapped id when one was found above.
        String mappedTag = NotificationManagerProxy.getInstance().getOrgNotificationTag(notification.getId(), packageName, notification.getTag());
        if (mappedTag != null) {
            // As with the id, a null answer leaves the existing tag in place.
            Ref_StatusBarNotification.tag.set(notification, mappedTag);
        }
    }

    public static class CreateNotificationChannels extends MethodProxy {
        private static int counter = 1;
        private static int mirror;

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // The package name is taken from the original args before any channel is touched and
            // is used for every channel in the list.
            String packageName = MethodProxy.extractPackageName(args);
            // args[1] must be a ParceledListSlice of NotificationChannel objects. The channels are
            // adjusted through the list and the same slice is forwarded below, so whatever
            // fixChannel and setSound change on them is what reaches the service.
            List list = ((ParceledListSlice) args[1]).getList();
            for (Object item : list) {
                NotificationChannel channel = (NotificationChannel) item;
                NotificationManagerProxy.getInstance().fixChannel(channel, packageName, false);
                // NotificationChannel sound and audio attributes exist only from API 26, and a
                // channel without a sound needs no rewrite.
                if (Build.VERSION.SDK_INT >= 26 && channel.getSound() != null) {
                    Uri sound = channel.getSound();
                    // A sound with the android.resource scheme names a resource by package
                    // authority. It is replaced with the Uri that buildResourceProxyUri builds
                    // from that authority and the original Uri, and the channel's existing audio
                    // attributes are passed back unchanged.
                    if ("android.resource".equals(sound.getScheme())) {
                        int soundStep = mirror + 61;
                        counter = soundStep % 128;
                        int soundParity = soundStep % 2;
                        channel.setSound(ContentProviderProxyUtils.buildResourceProxyUri(0, sound.getAuthority(), sound),
                                channel.getAudioAttributes());
                    }
                }
            }
            try {
                return super.invoke(who, method, args);
            } catch (InvocationTargetException e) {
                // Only an IllegalStateException wrapped by the reflective call is absorbed; it is
                // reported with the method name followed by the channel count, logged, and null is
                // returned to the caller. Any other cause is rethrown as the original
                // InvocationTargetException.
                if (!(e.getCause() instanceof IllegalStateException)) {
                    throw e;
                }
                EventDispatcher.dispatchErrorWarnEvent(method.getName() + " " + list.size(), e.getMessage(), e);
                AppLogger.e(e);
                int errorStep = mirror + 31;
                counter = errorStep % 128;
                int errorParity = errorStep % 2;
                return null;
            }
        }
    }

    public static class IgnoreUnsupported extends MethodProxy {
        private static int counter = 1;
        private static int mirror;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            int entryStep = counter + 13;
            mirror = entryStep % 128;
            int entryParity = entryStep % 2;
            Object result;
            try {
                result = super.invoke(who, method, args);
            } catch (Throwable e) {
                AppLogger.e("unsupported this api", e);
                return null;
            }
            int exitStep = mirror + 43;
            counter = exitStep % 128;
            if (exitStep % 2 != 0) {
                return result;
            }
            throw null;
        }
    }

    public static class CreateNotificationChannelGroup extends MethodProxy {
        private static int counter = 1;
        private static int mirror;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            // Expects args[0] to be the group id and args[1] the caller's package name, with a
            // third slot available for the uid. The original package name is kept in a local so
            // the result can be converted back for it.
            String groupId = (String) args[0];
            String packageName = (String) args[1];
            // The group id is mapped for the caller before args[1] and args[2] are overwritten
            // with the host package and uid.
            args[0] = NotificationManagerProxy.getInstance().fixGroupId(groupId, packageName, false);
            args[1] = HostContext.getPackageName();
            args[2] = HostContext.getUid();
            Object result = super.invoke(who, method, args);
            // Only a NotificationChannelGroup result is converted back; any other result,
            // including null, is returned as the service gave it. The parity of mirror + 47
            // decides whether fixChannelGroup receives true or false.
            if (result instanceof NotificationChannelGroup) {
                int groupStep = mirror + 47;
                counter = groupStep % 128;
                if (groupStep % 2 != 0) {
                    NotificationManagerProxy.getInstance().fixChannelGroup((NotificationChannelGroup) result, packageName, true);
                } else {
                    NotificationManagerProxy.getInstance().fixChannelGroup((NotificationChannelGroup) result, packageName, false);
                }
            }
            int exitStep = mirror + 57;
            counter = exitStep % 128;
            if (exitStep % 2 != 0) {
                return result;
            }
            throw null;
        }
    }

    public static class GetNotificationChannel extends MethodProxy {
        private static int counter;
        private static int mirror = 1;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            // The package name is extracted before the uid slot is overwritten; the parity of
            // counter + 15 decides whether the host uid goes into args[1] or args[0].
            String packageName;
            int entryStep = counter + 15;
            mirror = entryStep % 128;
            if (entryStep % 2 != 0) {
                packageName = MethodProxy.extractPackageName(args);
                args[1] = HostContext.getUid();
            } else {
                packageName = MethodProxy.extractPackageName(args);
                args[0] = HostContext.getUid();
            }
            Object result = super.invoke(who, method, args);
            // The single-channel result is handed to filterNotificationChannelGroups with the
            // caller's package, and that method's return value replaces the service result.
            Object mapped = NotificationManagerProxy.getInstance().filterNotificationChannelGroups(result, packageName);
            int exitStep = counter + 111;
            mirror = exitStep % 128;
            int exitParity = exitStep % 2;
            return mapped;
        }
    }

    public static class UpdateNotificationChannel extends MethodProxy {
        private static int counter = 1;
        private static int mirror;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            int entryStep = mirror + 111;
            counter = entryStep % 128;
            int entryParity = entryStep % 2;
            // The package name is read first; args[1] then receives the host uid and args[2] must
            // hold the channel id as a String.
            String packageName = MethodProxy.extractPackageName(args);
            args[1] = HostContext.getUid();
            String channelId = (String) args[2];
            // The channel id is mapped with flag false on the way to the service, while a returned
            // channel is converted with flag true below.
            args[2] = NotificationManagerProxy.getInstance().fixChannelId(channelId, packageName, false);
            Object result = super.invoke(who, method, args);
            // A result of any other type, including null, is returned unchanged.
            if (result instanceof NotificationChannel) {
                int channelStep = mirror + 121;
                counter = channelStep % 128;
                int channelParity = channelStep % 2;
                NotificationManagerProxy.getInstance().fixChannel((NotificationChannel) result, packageName, true);
            }
            return result;
        }
    }

    public static class GetNotificationChannels extends MethodProxy {
        private static int counter = 1;
        private static int mirror;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            String packageName;
            // Which slot receives the host uid depends on the parity of mirror + 53; in both cases
            // the package name is extracted before that slot is overwritten.
            int entryStep = mirror + 53;
            counter = entryStep % 128;
            if (entryStep % 2 == 0) {
                packageName = MethodProxy.extractPackageName(args);
                args[0] = HostContext.getUid();
            } else {
                packageName = MethodProxy.extractPackageName(args);
                args[1] = HostContext.getUid();
            }
            // The service answers for the host uid; filterNotificationChannels converts that answer
            // back for the calling package.
            Object result = super.invoke(who, method, args);
            Object mapped = NotificationManagerProxy.getInstance().filterNotificationChannels(result, packageName);
            int exitStep = counter + 11;
            mirror = exitStep % 128;
            int exitParity = exitStep % 2;
            return mapped;
        }
    }

    public static class CreateNotificationChannelsForPackage extends MethodProxy {
        private static int counter;
        private static int mirror = 1;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            // The parity of mirror + 27 selects whether the channel list is read from args[4] or
            // args[2]; args[1] receives the host uid before the list is read.
            int entryStep = mirror + 27;
            counter = entryStep % 128;
            String packageName = MethodProxy.extractPackageName(args);
            args[1] = HostContext.getUid();
            // All channel rewriting sits inside this try; a wrong slot type, a failing cast or an
            // error in fixChannel is logged, and the call is still forwarded with whatever changes
            // were already applied.
            try {
                List list;
                if (entryStep % 2 != 0) {
                    list = ((ParceledListSlice) args[4]).getList();
                } else {
                    list = ((ParceledListSlice) args[2]).getList();
                }
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    int loopStep = counter + 3;
                    mirror = loopStep % 128;
                    NotificationChannel channel;
                    if (loopStep % 2 != 0) {
                        // Each channel is passed to fixChannel for the caller's package before the
                        // sound check, so the version check below only limits the sound rewrite.
                        channel = (NotificationChannel) iterator.next();
                        NotificationManagerProxy.getInstance().fixChannel(channel, packageName, false);
                        if (Build.VERSION.SDK_INT < 26) {
                            continue;
                        }
                    } else {
                        channel = (NotificationChannel) iterator.next();
                        NotificationManagerProxy.getInstance().fixChannel(channel, packageName, false);
                        if (Build.VERSION.SDK_INT < 83) {
                            continue;
                        }
                    }
                    // Channels without a sound keep their settings; the android.resource swap
                    // below matches the one in CreateNotificationChannels.
                    if (channel.getSound() == null) {
                        continue;
                    }
                    int soundStep = mirror + 107;
                    counter = soundStep % 128;
                    int soundParity = soundStep % 2;
                    Uri sound = channel.getSound();
                    if ("android.resource".equals(sound.getScheme())) {
                        channel.setSound(ContentProviderProxyUtils.buildResourceProxyUri(0,
                                sound.getAuthority(), sound), channel.getAudioAttributes());
                    }
                }
            } catch (Throwable e) {
                AppLogger.e(e);
            }
            // The forward happens outside the try, so the service is called even when rewriting
            // failed part way.
            return super.invoke(who, method, args);
        }
    }

    public static class UpdateNotificationChannelGroup extends MethodProxy {
        private static int counter = 1;
        private static int mirror;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            int entryStep = counter + 53;
            mirror = entryStep % 128;
            int entryParity = entryStep % 2;
            // The package name is read before args[1] is replaced with the host uid.
            String packageName = MethodProxy.extractPackageName(args);
            args[1] = HostContext.getUid();
            // args[2] must hold a NotificationChannelGroup; it is mapped for the caller with flag
            // false and then forwarded, and the service result is returned without conversion.
            NotificationChannelGroup group = (NotificationChannelGroup) args[2];
            NotificationManagerProxy.getInstance().fixChannelGroup(group, packageName, false);
            Object result = super.invoke(who, method, args);
            int exitStep = counter + 117;
            mirror = exitStep % 128;
            int exitParity = exitStep % 2;
            return result;
        }
    }

    public static class DeleteNotificationChannel extends MethodProxy {
        private static int counter;
        private static int mirror = 1;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            // The channel is read from args[2] or args[5] depending on the parity of counter + 95,
            // and in both cases the host uid is written to args[1] first.
            NotificationChannel channel;
            String packageName;
            int entryStep = counter + 95;
            mirror = entryStep % 128;
            if (entryStep % 2 != 0) {
                packageName = MethodProxy.extractPackageName(args);
                args[1] = HostContext.getUid();
                channel = (NotificationChannel) args[2];
            } else {
                packageName = MethodProxy.extractPackageName(args);
                args[1] = HostContext.getUid();
                channel = (NotificationChannel) args[5];
            }
            // The channel object is mapped for the caller with flag false and the service result
            // is returned unchanged.
            NotificationManagerProxy.getInstance().fixChannel(channel, packageName, false);
            return super.invoke(who, method, args);
        }
    }

    public static class DeleteNotificationChannelGroup extends MethodProxy {
        private static int counter;
        private static int mirror = 1;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            int entryStep = counter + 67;
            mirror = entryStep % 128;
            int entryParity = entryStep % 2;
            // args[1] must hold the group id as a String; unlike the create hook, the package and
            // uid slots are not replaced here.
            String packageName = MethodProxy.extractPackageName(args);
            String groupId = (String) args[1];
            args[1] = NotificationManagerProxy.getInstance().fixGroupId(groupId, packageName, false);
            Object result = super.invoke(who, method, args);
            // Only a NotificationChannelGroup result is converted back, with flag true; other
            // results pass through unchanged.
            if (result instanceof NotificationChannelGroup) {
                int groupStep = counter + 63;
                mirror = groupStep % 128;
                int groupParity = groupStep % 2;
                NotificationManagerProxy.getInstance().fixChannelGroup((NotificationChannelGroup) result, packageName, true);
            }
            int exitStep = mirror + 85;
            counter = exitStep % 128;
            if (exitStep % 2 == 0) {
                return result;
            }
            int trap = 8 / 0;
            return result;
        }
    }

    public static class CancelNotification extends MethodProxy {
        private static int counter;
        private static int mirror = 1;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            // Arguments are forwarded without rewriting, and the service result is then passed
            // through filterNotificationChannels for the caller's package, whose return value is
            // handed back.
            int entryStep = counter + 79;
            mirror = entryStep % 128;
            if (entryStep % 2 != 0) {
                String packageName = MethodProxy.extractPackageName(args);
                Object result = super.invoke(who, method, args);
                return NotificationManagerProxy.getInstance().filterNotificationChannels(result, packageName);
            }
            String packageName = MethodProxy.extractPackageName(args);
            Object result = super.invoke(who, method, args);
            NotificationManagerProxy.getInstance().filterNotificationChannels(result, packageName);
            throw null;
        }
    }

    public static class EnqueueNotification extends MethodProxy {
        private static int counter;
        private static int mirror = 1;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            int entryStep = mirror + 55;
            counter = entryStep % 128;
            String packageName;
            boolean enabled;
            if (entryStep % 2 != 0) {
                packageName = MethodProxy.extractPackageName(args);
                enabled = NotificationManagerProxy.getInstance().isFixSkipped(false);
            } else {
                packageName = MethodProxy.extractPackageName(args);
                enabled = NotificationManagerProxy.getInstance().isFixSkipped(false);
            }
            // The channel id in args[1] is mapped only while isFixSkipped(false) is false; otherwise
            // it is forwarded as given.
            if (!enabled) {
                args[1] = NotificationManagerProxy.getInstance().fixChannelId((String) args[1], packageName, false);
                int mapStep = counter + 101;
                mirror = mapStep % 128;
                int mapParity = mapStep % 2;
            }
            // The package and uid slots are not rewritten in this hook, so only the channel id may
            // differ from what the caller passed.
            Object result = super.invoke(who, method, args);
            int exitStep = counter + 91;
            mirror = exitStep % 128;
            if (exitStep % 2 != 0) {
                return result;
            }
            throw null;
        }
    }

    public static class GetNotificationChannelGroups extends MethodProxy {
        private static int counter;
        private static int mirror = 1;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            // The parity of mirror + 121 selects the branch; both extract the package, forward the
            // call and pass the result through filterNotificationChannelGroups.
            int entryStep = mirror + 121;
            counter = entryStep % 128;
            boolean odd = entryStep % 2 != 0;
            try {
                if (odd) {
                    String packageName = MethodProxy.extractPackageName(args);
                    Object result = super.invoke(who, method, args);
                    NotificationManagerProxy.getInstance().filterNotificationChannelGroups(result, packageName);
                    throw null;
                }
                String packageName = MethodProxy.extractPackageName(args);
                Object result = super.invoke(who, method, args);
                return NotificationManagerProxy.getInstance().filterNotificationChannelGroups(result, packageName);
            } catch (Throwable e) {
                EventDispatcher.dispatchErrorWarnEvent("Notification", "getNotificationChannelGroups", e);
                throw e;
            }
        }
    }

    public static class GetNotificationChannelGroupList extends MethodProxy {
        private static int counter;
        private static int mirror = 1;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            String packageName;
            // The parity of mirror + 39 decides whether isFixSkipped is asked with false or true;
            // in either case a true answer forwards the arguments untouched.
            int entryStep = mirror + 39;
            counter = entryStep % 128;
            if (entryStep % 2 == 0) {
                packageName = MethodProxy.extractPackageName(args);
                // When isFixSkipped reports true, the arguments are forwarded untouched.
                if (NotificationManagerProxy.getInstance().isFixSkipped(false)) {
                    return super.invoke(who, method, args);
                }
            } else {
                packageName = MethodProxy.extractPackageName(args);
                if (NotificationManagerProxy.getInstance().isFixSkipped(true)) {
                    return super.invoke(who, method, args);
                }
            }
            // findArg prefers args[1] but falls back to the first ParceledListSlice anywhere in
            // args, so the group list is found even when its position differs.
            Object groupList = NotificationManagerHooks.findArg(args, 1, Ref_ParceledListSlice.TYPE);
            // Without a list or a package name the groups are forwarded unmapped.
            if (groupList != null && packageName != null) {
                int listStep = counter + 13;
                mirror = listStep % 128;
                int listParity = listStep % 2;
                // The list is obtained through the reflection wrapper; every element must be a
                // NotificationChannelGroup, and each is mapped with flag false before the call is
                // forwarded.
                for (Iterator iterator = Ref_ParceledListSlice.getList.invoke(groupList).iterator(); iterator.hasNext();) {
                    NotificationChannelGroup group = (NotificationChannelGroup) iterator.next();
                    NotificationManagerProxy.getInstance().fixChannelGroup(group, packageName, false);
                }
            }
            Object result = super.invoke(who, method, args);
            int exitStep = mirror + 79;
            counter = exitStep % 128;
            int exitParity = exitStep % 2;
            return result;
        }
    }

    public static class NotifyNotification extends MethodProxy {
        private static int counter = 1;
        private static int mirror;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            String packageName = MethodProxy.extractPackageName(args);
            // Rewriting happens only while isFixSkipped(false) is false, args is non-null and a
            // package name was extracted. Only the first Notification argument is processed.
            if (!NotificationManagerProxy.getInstance().isFixSkipped(false)) {
                if (args != null) {
                    int argsStep = counter + 41;
                    mirror = argsStep % 128;
                    int argsParity = argsStep % 2;
                    if (packageName != null) {
                        for (int position = 0; position < args.length; position++) {
                            Object arg = args[position];
                            if (arg instanceof Notification) {
                                int foundStep = counter + 83;
                                mirror = foundStep % 128;
                                int foundParity = foundStep % 2;
                                // fixNotificationChannelId adjusts the channel id for the caller's
                                // package; the break leaves any later Notification argument
                                // untouched.
                                NotificationManagerProxy.getInstance().fixNotificationChannelId((Notification) arg, packageName, false);
                                int doneStep = mirror + 61;
                                counter = doneStep % 128;
                                int doneParity = doneStep % 2;
                                break;
                            }
                        }
                    }
                }
                return super.invoke(who, method, args);
            }
            // Reached only when isFixSkipped(false) is true, so the call goes to the service
            // exactly as received.
            Object result = super.invoke(who, method, args);
            int exitStep = mirror + 87;
            counter = exitStep % 128;
            if (exitStep % 2 == 0) {
                int trap = 67 / 0;
                return result;
            }
            return result;
        }
    }

    public static class GetActiveNotifications extends MethodProxy {
        private static int counter = 1;
        private static int mirror;

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // The calling package is read from args[0] before any slot is overwritten; the parity
            // of counter + 91 decides whether args[1] or args[0] receives the host package.
            int entryStep = counter + 91;
            mirror = entryStep % 128;
            String packageName = (String) args[0];
            if (entryStep % 2 != 0) {
                args[1] = HostContext.getPackageName();
            } else {
                args[0] = HostContext.getPackageName();
            }
            // This hook calls method.invoke directly after normalizeArgs instead of going through
            // super.invoke.
            MethodProxy.normalizeArgs(args);
            Object result = method.invoke(who, args);
            // The result is treated as a ParceledListSlice only when returnsParceledListSlice
            // accepts the method; otherwise it is returned unchanged.
            if (ParceledListSliceCompat.returnsParceledListSlice(method)) {
                int listStep = mirror + 91;
                counter = listStep % 128;
                List list = Ref_ParceledListSlice.getList.invoke(result);
                // A null or empty list skips the loop, so the result is returned as the service
                // gave it.
                if (list != null && list.size() > 0) {
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        int itemStep = counter + 69;
                        mirror = itemStep % 128;
                        StatusBarNotification notification;
                        if (itemStep % 2 != 0) {
                            notification = (StatusBarNotification) iterator.next();
                            // The parity of counter + 69 decides per item whether the channel id
                            // is converted with flag false or true.
                            NotificationManagerProxy.getInstance().fixNotificationChannelId(notification.getNotification(), packageName, false);
                        } else {
                            notification = (StatusBarNotification) iterator.next();
                            NotificationManagerProxy.getInstance().fixNotificationChannelId(notification.getNotification(), packageName, true);
                        }
                        // After the channel id, each notification's id and tag are replaced with
                        // the values NotificationManagerProxy maps them to for the caller.
                        NotificationManagerHooks.mapNotificationIds(notification, packageName);
                    }
                }
            }
            int exitStep = counter + 27;
            mirror = exitStep % 128;
            if (exitStep % 2 == 0) {
                return result;
            }
            throw null;
        }
    }

    public static class SetNotificationsEnabled extends MethodProxy {
        private static int counter;
        private static int mirror = 1;

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            int entryStep = mirror + 121;
            counter = entryStep % 128;
            int entryParity = entryStep % 2;
            String packageName;
            // The host's own package is forwarded to the service. For any other package the flag
            // is stored in NotificationManagerProxy and 0 is returned without reaching the
            // service.
            if (entryParity != 0) {
                // The parity of mirror + 121 decides whether the package is read from args[1] or
                // args[0]; the host check uses that same value.
                packageName = (String) args[1];
                if (HostContext.getPackageName().equals(packageName)) {
                    return method.invoke(who, args);
                }
            } else {
                packageName = (String) args[0];
                if (HostContext.getPackageName().equals(packageName)) {
                    return method.invoke(who, args);
                }
            }
            // The new flag is taken from the first Boolean in args, wherever it sits, before being
            // stored for the package.
            boolean enabled = (Boolean) args[ArrayUtils.indexOfFirst(args, Boolean.class)];
            NotificationManagerProxy.getInstance().setNotificationsEnabledForPackage(packageName, enabled);
            Integer success = 0;
            int exitStep = mirror + 21;
            counter = exitStep % 128;
            int exitParity = exitStep % 2;
            return success;
        }
    }

    public static class AreNotificationsEnabled extends MethodProxy {
        private static int counter = 1;
        private static int mirror;

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            int entryStep = counter + 83;
            mirror = entryStep % 128;
            String packageName;
            // The package slot depends on the parity of counter + 83, and the same value decides
            // whether the service is asked below.
            if (entryStep % 2 != 0) {
                packageName = (String) args[1];
            } else {
                packageName = (String) args[0];
            }
            // For any package but the host, the answer comes from areNotificationsEnabledForPackage and the service is
            // not asked.
            if (!HostContext.getPackageName().equals(packageName)) {
                Boolean enabled = NotificationManagerProxy.getInstance().areNotificationsEnabledForPackage(packageName);
                int checkStep = mirror + 115;
                counter = checkStep % 128;
                if (checkStep % 2 != 0) {
                    return enabled;
                }
                throw null;
            }
            // For the host package the original args are forwarded through method.invoke without
            // normalizeArgs.
            Object result = method.invoke(who, args);
            int exitStep = mirror + 95;
            counter = exitStep % 128;
            if (exitStep % 2 != 0) {
                return result;
            }
            throw null;
        }
    }

    public static class IsPackageBlocked extends MethodProxy {
        private static int counter = 1;
        private static int mirror;

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            int entryStep = mirror + 101;
            counter = entryStep % 128;
            int entryParity = entryStep % 2;
            // The package name is read from args[0] before extractPackageName and normalizeArgs
            // run.
            String packageName = (String) args[0];
            MethodProxy.extractPackageName(args);
            // When PackagePolicy.isAllowed accepts the package, its notifications are cancelled
            // through NotificationManagerProxy and 0 is returned without calling the service.
            if (PackagePolicy.getInstance().isAllowed(packageName)) {
                NotificationManagerProxy.getInstance().cancelAllNotifications(packageName);
                return 0;
            }
            // For any other package the args are normalized and forwarded, and the service result
            // is returned.
            MethodProxy.normalizeArgs(args);
            Object result = method.invoke(who, args);
            int exitStep = counter + 71;
            mirror = exitStep % 128;
            if (exitStep % 2 != 0) {
                int trap = 61 / 0;
                return result;
            }
            return result;
        }
    }

    public static class CancelNotificationWithTag extends MethodProxy {
        private static int counter = 1;
        private static int mirror;

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // From Android R an extra package argument sits at index 1 (see replacePackageName
            // below), so tag and id move one place right. For args = [pkg, pkg, tag, id, ...] this
            // gives tagIndex 2 and idIndex 3; before R the same values sit at 1 and 2.
            int idIndex;
            if (AndroidVersionCompat.isR()) {
                int versionStep = mirror + 51;
                counter = versionStep % 128;
                int versionParity = versionStep % 2;
                idIndex = 3;
            } else {
                int versionStep = counter + 95;
                mirror = versionStep % 128;
                int versionParity = versionStep % 2;
                idIndex = 2;
            }
            int tagIndex;
            if (AndroidVersionCompat.isR()) {
                tagIndex = 2;
            } else {
                tagIndex = 1;
            }
            // The caller's package is read from args[0] before replacePackageName and
            // normalizeArgs run, so the host check and the id mapping use the value the caller
            // passed.
            String packageName = (String) args[0];
            MethodProxy.extractPackageName(args);
            if (AndroidVersionCompat.isR()) {
                MethodProxy.replacePackageName(args, 1);
            }
            MethodProxy.normalizeArgs(args);
            // A call made as the host package is forwarded without id or tag mapping.
            if (HostContext.getPackageName().equals(packageName)) {
                return method.invoke(who, args);
            }
            String tag = (String) args[tagIndex];
            int id = (Integer) args[idIndex];
            // The id is mapped first; the tag is then mapped using the mapped id, so both lookups
            // have to agree with how EnqueueNotificationWithTag recorded them.
            int mappedId = NotificationManagerProxy.getInstance().dealNotificationId(id, packageName, tag);
            args[idIndex] = mappedId;
            args[tagIndex] = NotificationManagerProxy.getInstance().dealNotificationTag(mappedId, packageName, tag);
            Object result = method.invoke(who, args);
            int exitStep = counter + 77;
            mirror = exitStep % 128;
            if (exitStep % 2 == 0) {
                return result;
            }
            throw null;
        }
    }

    /**
     * Adds nothing to EnqueueNotificationWithTag; it reuses that hook under a separate class.
     */
    public static class EnqueueNotificationWithTagCompat extends NotificationManagerHooks.EnqueueNotificationWithTag {}

    public static class EnqueueNotificationWithTag extends MethodProxy {
        private static int counter;
        private static int mirror = 1;

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            int entryStep = counter + 15;
            mirror = entryStep % 128;
            int entryParity = entryStep % 2;
            // The caller's package is saved from args[0] before normalizeArgs and before args[0]
            // is overwritten below.
            String packageName = (String) args[0];
            MethodProxy.normalizeArgs(args);
            // Posts made as the host package go straight to the service with no id, tag or channel
            // mapping.
            if (HostContext.getPackageName().equals(packageName)) {
                return method.invoke(who, args);
            }
            // The notification and id slots are found by type, taking the first Notification and
            // the first Integer in args; the tag slot is fixed by SDK level, 1 below API 18 and 2
            // from then on.
            int notificationIndex = ArrayUtils.indexOfFirst(args, Notification.class);
            int idIndex = ArrayUtils.indexOfFirst(args, Integer.class);
            int tagIndex;
            if (Build.VERSION.SDK_INT < 18) {
                int versionStep = counter + 97;
                mirror = versionStep % 128;
                int versionParity = versionStep % 2;
                tagIndex = 1;
            } else {
                tagIndex = 2;
            }
            int id = (Integer) args[idIndex];
            String tag = (String) args[tagIndex];
            // The id is mapped first and the tag is then mapped with the mapped id, so the stored
            // pair uses the same key as the later cancel hook.
            int mappedId = NotificationManagerProxy.getInstance().dealNotificationId(id, packageName, tag);
            args[idIndex] = mappedId;
            String mappedTag = NotificationManagerProxy.getInstance().dealNotificationTag(mappedId, packageName, tag);
            args[tagIndex] = mappedTag;
            Notification notification = (Notification) args[notificationIndex];
            NotificationManagerProxy.getInstance().fixNotificationChannelId(notification, packageName, false);
            // When isNotificationAllowed rejects the post, 0 is returned and no origin is
            // recorded, so nothing reaches the service or the mapping table.
            if (!NotificationManagerProxy.getInstance().isNotificationAllowed(mappedId, notification, packageName)) {
                return 0;
            }
            // Records the mapped id and tag with the original id and tag for the package; this
            // happens before the interceptor runs, so it stays recorded even if the post is
            // suppressed there.
            NotificationManagerProxy.getInstance().addNotificationWithOrigin(mappedId, id, packageName, mappedTag, tag);
            // The package slot, and args[1] when it holds a String, are set to the host package so
            // the service sees the post as coming from the host.
            args[0] = HostContext.getPackageName();
            if (args[1] instanceof String) {
                int opStep = counter + 59;
                mirror = opStep % 128;
                if (opStep % 2 == 0) {
                    args[1] = HostContext.getPackageName();
                } else {
                    args[1] = HostContext.getPackageName();
                }
            }
            try {
                // The interceptor receives the original id and tag, not the mapped ones; returning
                // true suppresses the post and null is returned.
                NotificationInterceptor interceptor = ConfigurationService.getInstance().getNotificationInterceptor();
                if (interceptor != null) {
                    int interceptStep = mirror + 29;
                    counter = interceptStep % 128;
                    int interceptParity = interceptStep % 2;
                    if (interceptor.onInterceptNotify(packageName, tag, id, notification)) {
                        return null;
                    }
                }
            } catch (Exception e) {
                // An Exception from the configuration lookup or the interceptor is logged and the
                // post still goes ahead.
                AppLogger.e(e);
            }
            return method.invoke(who, args);
        }
    }

    public static class EnqueueNotificationLegacy extends MethodProxy {
        private static int counter;
        private static int mirror = 1;

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // The package is saved from args[0] before normalizeArgs; posts made as the host
            // package skip all mapping and are forwarded after normalization.
            String packageName = (String) args[0];
            MethodProxy.normalizeArgs(args);
            if (!HostContext.getPackageName().equals(packageName)) {
                // As in the tag variant, the notification and id slots are the first Notification
                // and first Integer in args; this form has no tag, so null is used for every tag
                // value.
                int notificationIndex = ArrayUtils.indexOfFirst(args, Notification.class);
                int idIndex = ArrayUtils.indexOfFirst(args, Integer.class);
                int id = (Integer) args[idIndex];
                int mappedId = NotificationManagerProxy.getInstance().dealNotificationId(id, packageName, null);
                args[idIndex] = mappedId;
                Notification notification = (Notification) args[notificationIndex];
                // A rejected post returns 0 before the origin is recorded and before any argument
                // besides the id has changed.
                if (!NotificationManagerProxy.getInstance().isNotificationAllowed(mappedId, notification, packageName)) {
                    int rejectStep = counter + 35;
                    mirror = rejectStep % 128;
                    int rejectParity = rejectStep % 2;
                    return 0;
                }
                // The mapping is recorded with null tags, and only args[0] is switched to the host
                // package in this form.
                NotificationManagerProxy.getInstance().addNotificationWithOrigin(mappedId, id, packageName, null, null);
                args[0] = HostContext.getPackageName();
                try {
                    NotificationInterceptor interceptor = ConfigurationService.getInstance().getNotificationInterceptor();
                    if (interceptor != null) {
                        int interceptStep = counter + 31;
                        mirror = interceptStep % 128;
                        int interceptParity = interceptStep % 2;
                        if (interceptParity != 0) {
                            // Unlike the tag variant, the interceptor is given args[idIndex],
                            // which at this point already holds the mapped id.
                            if (interceptor.onInterceptNotify(packageName, null, ((Integer) args[idIndex]).intValue(),
                                    notification)) {
                                return null;
                            }
                        } else {
                            boolean intercepted = interceptor.onInterceptNotify(packageName, null,
                                    ((Integer) args[idIndex]).intValue(), notification);
                            int trap = 13 / 0;
                            if (intercepted) {
                                return null;
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure in the configuration lookup or the interceptor is logged and the
                    // post continues.
                    AppLogger.e(e);
                }
                // The channel id is mapped only after the interceptor has run, so the interceptor
                // sees the notification with its original channel id.
                NotificationManagerProxy.getInstance().fixNotificationChannelId(notification, packageName, false);
                Object result = method.invoke(who, args);
                int exitStep = counter + 79;
                mirror = exitStep % 128;
                int exitParity = exitStep % 2;
                return result;
            }
            return method.invoke(who, args);
        }
    }
}
