// Stand-in for the Orange remote-config SDK. There is no config server here: a read answers the
// default the caller passes (null for a whole namespace), and listeners are accepted and never
// called.
package com.taobao.orange;

import java.util.Map;

public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        return defaultValue;
    }

    public Map<String, String> getConfigs(String namespace) {
        return null;
    }

    public String getCustomConfig(String namespace, String defaultValue) {
        return defaultValue;
    }

    public void registerListener(String[] namespaces, OConfigListener listener, boolean notifyCached) {
    }

    public void registerListener(String[] namespaces, OrangeConfigListenerV1 listener) {
    }

    public void unregisterListener(String[] namespaces, OConfigListener listener) {
    }
}
