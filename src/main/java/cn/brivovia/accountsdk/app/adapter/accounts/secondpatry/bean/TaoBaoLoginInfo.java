/*
 * Flat record of a login session. It is filled field by field or from the response bean, and
 * missing nested parts of the response become empty strings and zero times.
 */
package cn.brivovia.accountsdk.app.adapter.accounts.secondpatry.bean;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import cn.brivovia.accountsdk.base.iface.format.Expose;
import cn.brivovia.accountsdk.base.iface.format.SerializedName;

@Keep
public class TaoBaoLoginInfo {
    @SerializedName("autoLoginToken")
    @Expose
    public String autoLoginToken;
    @SerializedName("headPicLink")
    @Expose
    public String headPicLink;
    @SerializedName("sid")
    @Expose
    public String sid;
    @SerializedName("userId")
    @Expose
    public String userId;
    @SerializedName("taobaoNick")
    @Expose
    public String taobaoNick;
    @SerializedName("loginTime")
    @Expose
    public long loginTime;
    @SerializedName("expires")
    @Expose
    public long expires;

    /**
     * Leaves every string field null and both times 0.
     */
    public TaoBaoLoginInfo() {
    }

    public TaoBaoLoginInfo(@NonNull TaoBaoLoginInfoResponse response) {
        TaoBaoLoginInfoResponse.LoginData data = response.data;
        this.autoLoginToken = data == null ? "" : data.autoLoginToken;
        this.taobaoNick = response.taobaoNick;
        this.sid = response.sid;
        this.userId = data == null ? "" : data.userId;
        TaoBaoLoginInfoResponse.ExtMap extMap = response.extMap;
        this.headPicLink = extMap == null ? "" : extMap.headPicLink;
        // The times arrive as strings. A null or non-numeric loginTime such as "abc" throws before
        // either field is set, leaving both at 0. A bad expires keeps the parsed loginTime and
        // leaves expires at 0.
        try {
            String loginTimeStr = data == null ? "0" : data.loginTime;
            String expiresStr = data == null ? "0" : data.expires;
            this.loginTime = Long.parseLong(loginTimeStr);
            this.expires = Long.parseLong(expiresStr);
        } catch (Exception e) {
            Log.d("TaoBaoLoginInfo", "parse error:" + e.getMessage());
        }
    }
}
