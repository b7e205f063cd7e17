/*
 * Holds the account SDK's settings, read from the "account_config" namespace of OrangeConfig. init
 * parses the namespace's current values once and registers a listener that re-parses on each
 * remote update, with the caller's callback run after every parse. Each parse swaps in fresh
 * default holder objects and then fills only those whose key is present in the map. Most getters
 * create a default holder if none exists yet, so they can be called before init.
 */
package cn.brivovia.accountsdk.base.adapter.sysconfig;

import app.login3.AccountLoginConfig;
import app.login3.CacheConfig;
import app.login3.PrivacyLicenseConfig;
import app.login3.PullupLoginConfig;
import app.login3.SupportSchemeConfig;
import app.login3.ThirdPartyConfig;
import app.login3.UpgradeConfig2;

import app.logging2.Logger;

import cn.brivovia.accountsdk.base.adapter.config.AcPassFeatureConfig;
import cn.brivovia.accountsdk.core.network.bean.request.LoginAgreementInfoParam;

import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SysConfig {
    /**
     * Parsed from "ac_upgrade_config"; it supplies the IP check period, the JS mobile auth switch
     * and the webview type.
     */
    private UpgradeConfig2 mvpConfig;
    private ThirdPartyConfig thirdParty;
    private SupportSchemeConfig schemes;
    private PullupLoginConfig pullupLoginConfig;
    private PrivacyLicenseConfig pullupPrivacyLicenseConfig;

    /**
     * Parsed from "pass_feature"; it supplies the agreement license list and the combined license.
     */
    private AcPassFeatureConfig passFeature;

    private CacheConfig acCacheConfig;

    private AccountLoginConfig acAccountLoginConfig;

    /**
     * Every holder is replaced before any parsing, so a key that disappears from the namespace
     * falls back to that holder's defaults instead of keeping the value from the last parse.
     */
    private void preParseConfig(Map<String, String> configs) {
        if (app.sdk.SdkConfig.isDebugMode()) {
            Logger.logDebug("SysConfig", "preParseConfig");
        }
        mvpConfig = new UpgradeConfig2();
        thirdParty = new ThirdPartyConfig();
        schemes = new SupportSchemeConfig();
        pullupLoginConfig = new PullupLoginConfig();
        pullupPrivacyLicenseConfig = new PrivacyLicenseConfig();
        passFeature = new AcPassFeatureConfig();
        acCacheConfig = new CacheConfig();
        acAccountLoginConfig = new AccountLoginConfig();

        // With a null map all eight holders stay at their fresh defaults.
        if (configs == null) {
            return;
        }
        if (configs.containsKey("ac_upgrade_config")) {
            mvpConfig.parse(configs.get("ac_upgrade_config"));
        }
        if (configs.containsKey("third_party")) {
            thirdParty.parse(configs.get("third_party"));
        }
        if (configs.containsKey("support_scheme")) {
            schemes.parse(configs.get("support_scheme"));
        }
        if (configs.containsKey("pullup_privacy_license_config")) {
            pullupPrivacyLicenseConfig.parse(configs.get("pullup_privacy_license_config"));
        }
        if (configs.containsKey("pullupLogin")) {
            pullupLoginConfig.parse(configs.get("pullupLogin"));
        }
        if(configs.containsKey("pass_feature")){
            passFeature.parse(configs.get("pass_feature"));
        }

        if(configs.containsKey("cache")) {
            acCacheConfig.parse(configs.get("cache"));
        }

        if(configs.containsKey("account_login")) {
            // This holder is filled through parseConfig, while the others use parse.
            acAccountLoginConfig.parseConfig(configs.get("account_login"));
        }
    }

    /**
     * Unlike most getters, this one and getAcCacheConfig return the field as it is, so they return
     * null until the first parse has run.
     */
    public AccountLoginConfig getAcAccountLoginConfig() {
        return acAccountLoginConfig;
    }

    public CacheConfig getAcCacheConfig() {
        return acCacheConfig;
    }

    public int getForeignIpCheckPeriod() {
        // A null holder here means no parse has run yet, so the defaults of a new UpgradeConfig2
        // are returned.
        if (mvpConfig == null) {
            mvpConfig = new UpgradeConfig2();
        }
        return mvpConfig.getIpCheckPeriod();
    }

    public String getJsMobileAuthSwitch() {
        if (mvpConfig == null) {
            mvpConfig = new UpgradeConfig2();
        }
        return mvpConfig.getJsMobileAuthSwitch();
    }

    public List<LoginAgreementInfoParam> getLoginAgreementInfos() {
        if(passFeature == null) {
            passFeature = new AcPassFeatureConfig();
        }
        return passFeature.getLicenseList();
    }

    /**
     * Run after each parse, both the one inside init and those triggered by remote updates.
     */
    public interface IAccountConfigUpdate {
        void onUpdate();
    }

    /**
     * For example, five licenses plus a valid combined license return a new one-item list holding
     * only the combined license. Three licenses, or an invalid or missing combined license, return
     * whatever getLicenseList gave, which may be null.
     */
    public List<LoginAgreementInfoParam> getMobileAuthLoginAgreementInfos(){
        if(passFeature == null) {
            passFeature = new AcPassFeatureConfig();
        }
        List<LoginAgreementInfoParam> list = passFeature.getLicenseList();
        LoginAgreementInfoParam gatherLicense = passFeature.getGatherLicense();
        // More than three licenses: use only the combined license instead
        if(list != null && list.size() > 3 && gatherLicense != null && gatherLicense.checkValid()) {
            list = new ArrayList<>(2);
            list.add(gatherLicense);
        }
        return list;
    }

    public long getPullupAutoLoginTimer() {
        if (pullupLoginConfig == null) {
            pullupLoginConfig = new PullupLoginConfig();
        }
        return pullupLoginConfig.getAutoLoginTimer();
    }

    public List<String> getSchemes() {
        if (schemes == null) {
            schemes = new SupportSchemeConfig();
        }
        return schemes.getSchemes();
    }

    public List<String> getThirdParty() {
        if (thirdParty == null) {
            thirdParty = new ThirdPartyConfig();
        }
        return thirdParty.getThirdPartyLogins();
    }

    public String getTypeOfWebView() {
        if (mvpConfig == null) {
            mvpConfig = new UpgradeConfig2();
        }
        return mvpConfig.getWebviewType();
    }

    /**
     * The listener is registered before the current values are read. Callback is invoked without a
     * null check, so it must be non-null.
     */
    public void init(IAccountConfigUpdate callback) {
        OrangeConfig.getInstance().registerListener(new String[] {"account_config"}, new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> configs) {
                if (app.sdk.SdkConfig.isDebugMode()) {
                    Logger.logDebug("SysConfig", "onConfigUpdate=" + namespace);
                }
                // The map handed to the listener is discarded, and the namespace's full map is
                // fetched again through getConfigs.
                configs = OrangeConfig.getInstance().getConfigs(namespace);
                preParseConfig(configs);
                callback.onUpdate();
            }
        }, true);
        Map<String, String> configs = OrangeConfig.getInstance().getConfigs("account_config");
        preParseConfig(configs);
        callback.onUpdate();
    }

    public boolean isEnableExtendPullUpLicense() {
        if (pullupPrivacyLicenseConfig == null) {
            pullupPrivacyLicenseConfig = new PrivacyLicenseConfig();
        }
        return pullupPrivacyLicenseConfig.getEnableExtendLicenseFromPullup();
    }

    public boolean isPullupAutoLoginOpen() {
        if (pullupLoginConfig == null) {
            pullupLoginConfig = new PullupLoginConfig();
        }
        return pullupLoginConfig.getOpen();
    }

    /**
     * Only four of the holders appear in the output.
     */
    @Override
    public String toString() {
        return "SysConfig{" +
                ", thirdParty=" + thirdParty +
                ", schemes=" + schemes +
                ", mvpConfig=" + mvpConfig +
                ", pullupBelnoTro=" + pullupPrivacyLicenseConfig +
                '}';
    }

    public String getForbidMetalog() {
        return "";
    }
}
