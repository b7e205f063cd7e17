package alnevik.afu.core.hook;

import android.app.Notification;
import android.content.res.Resources;
import android.os.SystemClock;

import java.lang.reflect.Field;

import alnevik.afu.core.log.AfuLog;
import alnevik.afu.core.utils.ResourcesUtil;
import alnevik.afu.core.version.AfuVersionInfo;

/**
 * One change to the framework's state of this process that makes it run an upgrade package.
 * inject applies it and returns the time it took; revert puts the original state back.
 */
public abstract class Injector {

    public final long inject(AfuVersionInfo version) throws Throwable {
        long start = SystemClock.elapsedRealtime();
        onInject(version);
        return SystemClock.elapsedRealtime() - start;
    }

    /**
     * Never throws: a failed revert is logged.
     */
    public final void revert(AfuVersionInfo version) {
        try {
            onRevert(version);
        } catch (Throwable e) {
            AfuLog.e(e);
        }
    }

    public String name() {
        return getClass().getSimpleName();
    }

    protected abstract void onInject(AfuVersionInfo version) throws Throwable;

    protected abstract void onRevert(AfuVersionInfo version) throws Throwable;

    @Override
    public String toString() {
        return name();
    }

    static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name + " in " + clazz);
    }

    static Object readField(Object target, String name) throws Exception {
        return findField(target.getClass(), name).get(target);
    }

    static void writeField(Object target, String name, Object value) throws Exception {
        findField(target.getClass(), name).set(target, value);
    }

    static Object readStaticField(Class<?> clazz, String name) throws Exception {
        return findField(clazz, name).get(null);
    }

    static void writeStaticField(Class<?> clazz, String name, Object value) throws Exception {
        findField(clazz, name).set(null, value);
    }

    /**
     * The system draws a notification's icon from the installed package, so an id of the upgrade's
     * resources is turned into the installed package's id of the same resource.
     */
    @SuppressWarnings("deprecation")
    static void fixNotificationIcons(Object[] args, Resources upgradeResources, Resources originResources,
                                     String packageName) {
        if (args == null) {
            return;
        }
        for (Object arg : args) {
            if (arg instanceof Notification) {
                Notification notification = (Notification) arg;
                try {
                    int icon = ResourcesUtil.transformResId(notification.icon, upgradeResources, originResources, packageName);
                    if (icon != 0) {
                        notification.icon = icon;
                    }
                } catch (Resources.NotFoundException e) {
                    AfuLog.w("notification icon not found: " + notification.icon);
                }
            }
        }
    }
}
