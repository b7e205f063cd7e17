/*
 * Keeps a set of failed OkHttp routes shared across threads: add marks a route, remove clears it,
 * and isFailedRoute checks membership, all under the same lock.
 */
package net.soltezo

import okhttp3.Route

class RouteBlacklist {
    private val failedRoutes: MutableSet<Route> = LinkedHashSet()

    @Synchronized
    fun remove(route: Route) {
        failedRoutes.remove(route)
    }

    @Synchronized
    fun addFailedRoute(failedRoute: Route) {
        failedRoutes.add(failedRoute)
    }

    @Synchronized
    fun isFailedRoute(route: Route): Boolean {
        return failedRoutes.contains(route)
    }
}
