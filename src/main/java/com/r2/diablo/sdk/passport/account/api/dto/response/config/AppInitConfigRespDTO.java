/*
 * Carries the app initialization config sent to the client: a forgot-password page URL, a
 * gray-release flag, the domains allowed to use the JS bridge, the login-page agreement list and a
 * security-management H5 URL. It is a plain Serializable bean with getters and setters and no
 * logic. Every field except the gray flag is null until set.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.config;

import cn.brivovia.accountsdk.core.network.bean.request.LoginAgreementInfoParam;
import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * 应用初始化配置信息
 */
@Keep
public class AppInitConfigRespDTO implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -2789906002384383527L;
    /**
     * 忘记密码页的url
     */
    private String forgetPasswordUrl;
    /**
     * 是否是灰度，默认false
     */
    private Boolean inPassportGray = false;
    /**
     * js bridge 允许存在的域名
     */
    private List<String> jsBridgeDomains;
    /**
     * 登录页协议数组
     */
    private List<LoginAgreementInfoParam> loginAgreementInfoParamList;
    /**
     * 安全管理列表h5地址
     */
    private String securityManageH5Url;

    public String getForgetPasswordUrl() {
        return forgetPasswordUrl;
    }

    /**
     * Starts as false rather than null, but setInPassportGray accepts null, so callers that unbox
     * this value should expect null after such a set.
     */
    public Boolean getInPassportGray() {
        return inPassportGray;
    }

    public List<String> getJsBridgeDomains() {
        return jsBridgeDomains;
    }

    public List<LoginAgreementInfoParam> getLoginAgreementInfoParamList() {
        return loginAgreementInfoParamList;
    }

    public String getSecurityManageH5Url() {
        return securityManageH5Url;
    }

    public void setForgetPasswordUrl(String forgetPasswordUrl) {
        this.forgetPasswordUrl = forgetPasswordUrl;
    }

    public void setInPassportGray(Boolean inPassportGray) {
        this.inPassportGray = inPassportGray;
    }

    /**
     * Stores the caller's list reference as it is, so later changes to that list show through
     * getJsBridgeDomains.
     */
    public void setJsBridgeDomains(List<String> jsBridgeDomains) {
        this.jsBridgeDomains = jsBridgeDomains;
    }

    public void setLoginAgreementInfoParamList(List<LoginAgreementInfoParam> loginAgreementInfoParamList) {
        this.loginAgreementInfoParamList = loginAgreementInfoParamList;
    }

    public void setSecurityManageH5Url(String securityManageH5Url) {
        this.securityManageH5Url = securityManageH5Url;
    }
}
