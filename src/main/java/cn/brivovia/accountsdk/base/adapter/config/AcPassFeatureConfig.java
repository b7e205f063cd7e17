/*
 * Holds the agreement entries shown at login: a list of single agreements and one combined gather
 * agreement. The constructor fills built-in defaults, and parse overwrites them from a JSON string
 * under licenseList and gatherLicense, reading each entry's key, showName and url. getLicenseList
 * refills the defaults whenever the list is null or empty, so it never returns an empty list.
 */
package cn.brivovia.accountsdk.base.adapter.config;

import android.text.TextUtils;

import androidx.annotation.Keep;

import cn.brivovia.accountsdk.core.network.bean.request.LoginAgreementInfoParam;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@Keep
public class AcPassFeatureConfig {

    private List<LoginAgreementInfoParam> licenseList;
    private LoginAgreementInfoParam gatherLicense;

    public static final String CONFIG_KEY = "pass_feature";

    public AcPassFeatureConfig() {
        initDefaultLicense();
    }

    /**
     * Replaces both the list and the gather entry on each call, giving a two-entry list.
     */
    private void initDefaultLicense() {
        licenseList = new ArrayList<>();
        licenseList.add(new LoginAgreementInfoParam("useragreement", "《示例用户协议》", "https://www.legal.example/m/legal-notice"));
        licenseList.add(new LoginAgreementInfoParam("privacyPolicy", "《示例隐私政策》", "https://www.portal.example/tpl/pc/app/private.html"));
        gatherLicense = new LoginAgreementInfoParam("gather", "《手机账号服务协议》《平台手机账号隐私政策》《示例用户协议》《示例隐私政策》",
                "http://member.example/m/gamePage/loginProtocol?bizId=app");
    }

    public LoginAgreementInfoParam getGatherLicense() {
        return gatherLicense;
    }

    public List<LoginAgreementInfoParam> getLicenseList() {
        if(licenseList == null || licenseList.size() == 0){
            initDefaultLicense();
        }
        return licenseList;
    }

    public AcPassFeatureConfig parse(String config){
        // A null or empty string keeps the current values; this is returned for chaining.
        if(TextUtils.isEmpty(config)) return this;
        JSONObject configJson = JSON.parseObject(config);
        if(configJson != null){
            // The key's presence alone clears the list, even for a null or empty array; e.g.
            // {"licenseList":[]} empties it, and getLicenseList then restores the two defaults.
            if(configJson.containsKey("licenseList")){
                if(licenseList == null){
                    licenseList = new LinkedList<>();
                }
                licenseList.clear();
                JSONArray licenseListJson = configJson.getJSONArray("licenseList");
                for(int i = 0;licenseListJson!=null&&i<licenseListJson.size();i++){
                    JSONObject license = licenseListJson.getJSONObject(i);
                    // A missing field comes back as null from getString and is stored as null.
                    licenseList.add(new LoginAgreementInfoParam(license.getString("key"),license.getString("showName"),license.getString("url")));
                }
            }
            if(configJson.containsKey("gatherLicense")){
                JSONObject licenseJson = configJson.getJSONObject("gatherLicense");
                // The whole gather entry is replaced; a missing field becomes null.
                gatherLicense = new LoginAgreementInfoParam(licenseJson.getString("key"),licenseJson.getString("showName"),licenseJson.getString("url"));
            }
        }
        return this;
    }
}
