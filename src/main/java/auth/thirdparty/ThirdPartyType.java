package auth.thirdparty;

/**
 * These int constants identify which third-party login a callback refers to.
 */
public @interface ThirdPartyType {

    // 微信
    int WECHAT = 1;

    // 淘宝
    int TAOBAO = 2;

    // 支付宝
    int ALIPAY = 3;
}
