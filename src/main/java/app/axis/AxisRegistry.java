/*
 * Finds the implementation for an API class by loading a companion class named after it, creating
 * it as an AxisProvider and asking it to build the implementation, which is then cached for the
 * whole process. init or initWithDebug must run first, because getBinder uses the stored Context's
 * class loader and passes that Context to AxisLifecycle.onCreate. Reads go straight to a
 * concurrent map, while creation is serialized on one lock, so once a class is cached it is never
 * built again. Failures are reported to DiabloTechMonitor unless debug mode is on, and nothing is
 * cached for them.
 */
package app.axis;

import android.content.Context;

import com.r2.diablo.arch.componnent.axis.AxisLifecycle;
import com.r2.diablo.arch.componnent.axis.AxisProvider;
import com.r2.diablo.sdk.techmonitor.DiabloTechMonitor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AxisRegistry {

    /**
     * One entry per API class. Only non-null binders are stored, because ConcurrentHashMap rejects
     * null values.
     */
    private static final Map<Class<?>, Object> binders = new ConcurrentHashMap<Class<?>, Object>();

    private static Context appContext;

    /**
     * Zero-length array used only as the monitor that serializes binder creation.
     */
    private static final byte[] lock = new byte[0];

    /**
     * When true, load and build failures are neither reported nor printed, and getBinder just
     * returns null.
     */
    private static boolean debugMode = false;

    /**
     * Returns the live cache, not a copy, so callers can add or remove binders directly.
     */
    public static Map<Class<?>, Object> getBinders() {
        return binders;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Resets debugMode to false, so calling init after initWithDebug turns error reporting back
     * on.
     */
    public static void init(Context context) {
        appContext = context;
        debugMode = false;
    }

    public static void initWithDebug(Context context, boolean debugMode) {
        appContext = context;
        AxisRegistry.debugMode = debugMode;
    }

    /**
     * 预加载
     *
     * @param apiClass
     */
    public static void preload(Class<?> apiClass) {
        // The result is discarded; only the caching side effect of getBinder matters here.
        getBinder(apiClass);
    }

    /**
     * The map is checked twice, once without the lock and once inside it, so threads racing on the
     * same class build it only once. On failure null is returned and nothing is cached, so each
     * later call tries the whole load again.
     */
    @SuppressWarnings({"TryWithIdenticalCatches", "unchecked"})
    public static <T> T getBinder(Class<T> apiClass) {
        if (apiClass == null) {
            throw new RuntimeException("apiName 不可为空");
        }
        Object binder = binders.get(apiClass);
        if (binder == null) {
            synchronized (lock) {
                binder = binders.get(apiClass);
                if (binder == null) {
                    // For example, app.user.UserApi maps to app.user.UserApi$$AxisBinder.
                    String binderClz = apiClass.getCanonicalName() + "$$AxisBinder";
                    Object axisProvider = null;
                    try {
                        // The class is loaded without being initialized, and newInstance needs an
                        // accessible no-argument constructor; appContext must already be set, or
                        // this line throws.
                        axisProvider = Class.forName(binderClz, false, appContext.getClassLoader()).newInstance();
                    } catch (ClassNotFoundException e) {
                        if (!debugMode) {
                            reportError(apiClass.getCanonicalName(), binderClz, "newInstance", e.getMessage());
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        if (!debugMode) {
                            reportError(apiClass.getCanonicalName(), binderClz, "newInstance", e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    // An object that is not an AxisProvider is dropped silently and not reported.
                    if (axisProvider != null && axisProvider instanceof AxisProvider) {
                        try {
                            binder = ((AxisProvider) axisProvider).buildAxisPoint(apiClass);
                        } catch (Exception e) {
                            if (!debugMode) {
                                reportError(apiClass.getCanonicalName(), binderClz, "buildAxisPoint", e.getMessage());
                                e.printStackTrace();
                            }
                        }

                        if (binder != null) {
                            // onCreate runs before the put, so another thread can only get the
                            // binder from the map after its lifecycle callback has finished.
                            if (binder instanceof AxisLifecycle) {
                                // 生命周期回调
                                ((AxisLifecycle) binder).onCreate(appContext);
                            }
                            binders.put(apiClass, binder);
                        }
                    }
                }

            }
        }

        if (binder != null) {
            return (T) binder;
        }
        return null;
    }

    /**
     * 错误上报统计
     */
    private static void reportError(String apiClz, String binderClz, String method, String msg) {
        // msg may be null when the exception carried no message; it is stored as given under event
        // "axis".
        Map<String, String> params = new HashMap<>();
        params.put("apiClz", apiClz);
        params.put("binderClz", binderClz);
        params.put("method", method);
        params.put("errorMsg", msg);

        DiabloTechMonitor.logEvent("axis", params);
    }


}
