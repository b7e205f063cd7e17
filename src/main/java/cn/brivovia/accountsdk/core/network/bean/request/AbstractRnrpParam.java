/*
 * Base JSON request bean carrying a sandbox-derived rnrpSdkExistFlag and an optional pullupInfo
 * string that subclasses inherit.
 */
package cn.brivovia.accountsdk.core.network.bean.request;

import app.sdk.SdkConfig;

import cn.brivovia.accountsdk.base.iface.format.Expose;
import cn.brivovia.accountsdk.base.iface.format.SerializedName;
import cn.brivovia.accountsdk.library.network.entity.json.AbstractJsonBean;

public class AbstractRnrpParam extends AbstractJsonBean {

    @Expose
    @SerializedName("rnrpSdkExistFlag")
    public int rnrpSdkExistFlag = 0;

    /**
     * Replaces the initializer's 0: SdkConfig is read once here, giving 1 in sandbox mode and 0
     * otherwise.
     */
    public AbstractRnrpParam() {
        this.rnrpSdkExistFlag = SdkConfig.isSandboxMode() ? 1 : 0;
    }

    /**
     * 登录透传信息
     */
    @Expose
    @SerializedName("pullupInfo")
    public String pullupInfo;


    public void setPullupInfo(String content) {
        pullupInfo = content;
    }
}
