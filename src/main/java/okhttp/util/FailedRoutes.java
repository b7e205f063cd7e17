package okhttp.util;

import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.Route;

/**
 * Routes are kept in insertion order. All methods lock this instance.
 */
public final class FailedRoutes {

    private final Set<Route> routes = new LinkedHashSet<>();

    public synchronized void removeFailedRoute(Route route) {
        routes.remove(route);
    }

    /** Records {@code failedRoute}. */
    public synchronized void addFailedRoute(Route failedRoute) {
        // Adding a route that is already recorded leaves the set unchanged.
        routes.add(failedRoute);
    }

    /** Returns the number of routes recorded and not yet removed. */
    public synchronized int failedRouteCount() {
        return routes.size();
    }

    /** Returns true if {@code failedRoute} is recorded. */
    public synchronized boolean containsFailedRoute(Route failedRoute) {
        return routes.contains(failedRoute);
    }
}
