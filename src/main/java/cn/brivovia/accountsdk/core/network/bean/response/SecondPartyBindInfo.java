/*
 * Holds a third-party uid and account type, and copies both into a string map for request use.
 */
package cn.brivovia.accountsdk.core.network.bean.response;

import cn.brivovia.accountsdk.base.iface.format.Expose;
import cn.brivovia.accountsdk.base.iface.format.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class SecondPartyBindInfo {

    @Expose
    @SerializedName("thirdPartyUid")
    private String thirdPartyUid;
    private String accountType;

    public String getAccountType() {
        return this.accountType;
    }

    public String getThirdPartyUid() {
        return this.thirdPartyUid;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setThirdPartyUid(String thirdPartyUid) {
        this.thirdPartyUid = thirdPartyUid;
    }

    /**
     * Builds a new map on each call; both keys are always present, and values may be null.
     */
    public Map<String, String> toMap() {
        HashMap<String, String> map = new HashMap<String, String>(4);
        map.put("thirdPartyUid", thirdPartyUid);
        map.put("accountType", accountType);
        return map;
    }

}
