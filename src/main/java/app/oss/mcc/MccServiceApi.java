/*
 * Describes the mcc service client. Subclasses supply the credential requests, token retrieval and
 * a string-transform hook. The base class builds every endpoint URL by appending a fixed path to a
 * single domain, which is chosen by AppEnvironment.isDebug().
 */
package app.oss.mcc;

import java.util.List;

import app.env.AppEnvironment;
import com.r2.diablo.arch.component.oss.client.sts.SdkOSSAuthCredential;

/**
 * 封装对mcc接口调用
 */
public abstract class MccServiceApi {
    /**
     * Used only while AppEnvironment.isDebug() is true; every endpoint getter inherits this choice
     * through getServiceDomain.
     */
    private static final String DEBUG_DOMAIN = "https://daily-mcc-server.example/";

    /**
     * 请求鉴权信息
     *
     * @param bizType 业务标
     * @param ownerId 业务标下的ID
     * @return 鉴权信息
     */
    public abstract SdkOSSAuthCredential requestAuthCredential(String bizType, String ownerId);

    /**
     * 请求鉴权信息
     *
     * @param bizType 业务标
     * @param ownerId 业务标下的ID
     * @param paths 路径集合
     * @return 鉴权信息
     */
    public abstract SdkOSSAuthCredential requestAuthCredentialByPath(String bizType, String ownerId, List<String> paths);

    /**
     * 获取服务token
     *
     * @return token
     */
    public abstract ServiceToken getToken();

    /**
     * 获取获取token接口
     */
    public String getTokenSevice(String appId, String appSecret) {
        // The URL is the current domain followed by the token path, so in release builds it starts
        // with the release domain.
        return String.format(getServiceDomain() + "auth/mcc/v2/token", appId, appSecret);
    }

    /**
     * 获取获取oss鉴权接口
     */
    public String getAuthSevice(String ossBucketName) {
        return String.format(getServiceDomain() + "auth/mcc/v2/oss/tmp/apply", ossBucketName);
    }

    /**
     * 获取获取oss鉴权接口(按路径鉴权)
     */
    public String getAuthSeviceByPath(String ossBucketName) {
        return String.format(getServiceDomain() + "auth/mcc/v2/oss/path/apply", ossBucketName);
    }

    /**
     * 上传回调接口
     */
    public String getCallbackUrl() {
        // Built by plain concatenation, with no format call, so the domain's trailing slash is
        // what separates it from the path.
        return getServiceDomain() + "oss/callback/app";
    }

    /**
     * 获取服务域名
     */
    public final String getServiceDomain() {
        String domain;
            if (AppEnvironment.isDebug()) {
                domain = DEBUG_DOMAIN;
            } else {
                domain = "https://mcc.example/";
            }
        return domain;
    }

    /**
     * Subclasses supply this transformation; nothing in this class calls it.
     */
    public abstract String staticEncryptStringEx(String orginString);
}
