/*
 * Plain holder of a route tag and url, both starting null.
 */
package app.route;

public class RouteInfo {

    public String tag = null;

    public String url = null;
}
