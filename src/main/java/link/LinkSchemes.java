/*
 * Constant link scheme prefixes, package names and minimum version strings for routing links to
 * web, system and app handlers. Web and system schemes end with a bare colon, while the app
 * schemes include "://".
 */
package link;

/**
 * <p>Description  : LinkSchemes.</p>
 *
 */
public class LinkSchemes {

    public static final String ABOUT = "about:";
    public static final String FILE = "file:";
    public static final String HTTP = "http:";
    public static final String HTTPS = "https:";
    public static final String GEO = "geo:";
    public static final String TEL = "tel:";
    public static final String MAILTO = "mailto:";
    public static final String INTENT = "intent:";
    public static final String JAVASCRIPT = "javascript:";
    public static final String SMS = "sms:";


    /**
     * xiami
     */
    public static final String XIAMI_ACTION_VIEW_SCHEME = "xiami://";

    /**
     * QQ
     */
    public static final String QQ_ACTION_VIEW_SCHEME = "mqqapi://";
    /**
     * Versions are dotted strings, so comparing them needs a numeric part-by-part check; plain
     * string order would put "10.0" before "5.3".
     */
    public static final String QQ_SUPPORT_VERSION = "5.3";
    public static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";

    /**
     * alipay
     */
    public static final String ALIPAY_ACTION_VIEW_SCHEME = "alipays://";
    public static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";

    public static final String TIANMAO_ACTION_OPEN_SCHEME = "tmall://";
    public static final String TAOBAO_ACTION_OPEN_SCHEME = "tbopen://";
    public static final String TBMOVIE_ACTION_VIEW_SCHEME = "tbmovie://";
    public static final String TAOBAO_ACTION_VIEW_SCHEME = "taobao://";


    /**
     * wechat
     */
    public static final String WECHAT_ACTION_VIEW_SCHEME = "weixin://";
    public static final String WECHAT_SUPPORT_VERSION = "6.0.2";
    public static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";

}
