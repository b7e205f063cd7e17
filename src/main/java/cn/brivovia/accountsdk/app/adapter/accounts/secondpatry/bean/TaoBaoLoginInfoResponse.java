/*
 * Plain bean for a login response, with top-level account fields and two nested groups. data holds
 * the session token, ids and times, and extMap holds extras such as the head picture link. Each
 * field is tied to its key by SerializedName. TaoBaoLoginInfo copies a subset of these fields into
 * its flat form and handles data or extMap being null.
 */
package cn.brivovia.accountsdk.app.adapter.accounts.secondpatry.bean;

import androidx.annotation.Keep;

import cn.brivovia.accountsdk.base.iface.format.Expose;
import cn.brivovia.accountsdk.base.iface.format.SerializedName;

@Keep
public class TaoBaoLoginInfoResponse {

    /**
     * Stays null unless set; TaoBaoLoginInfo then falls back to empty strings for the token and
     * user id and 0 for the times.
     */
    @SerializedName("data")
    @Expose
    public LoginData data;
    @SerializedName("displayNick")
    @Expose
    public String displayNick;
    @SerializedName("extMap")
    @Expose
    public ExtMap extMap;
    @SerializedName("hid")
    @Expose
    public String hid;
    @SerializedName("mobile")
    @Expose
    public String mobile;
    @SerializedName("showLoginId")
    @Expose
    public String showLoginId;
    @SerializedName("sid")
    @Expose
    public String sid;
    @SerializedName("site")
    @Expose
    public String site;
    @SerializedName("taobaoNick")
    @Expose
    public String taobaoNick;

    /**
     * The getters and setters only read and write the public fields, so direct field access and
     * these methods see the same values.
     */
    public LoginData getData() {
        return data;
    }

    public String getDisplayNick() {
        return displayNick;
    }

    public ExtMap getExtMap() {
        return extMap;
    }

    public String getHid() {
        return hid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getShowLoginId() {
        return showLoginId;
    }

    public String getSid() {
        return sid;
    }

    public String getSite() {
        return site;
    }

    public String getTaobaoNick() {
        return taobaoNick;
    }

    public void setData(LoginData data) {
        this.data = data;
    }

    public void setDisplayNick(String displayNick) {
        this.displayNick = displayNick;
    }

    public void setExtMap(ExtMap extMap) {
        this.extMap = extMap;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setShowLoginId(String showLoginId) {
        this.showLoginId = showLoginId;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setTaobaoNick(String taobaoNick) {
        this.taobaoNick = taobaoNick;
    }


    /**
     * Extra fields; of these, only headPicLink is copied into TaoBaoLoginInfo.
     */
    public static class ExtMap {

        @SerializedName("headPicLink")
        @Expose
        public String headPicLink;
        @SerializedName("rootLoginType")
        @Expose
        public String rootLoginType;

    }

    /**
     * The times here are kept as strings and turned into longs only by TaoBaoLoginInfo;
     * autoLoginTokenExpireIn stays text and is not parsed there.
     */
    public static class LoginData {
        @SerializedName("autoLoginToken")
        @Expose
        public String autoLoginToken;
        @SerializedName("autoLoginToken_expire_in")
        @Expose
        public String autoLoginTokenExpireIn;
        @SerializedName("ecode")
        @Expose
        public String ecode;
        @SerializedName("expires")
        @Expose
        public String expires;
        @SerializedName("loginTime")
        @Expose
        public String loginTime;
        @SerializedName("nick")
        @Expose
        public String nick;
        @SerializedName("sid")
        @Expose
        public String sid;
        @SerializedName("uidDigest")
        @Expose
        public String uidDigest;
        @SerializedName("userId")
        @Expose
        public String userId;
    }
}
