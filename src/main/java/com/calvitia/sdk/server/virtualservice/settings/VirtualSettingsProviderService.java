/*
 * Stores string settings for the domains "secure", "global" and "config" in private
 * SharedPreferences files of the host context, and serves them through the
 * ISettingsProviderService binder stub. A read checks the local preferences first. When a key has
 * no stored value, it falls back to the real system setting of the same domain. Writes and
 * removals touch only the local files. Both getDefault and the public constructor run init, which
 * fills preferencesByDomain before any getter or setter can use it.
 */
package com.calvitia.sdk.server.virtualservice.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.provider.Settings;

import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.reflect.StaticMethodDef;
import com.calvitia.sdk.reflect.android.providers.Ref_Settings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VirtualSettingsProviderService extends ISettingsProviderService.Stub {
    /**
     * Names of the supported domains. isDomainExist answers from this set, while the get and put
     * methods check preferencesByDomain; init fills both with the same three names.
     */
    private final Set<String> domains = new HashSet<>();

    private final Map<String, SharedPreferences> preferencesByDomain = new HashMap<>();
    private static VirtualSettingsProviderService instance;

    /**
     * Lazily creates the shared instance under the class lock. The constructor is public, so other
     * instances can still be made, and they open the same preference files.
     */
    public static VirtualSettingsProviderService getDefault() {
        synchronized (VirtualSettingsProviderService.class) {
            if (instance == null) {
                instance = new VirtualSettingsProviderService();
            }
        }
        return instance;
    }

    /**
     * 获取string配置
     */
    @Override
    public String getSettingsString(String domain, String key) throws RemoteException {
        if (domain == null) {
            throw new RemoteException("domain is null");
        }
        if (!preferencesByDomain.containsKey(domain)) {
            throw new RemoteException(String.format("domain[%s] is not exist!", domain));
        }
        if (key == null) {
            throw new RemoteException(String.format("domain[%s] key is null!", domain));
        }
        SharedPreferences preferences = preferencesByDomain.get(domain);
        String value = preferences.getString(key, null);
        // The fallback runs only when nothing is stored locally: a read of ("global", k) with no
        // local entry returns Settings.Global's value for k. "config" is read only on Android R
        // and later, through a reflected Settings.Config method.
        if (value == null) {
            if ("secure".equals(domain)) {
                // 系统
                value = Settings.Secure.getString(HostContext.getContext().getContentResolver(), key);
            } else if ("global".equals(domain)) {
                value = Settings.Global.getString(HostContext.getContext().getContentResolver(), key);
            } else if (AndroidVersionCompat.isR()) {
                if ("config".equals(domain)) {
                    StaticMethodDef<String> getString = Ref_Settings.Config.getString;
                    // The reflected method may be unresolved on this device; value is then still
                    // null, and null is returned.
                    if (getString == null) {
                        return value;
                    }
                    value = getString.invoke(HostContext.getContext().getContentResolver(), key);
                }
            }
        }
        return value;
    }

    /**
     * 放置string配置
     */
    @Override
    public void putSettingsString(String domain, String key, String value) throws RemoteException {
        if (domain == null) {
            throw new RemoteException("domain is null");
        }
        if (!preferencesByDomain.containsKey(domain)) {
            throw new RemoteException(String.format("domain[%s] is not exist!", domain));
        }
        if (key == null) {
            throw new RemoteException(String.format("domain[%s] key is null!", domain));
        }
        SharedPreferences preferences = preferencesByDomain.get(domain);
        // A null value removes the key, so later reads fall back to the system setting again.
        if (value != null) {
            preferences.edit().putString(key, value).apply();
        } else {
            preferences.edit().remove(key).apply();
        }
    }

    /**
     * 设置Config字符串列表
     */
    @Override
    public int setConfigStringsForPrefix(String prefix, Map<String, String> keyValues) {
        // Stores each entry under prefix plus key in the "config" preferences, applying each one
        // separately. For example, prefix "ns/" with {"a":"1"} stores "ns/a"="1" and returns 1.
        // The count equals the number of keys, and a null map throws NullPointerException.
        int result = 0;
        SharedPreferences preferences = preferencesByDomain.get("config");
        for (String key : keyValues.keySet()) {
            preferences.edit().putString(prefix + key, keyValues.get(key)).apply();
            result++;
        }
        return result;
    }

    public void init() {
        domains.add("secure");
        domains.add("global");
        domains.add("config");

        for (String domain : domains) {
            // Each domain gets its own file, named "settings_provider_" plus the domain, e.g.
            // "settings_provider_secure".
            preferencesByDomain.put(domain, HostContext.getContext().getSharedPreferences("settings_provider_" + domain, Context.MODE_PRIVATE));
        }
    }

    @Override
    public boolean isDomainExist(String domain) throws RemoteException {
        // Only membership in the fixed set is checked; a null domain gives false, because HashSet
        // accepts null lookups.
        return domains.contains(domain);
    }

    public VirtualSettingsProviderService() {
        init();
    }
}
