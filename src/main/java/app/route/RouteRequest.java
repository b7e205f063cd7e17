/*
 * Mutable route request with public fields and a private constructor, so instances come from of,
 * which sets the path. isValid needs ready to be true and a non-empty title; getPath falls back to
 * unknown for a null or empty path.
 */
package app.route;

import android.os.Bundle;
import android.text.TextUtils;

public class RouteRequest {

    private RouteRequest() {}

    public static RouteRequest of(String title) {
        return new RouteRequest().setPath(title);
    }

    public boolean isValid() {
        return ready && !TextUtils.isEmpty(title);
    }

    public String getPath() {
        return TextUtils.isEmpty(path) ? "unknown" : path;
    }

    /**
     * 转到哪个页面，这里用于路由
     */
    public String path;

    /**
     * 标题
     */
    public String title;

    public boolean autoStart = false;

    public boolean keepAlive = false;

    public boolean replaceTop = false;

    /**
     * 为 true 且标题非空时请求才有效
     */
    public boolean ready = false;

    /**
     * Starts null until a caller assigns it.
     */
    public Bundle extras;


    public RouteRequest setPath(String path) {
        this.path = path;
        return this;
    }
}
