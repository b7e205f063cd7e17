/*
 * Lists the login and binding pages that stats are tagged with; each page has a fixed rank number,
 * and the numbers run 1 to 12 in declaration order.
 */
package cn.brivovia.accountsdk.library.network.stat;

/**
 * 页面标记
 */
public enum Page {
    SMS_LOGIN(1),               //普通登陆
    PASSWD_LOGIN(2),            //密码登陆
    HISTORY_QUICK_LOGIN(3),     //历史快捷登陆
    PULLUP_LOGIN(4),            //拉起账号
    QQ_LOGIN(5),                //QQ登录
    WEIXIN_LOGIN(6),            //微信登录
    PHONE_BIND(7),              //手机号绑定
    MOBILE_AUTH(8),                //本机号码认证
    ALIPAY_LOGIN(9),            //支付宝登录
    SINA_LOGIN(10),             //新浪微博登录
    TAOBAO_LOGIN(11),           //淘宝登录
    FOREIGN_SMS_LOGIN(12),     //海外普通登录
    ;

    /**
     * Returned by rankNum(); for every constant here it equals ordinal() + 1.
     */
    private final int rankNum;

    private Page(int rankNum) {
        this.rankNum = rankNum;
    }

    public int rankNum() {
        return rankNum;
    }
}
