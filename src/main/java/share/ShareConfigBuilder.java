/*
 * Collects the share SDK settings in four holder objects (general, WeChat, QQ and Weibo), each
 * created along with the builder and kept for its lifetime. The with methods fill a holder through
 * that holder's static apply helpers and return the builder, so calls chain. The getters then hand
 * back the same live holders for reading. Nothing is validated: any value left unset stays null or
 * false, and a repeated with call overwrites the earlier values.
 */
package share;

public class ShareConfigBuilder {


    /**
     * The holders are inner, not static, classes, so each one is tied to this builder instance; a
     * fresh builder starts every field at null or false.
     */
    private GeneralConfig general = new GeneralConfig();
    private WechatConfig wechat = new WechatConfig();
    private QqConfig qq = new QqConfig();
    private SinaConfig sina = new SinaConfig();


    /**
     * Holds the WeChat app id and secret; the setters and the apply helpers write the same fields.
     */
    public class WechatConfig {

        private String appId;

        private String appSecret;

        public WechatConfig() {
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String theAppId) {
            this.appId = theAppId;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public void setAppSecret(String theAppSecret) {
            this.appSecret = theAppSecret;
        }

        /**
         * Writes the id into the given holder and returns that same value; withWechat ignores the
         * return, so here the helper acts only as a field writer.
         */
        public static String applyAppId(WechatConfig configBuilder, String theAppId) {
            configBuilder.appId = theAppId;
            return  theAppId;
        }

        public static String applyAppSecret(WechatConfig configBuilder, String theAppSecret) {
            configBuilder.appSecret = theAppSecret;
            return  theAppSecret;
        }
    }

    public class QqConfig {

        private String appId;

        private String appSecret;

        public QqConfig() {
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String theAppId) {
            this.appId = theAppId;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public void setAppSecret(String theAppSecret) {
            this.appSecret = theAppSecret;
        }

        public static String applyAppId(QqConfig configBuilder, String theAppId) {
            configBuilder.appId = theAppId;
            return  theAppId;
        }

        public static String applyAppSecret(QqConfig configBuilder, String theAppSecret) {
            configBuilder.appSecret = theAppSecret;
            return  theAppSecret;
        }
    }

    /**
     * Weibo holder, the only one that also carries a redirect URL, which is passed on with the id
     * and secret when the platform is configured.
     */
    public class SinaConfig {

        private String appId;

        private String appSecret;

        private String redirectUrl;

        public SinaConfig() {
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String theAppId) {
            this.appId = theAppId;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public void setAppSecret(String theAppSecret) {
            this.appSecret = theAppSecret;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public void setRedirectUrl(String theRedirectUrl) {
            this.redirectUrl = theRedirectUrl;
        }

        public static String applyAppId(SinaConfig configBuilder, String theAppId) {
            configBuilder.appId = theAppId;
            return  theAppId;
        }

        public static String applyAppSecret(SinaConfig configBuilder, String theAppSecret) {
            configBuilder.appSecret = theAppSecret;
            return  theAppSecret;
        }

        public static String applyRedirectUrl(SinaConfig configBuilder, String theRedirectUrl) {
            configBuilder.redirectUrl = theRedirectUrl;
            return  theRedirectUrl;
        }
    }

    /**
     * Getters return the held instance itself, so changes made through its setters are seen by
     * anyone who read it.
     */
    public QqConfig getQq() {
        return qq;
    }

    public SinaConfig getSina() {
        return sina;
    }

    public GeneralConfig getGeneral() {
        return general;
    }

    public WechatConfig getWechat() {
        return wechat;
    }


    /**
     * Overwrites both QQ fields, even with null, and returns this builder for chaining.
     */
    public ShareConfigBuilder withQq(String theAppId, String theAppSecret) {
        QqConfig.applyAppId(qq, theAppId);
        QqConfig.applyAppSecret(qq, theAppSecret);
        return this;
    }


    /**
     * Sets all three Weibo fields in one call; a later call replaces every one of them.
     */
    public ShareConfigBuilder withSina(String theAppId, String theAppSecret, String theRedirectUrl) {
        SinaConfig.applyAppId(sina, theAppId);
        SinaConfig.applyAppSecret(sina, theAppSecret);
        SinaConfig.applyRedirectUrl(sina, theRedirectUrl);
        return this;
    }

    /**
     * Mind the argument order: logging comes before debug, so withGeneral(id, ch, true, false)
     * turns logging on and leaves debug off.
     */
    public ShareConfigBuilder withGeneral(String theAppId, String theChannel, boolean theLogenabled, boolean theDebugenabled) {
        GeneralConfig.applyUmengAppId(general, theAppId);
        GeneralConfig.applyChannel(general, theChannel);
        GeneralConfig.applyLogEnabled(general, theLogenabled);
        GeneralConfig.applyDebugEnabled(general, theDebugenabled);
        return this;
    }

    /**
     * Same pattern as withQq, applied to the WeChat holder.
     */
    public ShareConfigBuilder withWechat(String theAppId, String theAppSecret) {
        WechatConfig.applyAppId(wechat, theAppId);
        WechatConfig.applyAppSecret(wechat, theAppSecret);
        return this;
    }


    /**
     * General holder for the analytics SDK app key, the channel name and the log and debug
     * switches, both false until set.
     */
    public class GeneralConfig {

        private String umengAppId;

        private String channel;

        private boolean debugEnabled;

        private boolean logEnabled;

        public GeneralConfig() {
        }

        public String getUmengAppId() {
            return umengAppId;
        }

        public void setUmengAppId(String theUmengAppId) {
            this.umengAppId = theUmengAppId;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String theChannel) {
            this.channel = theChannel;
        }

        public boolean isDebugEnabled() {
            return debugEnabled;
        }

        public void setDebugEnabled(boolean theDebugEnabled) {
            this.debugEnabled = theDebugEnabled;
        }

        public boolean isLogEnabled() {
            return logEnabled;
        }

        public void setLogEnabled(boolean theLogEnabled) {
            this.logEnabled = theLogEnabled;
        }

        /**
         * The parameter is named appId but lands in umengAppId, the value later passed as the app
         * key when the SDK is set up.
         */
        public static String applyUmengAppId(GeneralConfig configBuilder, String theAppId) {
            configBuilder.umengAppId = theAppId;
            return  theAppId;
        }

        public static String applyChannel(GeneralConfig configBuilder, String theChannel) {
            configBuilder.channel = theChannel;
            return  theChannel;
        }

        /**
         * The boolean variants follow the same store-then-echo pattern as the String helpers.
         */
        public static boolean applyDebugEnabled(GeneralConfig configBuilder, boolean theDebugEnabled) {
            configBuilder.debugEnabled = theDebugEnabled;
            return  theDebugEnabled;
        }

        public static boolean applyLogEnabled(GeneralConfig configBuilder, boolean theLogEnabled) {
            configBuilder.logEnabled = theLogEnabled;
            return  theLogEnabled;
        }
    }
}
