/*
 * Decides from the device's API level, ROM and brand whether this installer path may be used,
 * keeping one rule per brand name. The constructor, and parse with null data, load a built-in rule
 * set; parse with JSON can switch the whole feature off and replace the rule set. support and
 * supportForInstallActivityResult then check the current rules against the running device.
 */
package cn.brivovia.gamemanager.activity;

import android.os.Build;

import cn.brivovia.library.util.roms.RomUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.config.IConfigParser;

import device.brand.BrandUtil;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class V2InstallerConfig implements IConfigParser<V2InstallerConfig> {

    /**
     * N_MR1 is API 25, the lowest level support accepts whatever the brand rules say.
     */
    private final int MIN_SUPPORT_API = Build.VERSION_CODES.N_MR1;
    private boolean mEnable = true;

    /**
     * This map does not iterate in insertion order, so when a device matches several brands, which
     * rule decides is not fixed.
     */
    private Map<String, InstallRule> configMap = new ConcurrentHashMap<>(4);

    public V2InstallerConfig() {
        getDefaultConfig();
    }

    private V2InstallerConfig getDefaultConfig() {
        mEnable = true;
        configMap.clear();
        InstallRule installRule;
        // Rules with enable false block their brand at every API level, so in these defaults
        // miniApi only matters for meizu.
        installRule = new InstallRule("xiaomi", false, 25);
        configMap.put(installRule.brand, installRule);

        installRule = new InstallRule("redmi", false, 25);
        configMap.put(installRule.brand, installRule);

        installRule = new InstallRule("meizu", true, 26);
        configMap.put(installRule.brand, installRule);
        
        installRule = new InstallRule("meitu", false, 24);
        configMap.put(installRule.brand, installRule);

        installRule = new InstallRule("cmcc", false, 24);
        configMap.put(installRule.brand, installRule);

        installRule = new InstallRule("xiaolajiao", false, 24);
        configMap.put(installRule.brand, installRule);
        return this;
    }

    public boolean isEnable() {
        return mEnable;
    }

    /**
     * Example: a meizu device passes on API 26 or above and fails on API 25; a device matching no
     * listed brand passes once the API, enable and MIUI checks are cleared.
     */
    public boolean support() {
        if (Build.VERSION.SDK_INT < MIN_SUPPORT_API) {
            return false;
        }
        
        if (!mEnable) {
            return false;
        }

        if (RomUtil.isMiui()) {
            return false;
        }

        // Only the first brand matching this device decides; unlisted brands are supported
        Set<String> brandSet = configMap.keySet();
        for (String brand : brandSet) {
            if (!BrandUtil.matchesBrand(brand)) {
                continue;
            }
            InstallRule installRule = configMap.get(brand);
            if (installRule == null || !installRule.enable || Build.VERSION.SDK_INT < installRule.miniApi) {
                return false;
            }
            break;
        }
        return true;
    }

    /**
     * Returns false only when the device's first matching brand has an enabled rule with
     * supportsActivityResult false; old API levels, a disabled config and unlisted brands give
     * true.
     */
    public boolean supportForInstallActivityResult() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }

        if (!mEnable) {
            return true;
        }

        Set<String> brandSet = configMap.keySet();
        for (String brand : brandSet) {
            if (!BrandUtil.matchesBrand(brand)) {
                continue;
            }
            InstallRule installRule = configMap.get(brand);
            return installRule == null || !installRule.enable || installRule.supportsActivityResult;
        }
        return true;
    }

    @Override
    public V2InstallerConfig parse(JSONObject data) {
        if (data == null) {
            return getDefaultConfig();
        }
        // Without this key, the previous enable value is kept.
        if (data.containsKey("enable")) {
            mEnable = data.getBoolean("enable");
        }

        if (data.containsKey("black_list")) {
            // A black_list key replaces every rule, so an empty array leaves no rules and every
            // brand passes the brand check.
            configMap.clear();
            JSONArray jsonArray = data.getJSONArray("black_list");
            int length = jsonArray.size();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String brand = jsonObject.getString("brand");
                // Missing enable or miniApi fields read as false and 0, and a repeated brand keeps
                // its last entry.
                boolean enable = jsonObject.getBooleanValue("enable");
                int miniApi = jsonObject.getIntValue("miniApi");
                InstallRule installRule = new InstallRule(brand, enable, miniApi);
                configMap.put(brand, installRule);
            }
        }

        return this;
    }

    /**
     * One brand's rule: enable false blocks the brand, miniApi is the lowest SDK level allowed,
     * and supportsActivityResult feeds supportForInstallActivityResult.
     */
    public static class InstallRule {
        public final String brand;
        public final boolean enable;
        public final int miniApi;
        public final boolean supportsActivityResult;

        public InstallRule(String brand, boolean enable, int miniApi) {
            this.brand = brand;
            this.enable = enable;
            this.miniApi = miniApi;
            this.supportsActivityResult = true;
        }

        public InstallRule(String brand, boolean enable, int miniApi, boolean supportsActivityResult) {
            this.brand = brand;
            this.enable = enable;
            this.miniApi = miniApi;
            this.supportsActivityResult = supportsActivityResult;
        }
    }
}
