package cn.brivovia.library.featurelist.pojo;

import com.alibaba.fastjson.JSONObject;

/**
 * What the app knows about a feature that can be a tab of the home page: its tab id and name, icon
 * and animations, the fragment that shows it, custom icon addresses and extra arguments.
 */
public class FeatureRegisterInfo {
    public String featureId;
    public String tabId;
    public String tabName;
    public int tabBackgroundResId;
    public String tabAnimResName;
    public String guidLottieJson;
    public String className;
    public String customTabIconUrl;
    public String customUnTabIconUrl;
    public JSONObject extra;

    public FeatureRegisterInfo() {
    }

    public FeatureRegisterInfo(String featureId, String tabId, String tabName, int tabBackgroundResId,
                               String tabAnimResName, String guidLottieJson, String className,
                               String customTabIconUrl, String customUnTabIconUrl) {
        this(featureId, tabId, tabName, tabBackgroundResId, tabAnimResName, guidLottieJson, className,
                customTabIconUrl, customUnTabIconUrl, null);
    }

    public FeatureRegisterInfo(String featureId, String tabId, String tabName, int tabBackgroundResId,
                               String tabAnimResName, String guidLottieJson, String className,
                               String customTabIconUrl, String customUnTabIconUrl, JSONObject extra) {
        this.featureId = featureId;
        this.tabId = tabId;
        this.tabName = tabName;
        this.tabBackgroundResId = tabBackgroundResId;
        this.tabAnimResName = tabAnimResName;
        this.guidLottieJson = guidLottieJson;
        this.className = className;
        this.customTabIconUrl = customTabIconUrl;
        this.customUnTabIconUrl = customUnTabIconUrl;
        this.extra = extra;
    }

    public String getFeatureId() { return featureId; }
    public String getTabId() { return tabId; }
    public String getTabName() { return tabName; }
    public int getTabBackgroundResId() { return tabBackgroundResId; }
    public String getTabAnimResName() { return tabAnimResName; }
    public String getGuidLottieJson() { return guidLottieJson; }
    public String getClassName() { return className; }
    public String getCustomTabIconUrl() { return customTabIconUrl; }
    public String getCustomUnTabIconUrl() { return customUnTabIconUrl; }
    public JSONObject getExtra() { return extra; }
}
