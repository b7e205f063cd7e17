package cn.brivovia.library.featurelist.pojo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.Objects;

/**
 * A tab of the home page as the server configures it: the feature it shows and, optionally, its
 * own tab id, name, fragment and arguments; registerInfo is what the app registered for the
 * feature.
 */
public class FeatureConfig {
    public String featureId;
    public String tabId;
    public String tabName;
    public String className;
    public String type;
    public JSONObject extra;
    public FeatureRegisterInfo registerInfo;
    /** Whether the server asks for this tab to be selected first; null when it does not say. */
    public Boolean defSelected;

    public String getFeatureId() { return featureId; }
    public String getTabId() { return tabId; }
    public String getTabName() { return tabName; }
    public String getClassName() { return className; }
    public FeatureRegisterInfo getRegisterInfo() { return registerInfo; }

    /** A tab needs an id and a fragment to show. */
    public boolean isValid() {
        return !TextUtils.isEmpty(tabId) && !TextUtils.isEmpty(className);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FeatureConfig)) {
            return false;
        }
        FeatureConfig that = (FeatureConfig) o;
        return Objects.equals(featureId, that.featureId) && Objects.equals(tabId, that.tabId)
                && Objects.equals(tabName, that.tabName) && Objects.equals(className, that.className)
                && Objects.equals(extra, that.extra);
    }

    @Override
    public int hashCode() {
        return Objects.hash(featureId, tabId, tabName, className);
    }
}
