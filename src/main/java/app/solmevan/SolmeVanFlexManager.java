/*
 * Holds the network quality monitoring settings parsed from JSON config text, reached through a
 * lazily created single instance. onMessageReceived and onConfigUpdated both pass the text to
 * parseConfig. parseConfig sets the enabled flag and frequency, and adds domains and RTT links to
 * the sets that the getters return. The sets only grow: a later config adds entries but never
 * removes earlier ones.
 */
package app.solmevan;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import applog.AppLogger2;

/**
 * 网络质量监控开关与配置
 */
public class SolmeVanFlexManager {

    public static final String FLEX_PARAMS_KEY_NET_QUALITY = "native_net_quality";

    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    private static SolmeVanFlexManager instance;
    private int frequency;
    private boolean enabled = false;
    private Set<String> domains;
    private Set<String> rttLinks;

    private SolmeVanFlexManager() {
        domains = new HashSet<>();
        rttLinks = new HashSet<>();
    }

    public static SolmeVanFlexManager getInstance() {
        if (instance == null) {
            instance = new SolmeVanFlexManager();
        }
        return instance;
    }

    private void parseConfig(String configText) {
        // Null or empty text leaves every field as it was.
        if (!TextUtils.isEmpty(configText)) {
            AppLogger2.debug("MagaManager", "net_quality#Flex - " + configText);
            try {
                // Text that does not parse as a JSON object throws here, before any field is set,
                // so it is only logged.
                JSONObject solmeVan = new JSONObject(configText);
                // optInt gives 0 for a missing or non-numeric isOn. Any value above 0, such as 1,
                // enables monitoring; 0 or a negative value disables it.
                int isOn = solmeVan.optInt("isOn");
                if (isOn > 0) {
                    enabled = true;
                } else {
                    enabled = false;
                }
                // frequency becomes 0 when the key is absent.
                frequency = solmeVan.optInt("frequency");
                JSONArray jsonArray = solmeVan.optJSONArray("domains");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String domain = jsonArray.optString(i);
                        // Empty entries are skipped, and the set drops duplicates, so listing the
                        // same domain twice stores it once.
                        if (!TextUtils.isEmpty(domain)) {
                            domains.add(domain);
                        }
                    }
                }
                jsonArray = solmeVan.optJSONArray("rttLinks");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String rttLink = jsonArray.optString(i);
                        if (!TextUtils.isEmpty(rttLink)) {
                            rttLinks.add(rttLink);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("MagaManager", "net_quality#Flex - onReceiveMessage FLEX_PARAMS_KEY_NET_QUALITY JSONException:" + e);
            }
        }
    }

    /**
     * Returns the live set, so the caller sees entries added by later configs.
     */
    public Set<String> getDomains() {
        return domains;
    }

    public int getFrequency() {
        return frequency;
    }

    public Set<String> getRttLinks() {
        return rttLinks;
    }

    public void onMessageReceived(String configText) {
        parseConfig(configText);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void onConfigUpdated(String configText) {
        parseConfig(configText);
    }
}
