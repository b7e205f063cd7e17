package app.upgrade;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import app.keys2.PrefKeys;
import app.prefs2.SdkEnvironment;
import cn.brivovia.gamemanager.GameManager;
import cn.brivovia.gamemanager.InstalledGameItem;
import cn.brivovia.gamemanager.recommend.pojo.UpgradePanelData;

/**
 * Installed games that have an update, from the upgradable list the game check stores under
 * PREFS_KEY_UPGRADABLE_APPS (package name to the server's package data).
 */
public class UpgradeRepository {

    /**
     * The first installed game with an update, with its package data; null when there is none or
     * the stored list cannot be read.
     */
    public UpgradePanelData getPanelData() {
        String upgradable = SdkEnvironment.getInstance().getKeyValueStorage().get(PrefKeys.PREFS_KEY_UPGRADABLE_APPS, (String) null);
        if (upgradable == null) {
            return null;
        }
        JSONObject json;
        try {
            json = JSON.parseObject(upgradable);
        } catch (Exception e) {
            return null;
        }
        List<InstalledGameItem> games = GameManager.getInstance().loadInstallGameImm();
        if (json == null || games == null) {
            return null;
        }
        for (InstalledGameItem item : games) {
            if (item != null && item.packageName != null && json.containsKey(item.packageName)) {
                UpgradePanelData data = new UpgradePanelData(item);
                data.setGameFromJson(json.getJSONObject(item.packageName));
                return data;
            }
        }
        return null;
    }
}
