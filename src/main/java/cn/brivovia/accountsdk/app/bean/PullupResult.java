/*
 * Carries a status code and message for a pull-up result under the JSON keys code and msg. The
 * no-argument constructor leaves code at 99 and msg empty, and the StatusCode interface's
 * constants are usable unqualified.
 */
package cn.brivovia.accountsdk.app.bean;

import cn.brivovia.accountsdk.base.iface.format.Expose;
import cn.brivovia.accountsdk.base.iface.format.SerializedName;
import cn.brivovia.accountsdk.library.network.entity.json.AbstractJsonBean;

import app.login6.LoginCodes;

public class PullupResult extends AbstractJsonBean implements LoginCodes.StatusCode {
    @Expose
    @SerializedName("code")
    public int code = 99;

    @Expose
    @SerializedName("msg")
    public String msg = "";

    public PullupResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public PullupResult() {
    }
}
