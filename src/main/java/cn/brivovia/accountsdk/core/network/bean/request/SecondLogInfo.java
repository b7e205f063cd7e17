/*
 * Kept JSON bean for a second-party login payload whose Java names differ from its JSON keys in
 * places, with openId nested in an inner "ex" object. @Keep stops code shrinking from removing it,
 * and its fields are filled either through setters or through the five-argument constructor.
 */
package cn.brivovia.accountsdk.core.network.bean.request;

import androidx.annotation.Keep;

import cn.brivovia.accountsdk.base.iface.format.Expose;
import cn.brivovia.accountsdk.base.iface.format.SerializedName;
import cn.brivovia.accountsdk.library.network.entity.json.AbstractJsonBean;

@Keep
public class SecondLogInfo extends AbstractJsonBean {

    /**
     * Serializes as a nested object under "ex" holding only openId.
     */
    @Expose
    @SerializedName("ex")
    private Ex ex;
    @Expose
    @SerializedName("from")
    private String from;
    @Expose
    @SerializedName("serviceTicket")
    private String serviceTicket;
    @Expose
    @SerializedName("thirdPartyAccountType")
    private String thirdPartyAccountType;
    /**
     * Sent under the key thirdPartyToken, not token.
     */
    @Expose
    @SerializedName("thirdPartyToken")
    private String token;
    /**
     * Sent under the key thirdPartyName, not type.
     */
    @Expose
    @SerializedName("thirdPartyName")
    private String type;
    @Expose
    @SerializedName("thirdPartyUid")
    private String thirdPartyUid;

    /**
     * Leaves every field null, including ex, until the setters fill them.
     */
    public SecondLogInfo() {
    }

    /**
     * Ex has a private constructor, so in this code only SecondLogInfo can build one, which the
     * five-argument constructor does.
     */
    public static class Ex {

        @Expose
        @SerializedName("openId")
        private String openId;

        private Ex() {
        }
    }

    public Ex getEx() {
        return this.ex;
    }

    public String getFrom() {
        return this.from;
    }

    public String getServiceTicket() {
        return this.serviceTicket;
    }

    public String getThirdPartyAccountType() {
        return this.thirdPartyAccountType;
    }

    public String getThirdPartyUid() {
        return this.thirdPartyUid;
    }

    public String getToken() {
        return this.token;
    }

    public String getType() {
        return this.type;
    }

    public void setEx(Ex ex) {
        this.ex = ex;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setServiceTicket(String serviceTicket) {
        this.serviceTicket = serviceTicket;
    }

    public void setThirdPartyAccountType(String thirdPartyAccountType) {
        this.thirdPartyAccountType = thirdPartyAccountType;
    }

    public void setThirdPartyUid(String thirdPartyUid) {
        this.thirdPartyUid = thirdPartyUid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Leaves thirdPartyAccountType and thirdPartyUid null; openId is wrapped in a new Ex, whose
     * private field is reachable from the outer class.
     */
    public SecondLogInfo(String serviceTicket_, String token_, String type_, String openId_, String from_) {
        this.serviceTicket = serviceTicket_;
        this.token = token_;
        this.type = type_;
        this.from = from_;
        Ex ex = new Ex();
        ex.openId = openId_;
        this.ex = ex;
    }
}
