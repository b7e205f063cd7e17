package plugin;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The dynamic plugins loaded in this process, by name. Plugins come from the plugin download
 * service, which this app does not hold, so no plugin is loaded here.
 */
public class PluginManager {

    private static PluginManager sInstance;

    private final Map<String, Plugin> plugins = new HashMap<>();

    private PluginManager() {
    }

    /** One manager per process; the context is not kept. */
    public static synchronized PluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PluginManager();
        }
        return sInstance;
    }

    /** The loaded plugin of that name, or null. */
    public synchronized Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /** A loaded plugin: the class loader of its code. */
    public static class Plugin {

        private final ClassLoader classLoader;

        public Plugin(ClassLoader classLoader) {
            this.classLoader = classLoader;
        }

        public ClassLoader getClassLoader() {
            return classLoader;
        }
    }
}
