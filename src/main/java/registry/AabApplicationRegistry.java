package registry;

import com.r2.diablo.middleware.core.AabApplication;
import com.r2.diablo.middleware.core.IAabModuleObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * 已安装 aab 的注册表：按 bundle 名记录其 Application、模块接口类及接口实例
 */
public class AabApplicationRegistry {

    private static final Map<String, AabApplication> applications = new HashMap<>();
    private static final Map<String, Class<? extends IAabModuleObserver>> moduleInterfaces = new HashMap<>();
    private static final Map<String, IAabModuleObserver> moduleObservers = new HashMap<>();

    public static synchronized void registerApplication(String bundleName, AabApplication application) {
        applications.put(bundleName, application);
    }

    public static synchronized AabApplication getApplication(String bundleName) {
        return applications.get(bundleName);
    }

    public static synchronized boolean isBundleInstalled(String bundleName) {
        return applications.containsKey(bundleName);
    }

    public static synchronized void registerModuleInterface(String bundleName, Class<? extends IAabModuleObserver> moduleClass) {
        moduleInterfaces.put(bundleName, moduleClass);
    }

    /**
     * Creates the bundle's module interface instance once, with its no-argument constructor.
     */
    public static synchronized void bindModuleObserver(String bundleName) {
        if (moduleObservers.containsKey(bundleName)) {
            return;
        }
        Class<? extends IAabModuleObserver> moduleClass = moduleInterfaces.get(bundleName);
        if (moduleClass == null) {
            return;
        }
        try {
            moduleObservers.put(bundleName, moduleClass.newInstance());
        } catch (Exception e) {
            throw new IllegalStateException("cannot create module of " + bundleName, e);
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends IAabModuleObserver> T getModuleObserver(String bundleName) {
        return (T) moduleObservers.get(bundleName);
    }

    public static IAabModuleObserver getModule(String bundleName) {
        return getModuleObserver(bundleName);
    }
}
