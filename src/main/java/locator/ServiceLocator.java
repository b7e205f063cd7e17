package locator;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One shared instance per service class (the DAOs and the like), made on first use with the
 * class's no-argument constructor, private ones included.
 */
public final class ServiceLocator {

    private static final Map<Class<?>, Object> sServices = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> serviceClass) {
        Object service = sServices.get(serviceClass);
        if (service == null) {
            synchronized (sServices) {
                service = sServices.get(serviceClass);
                if (service == null) {
                    service = create(serviceClass);
                    sServices.put(serviceClass, service);
                }
            }
        }
        return (T) service;
    }

    public static <T> T getService(Class<T> serviceClass) {
        return get(serviceClass);
    }

    private static <T> T create(Class<T> serviceClass) {
        try {
            Constructor<T> constructor = serviceClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + serviceClass.getName(), e);
        }
    }
}
