/*
 * Callback reporting success or failure of a login, tagged by provider type.
 */
package auth.thirdparty;

/**
 * 三方登录回调
 */
public interface ThirdPartyAuthCallback {

    void onSuccess(@ThirdPartyType int thirdPartyType);

    void onFailed(@ThirdPartyType int thirdPartyType, String error);
}
