package cn.brivovia.library.network.impl.host;

/**
 * Server environment the app talks to.
 */
public enum NGEnv {
    ONLINE, PREPARE, TEST;

    /** The environment named by the system property brivovia.env (online, prepare, test); online by default. */
    static NGEnv fromProperty() {
        String env = System.getProperty("brivovia.env", "online");
        for (NGEnv e : values()) {
            if (e.name().equalsIgnoreCase(env)) {
                return e;
            }
        }
        return ONLINE;
    }
}
