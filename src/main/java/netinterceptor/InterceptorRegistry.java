package netinterceptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide list of request interceptors, run in the order they were added.
 */
public class InterceptorRegistry {

    private static final List<Interceptor2> interceptors = new CopyOnWriteArrayList<>();

    public static void addInterceptor(Interceptor2 interceptor) {
        if (interceptor != null && !interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    public static void removeInterceptor(Interceptor2 interceptor) {
        interceptors.remove(interceptor);
    }

    public static List<Interceptor2> getInterceptors() {
        return interceptors;
    }
}
