/*
 * Keeps lists of interceptors in one process-wide concurrent map. The inner list is stored under
 * the "INNER" key, and the list for each Mtop instance is stored under the value of its j(). The
 * add methods append to the matching list, creating it on first use. The get methods create an
 * empty list if none exists and return the live list itself, not a copy. The remove methods drop a
 * whole list; the next add or get then starts a new empty one.
 */
package app.api.convert;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor.Interceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import mtopsdk.mtop.intf.Mtop;

public class InterceptorRegistry {

    private static final String KEY_INNER = "INNER";
    private static final ConcurrentMap<String, List<Interceptor>> interceptorsByKey
            = new ConcurrentHashMap<>();

    public static void addInnerInterceptor(Interceptor interceptor) {
        if (!interceptorsByKey.containsKey(KEY_INNER)) {
            List<Interceptor> list = new ArrayList<>();
            // putIfAbsent settles a race between two first adds: whichever list won the slot
            // receives the interceptor, so neither addition is lost.
            List<Interceptor> existing = interceptorsByKey.putIfAbsent(KEY_INNER, list);
            (existing != null ? existing : list).add(interceptor);
        } else {
            List<Interceptor> list = interceptorsByKey.get(KEY_INNER);
            list.add(interceptor);
            interceptorsByKey.put(KEY_INNER, list);
        }
    }

    public static void addInterceptor(Mtop mtop, Interceptor interceptor) {
        if (!interceptorsByKey.containsKey(mtop.j())) {
            List<Interceptor> list = new ArrayList<>();
            List<Interceptor> existing = interceptorsByKey.putIfAbsent(mtop.j(), list);
            (existing != null ? existing : list).add(interceptor);
        } else {
            List<Interceptor> list = interceptorsByKey.get(mtop.j());
            list.add(interceptor);
            interceptorsByKey.put(mtop.j(), list);
        }
    }

    public static List<Interceptor> getInnerInterceptors() {
        if (!interceptorsByKey.containsKey(KEY_INNER)) {
            interceptorsByKey.putIfAbsent(KEY_INNER, new ArrayList<>());
        }
        return interceptorsByKey.get(KEY_INNER);
    }

    public static List<Interceptor> getInterceptors(Mtop mtop) {
        if (!interceptorsByKey.containsKey(mtop.j())) {
            interceptorsByKey.putIfAbsent(mtop.j(), new ArrayList<>());
        }
        return interceptorsByKey.get(mtop.j());
    }

    public static void removeInnerInterceptors() {
        interceptorsByKey.remove(KEY_INNER);
    }

    public static void removeInterceptors(Mtop mtop) {
        interceptorsByKey.remove(mtop.j());
    }
}
