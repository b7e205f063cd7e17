package cn.brivovia.library.network.impl.host;

import androidx.lifecycle.Observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's services. Each lives under the server's base URL (system property brivovia.server, the
 * same server the MTOP gateway uses) at its own path; all share one environment.
 */
public enum NGHost {
    MTOP_SERVICE("mtop"),
    CLIENT_SERVICE("client"),
    SYSTEM_SERVICE("system"),
    ACCOUNT_SERVICE("account"),
    H5_SERVICE("h5"),
    H5_NEW_SERVICE("web");

    public static final String SERVER_PROPERTY = "brivovia.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080";

    private static volatile NGEnv sEnv = NGEnv.fromProperty();

    private final String path;

    /** Told of this service whenever the environment is switched. */
    private final List<Observer<NGHost>> observers = new CopyOnWriteArrayList<>();

    NGHost(String path) {
        this.path = path;
    }

    /** Base URL of the service, without a trailing slash. */
    public String getHost() {
        return serverBase() + "/" + path;
    }

    /** The server's base URL (brivovia.server), without a trailing slash. */
    public static String serverBase() {
        String base = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    public NGEnv getEnv() {
        return sEnv;
    }

    public boolean isOnline() {
        return sEnv == NGEnv.ONLINE;
    }

    public boolean isPrepare() {
        return sEnv == NGEnv.PREPARE;
    }

    public boolean isTest() {
        return sEnv == NGEnv.TEST;
    }

    /** Switches every service to another environment. */
    public static void setEnv(NGEnv env) {
        if (env != null && env != sEnv) {
            sEnv = env;
            for (NGHost host : values()) {
                for (Observer<NGHost> observer : host.observers) {
                    observer.onChanged(host);
                }
            }
        }
    }

    public void registerObserver(Observer<NGHost> observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }
}
