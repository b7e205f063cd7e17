// Stand-in for the PHA (progressive hybrid app) container SDK: the container's entry point. It holds the application context, the adapter of handlers
// the app gives and the config provider, once setup has run.
package com.taobao.pha.core;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.pha.core.network.INetworkHandler;

public class PhaCore {
    private static volatile PhaCore sInstance;

    private final Context context;
    private final PHAAdapter adapter;
    private final IConfigProvider configProvider;
    private final ConfigManager configManager;

    private PhaCore(Context context, PHAAdapter adapter, IConfigProvider configProvider) {
        this.context = context.getApplicationContext();
        this.adapter = adapter;
        this.configProvider = configProvider;
        this.configManager = new ConfigManager(configProvider);
    }

    /** null before setup */
    public static PhaCore getInstance() {
        return sInstance;
    }

    /** runs once; later calls keep the first setup */
    public static synchronized void setup(Context context, PHAAdapter adapter, IConfigProvider configProvider) {
        if (sInstance == null) {
            sInstance = new PhaCore(context, adapter, configProvider);
            if (configProvider != null) {
                adapter.getDevToolsHandler().setEnabled(configProvider.enableDevTools());
            }
            adapter.getDevToolsHandler().setLoggerHandler(adapter.getDevToolsLoggerHandler());
        }
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    public static Context getContext() {
        PhaCore core = sInstance;
        return core == null ? null : core.context;
    }

    /** before setup every flag reads its default */
    public static ConfigManager getConfigManager() {
        PhaCore core = sInstance;
        return core == null ? new ConfigManager(null) : core.configManager;
    }

    public PHAAdapter getAdapter() {
        return adapter;
    }

    public IConfigProvider getConfigProvider() {
        return configProvider;
    }

    public String getConfig(String key) {
        return configProvider == null ? null : configProvider.getConfig(key);
    }

    public ILogHandler getLogHandler() {
        return adapter.getLogHandler();
    }

    public INetworkHandler getNetworkHandler() {
        return adapter.getNetworkHandler();
    }

    /** reads typed values from the config provider, with the caller's default where none is set */
    public static class ConfigManager {
        private final IConfigProvider provider;

        ConfigManager(IConfigProvider provider) {
            this.provider = provider;
        }

        public boolean getBooleanConfig(String key, boolean defaultValue) {
            String value = provider == null ? null : provider.getConfig(key);
            return TextUtils.isEmpty(value) ? defaultValue : Boolean.parseBoolean(value);
        }

        public boolean isFeatureOpened(Context context, String key) {
            return provider != null && provider.isFeatureOpened(context, key);
        }
    }
}
