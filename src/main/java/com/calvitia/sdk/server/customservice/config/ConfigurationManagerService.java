/*
 * Keeps one process-wide configuration and a configuration for each package, served through the
 * IConfigurationManager stub. Reads fill in lazily from two SharedPreferences files:
 * "configuration" holds JSON under the key "latest", and "package_config" is keyed by package
 * name. When nothing is stored, or the stored value fails to load, reads fall back to the default
 * configs. Writes always update memory, and they write JSON to prefs only when persist is true, so
 * a value that is not persisted lasts only for this process. Package reads and writes are
 * synchronized on the instance, but the global configuration is not.
 */
package com.calvitia.sdk.server.customservice.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.model.ConfigurationContext;
import com.calvitia.sdk.model.PackageConfiguration;
import com.calvitia.sdk.utils.GsonUtils;

public class ConfigurationManagerService extends IConfigurationManager.Stub {
    /**
     * Created lazily by getDefault. Construction reads HostContext, so the host context must be
     * set before the first call.
     */
    private static ConfigurationManagerService instance;

    /**
     * Once an entry is put here, including the default, prefs are not read again for that package.
     */
    private final ArrayMap<String, PackageConfiguration> mPackageConfigs = new ArrayMap<>();
    private ConfigurationContext mConfiguration;
    private final SharedPreferences mPrefs = HostContext.getContext().getSharedPreferences("configuration", Context.MODE_PRIVATE);
    private final SharedPreferences mPackagePrefs = HostContext.getContext().getSharedPreferences("package_config", Context.MODE_PRIVATE);

    public static ConfigurationManagerService getDefault() {
        synchronized (ConfigurationManagerService.class) {
            if (instance == null) {
                instance = new ConfigurationManagerService();
            }
        }
        return instance;
    }

    /**
     * Returns null for a missing, empty or unparsable value, which lets the caller substitute the
     * default.
     */
    private ConfigurationContext loadLatestConfiguration() {
        try {
            String latest = mPrefs.getString("latest", null);
            if (TextUtils.isEmpty(latest)) {
                return null;
            }
            return GsonUtils.toObject(latest, ConfigurationContext.class);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    /**
     * Parse errors are not caught here; getPackageConfiguration catches them.
     */
    private PackageConfiguration loadPackageConfiguration(String packageName) {
        String cfg = mPackagePrefs.getString(packageName, null);
        if (!TextUtils.isEmpty(cfg)) {
            return GsonUtils.toObject(cfg, PackageConfiguration.class);
        }
        return null;
    }

    @Override
    public ConfigurationContext getConfiguration() {
        // Only the first call reads prefs. After that the cached value, the default included, is
        // returned until setConfiguration replaces it.
        if (mConfiguration == null) {
            ConfigurationContext latestConfig = loadLatestConfiguration();
            mConfiguration = (latestConfig == null) ? ConfigurationContext.DEFAULT_CONFIG : latestConfig;
        }
        return mConfiguration;
    }

    @Override
    public synchronized PackageConfiguration getPackageConfiguration(String packageName) {
        try {
            PackageConfiguration packageConfiguration = mPackageConfigs.get(packageName);
            if (packageConfiguration == null) {
                packageConfiguration = loadPackageConfiguration(packageName);
                if (packageConfiguration == null) {
                    packageConfiguration = PackageConfiguration.DEFAULT_CONFIG;
                }
                // The default is cached too, so a package with nothing stored costs one prefs
                // read.
                mPackageConfigs.put(packageName, packageConfiguration);
            }
            return packageConfiguration;
        } catch (Exception e) {
            AppLogger.e(e);
            return PackageConfiguration.DEFAULT_CONFIG;
        }
    }

    public boolean isEventSubscribed(int eventType) {
        ConfigurationContext configurationContext = getConfiguration();
        // Without a subscription list every event counts as subscribed.
        if (configurationContext == null || configurationContext.getSubscribeEventTypes() == null) {
            return true;
        }
        // With a subscription list of 1 and 4, eventType 4 returns true and eventType 2 returns
        // false. An empty list returns false for every type.
        for (int subscribedType : configurationContext.getSubscribeEventTypes()) {
            if (subscribedType == eventType) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setConfiguration(ConfigurationContext configuration, boolean persist) {
        // A null configuration is ignored, and the current one stays in place.
        if (configuration != null) {
            mConfiguration = configuration;
            if (persist) {
                // apply() writes asynchronously, but the in-memory value is already set, so reads
                // see it at once.
                mPrefs.edit().putString("latest", GsonUtils.toJson(configuration)).apply();
            }
        }
    }

    @Override
    public synchronized void setPackageConfiguration(String packageName, PackageConfiguration configuration, boolean persist) {
        if (configuration != null) {
            try {
                AppLogger.d("set package configuration [" + packageName + "] persistent = " + persist + ", config = " + configuration);
                // Memory is updated before serialization, so if toJson throws, the new config
                // still applies for this process but is not stored.
                mPackageConfigs.put(packageName, configuration);
                if (persist) {
                    mPackagePrefs.edit().putString(packageName, GsonUtils.toJson(configuration)).apply();
                }
            } catch (Exception e) {
                AppLogger.e(e);
            }
        }
    }
}
