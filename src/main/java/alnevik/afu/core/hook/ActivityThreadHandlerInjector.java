package alnevik.afu.core.hook;

import android.content.pm.ComponentInfo;
import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Field;
import java.util.List;

import alnevik.afu.core.log.AfuLog;
import alnevik.afu.core.version.AfuVersionInfo;

/**
 * Sees each message of the main thread's handler before it runs: the activity, service and
 * receiver infos they carry get the upgrade's theme, icon, label and meta-data.
 */
public class ActivityThreadHandlerInjector extends Injector {

    private final Object mMainThread;
    private Handler.Callback mOriginCallback;

    public ActivityThreadHandlerInjector(Object mainThread) {
        mMainThread = mainThread;
    }

    private Handler handler() throws Exception {
        return (Handler) readField(mMainThread, "mH");
    }

    @Override
    protected void onInject(final AfuVersionInfo version) throws Exception {
        final Handler handler = handler();
        mOriginCallback = (Handler.Callback) readField(handler, "mCallback");
        final Handler.Callback origin = mOriginCallback;
        writeField(handler, "mCallback", new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    fixComponentInfos(version, msg.obj, 0);
                } catch (Throwable e) {
                    AfuLog.e(e);
                }
                return origin != null && origin.handleMessage(msg);
            }
        });
    }

    /**
     * Walks the message object (and, for a transaction, its items and lists) for component infos.
     */
    private static void fixComponentInfos(AfuVersionInfo version, Object obj, int depth) throws Exception {
        if (obj == null || depth > 2) {
            return;
        }
        if (obj instanceof List) {
            for (Object item : (List<?>) obj) {
                fixComponentInfos(version, item, depth + 1);
            }
            return;
        }
        if (obj.getClass().getName().startsWith("java.")) {
            return;
        }
        for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Class<?> type = field.getType();
                if (type.isPrimitive() || java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(obj);
                if (value instanceof ComponentInfo) {
                    version.copyUpgradeComponentInfo((ComponentInfo) value);
                } else if (value instanceof List) {
                    fixComponentInfos(version, value, depth + 1);
                }
            }
        }
    }

    @Override
    protected void onRevert(AfuVersionInfo version) throws Exception {
        writeField(handler(), "mCallback", mOriginCallback);
    }
}
