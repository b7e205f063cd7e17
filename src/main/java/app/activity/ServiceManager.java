package app.activity;

import com.r2.diablo.arch.componnent.gundamx.core.StatManager;

import java.util.HashMap;

/**
 * All of service requirements what you want can ask for here.
 */
public class ServiceManager {

    public static final String STAT_SERVICE = "stat";

    /**
     * Only STAT_SERVICE can be created; asking getOrCreateService for any other name throws.
     */
    public static final String CACHE_SERVICE = "cache";

    public static final String EXCEPTION_SERVICE = "exception";

    public static final String SECURITY_SERVICE = "security";

    private static volatile ServiceManager instance;

    /**
     * Filled lazily; each service is created once per name and then shared.
     */
    private HashMap<String, Object> services = new HashMap<String, Object>();

    private ServiceManager() {

    }

    /**
     * @param serviceName the specific service name.
     * @return then instance of the specific service.
     */
    private Object createService(String serviceName) {
        if (STAT_SERVICE.equals(serviceName)) {
            return new StatManager();
        } else {
            throw new RuntimeException("services name not available");
        }

    }

    /**
     * The instance of ServiceManager.
     */
    public static ServiceManager getInstance() {

        if (instance == null) {

            synchronized (ServiceManager.class) {

                if (instance == null) {

                    instance = new ServiceManager();
                }
            }
        }

        return instance;
    }

    /**
     * get the service by class.
     *
     * @param cla the specific class
     * @return the specific service.
     */
    public <T> T getService(Class<T> cla) {
        // A class other than StatManager has no service name and yields null instead of throwing.
        String serviceName = getServiceName(cla);
        if (serviceName != null) {
            return (T) getOrCreateService(serviceName);
        } else {
            return null;
        }
    }

    /**
     * get the service.
     *
     * @param serviceName the specific service name.
     * @return the specific service.
     */
    public Object getOrCreateService(String serviceName) {
        synchronized (services) {
            Object result = services.get(serviceName);

            if (result == null) {
                // An unknown name throws here, before anything is put in the map.
                result = createService(serviceName);
                services.put(serviceName, result);
            }

            return result;
        }
    }

    /**
     * @param cla the speific class.
     * @return the service name for the class, or null if there is none.
     */
    public String getServiceName(Class<?> cla) {

        if (cla == StatManager.class) {
            return STAT_SERVICE;
        }

        return null;
    }
}
