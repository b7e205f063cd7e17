/*
 * Process-wide static settings for the SDK: plain setters fill the fields, normally once from
 * SdkInitializer, and static getters read them from anywhere. Defaults apply until then: product
 * name "jiuyou", log level 3, an empty tag, and null or false for the rest. The build ID, channel,
 * UUID and utdid getters delegate to the stored BuildInfo and return an empty string while none is
 * set.
 */
package app.sdk;

import cn.brivovia.accountsdk.base.adapter.sysconfig.SysConfig;

/**
 * SDK配置
 */
public class SdkConfig {


    // 产品名称
    private static String productName = "jiuyou";
    /**
     * Filled by SdkInitializer from EnvConfig.getAppName().
     */
    private static String appId;
    // 设备ID
    private static String deviceId;

    // 调试模式
    private static boolean debugMode;
    // 测试模式
    private static boolean testMode;
    /**
     * Set at init to whether RnrpSupport finds its class.
     */
    private static boolean sandboxMode;
    // 日志级别，默认 Log.DEBUG
    private static int logLevel = 3;
    private static String tag = "";
    private static SysConfig sysConfig;
    /**
     * Null until setBuildInfo gets a non-null argument; holds the delegating wrapper, not the
     * caller's object.
     */
    private static BuildInfo buildInfo;
    private static String appKey;

    /**
     * 获取产品标识
     */
    public static String getProductName() {
        return productName;
    }

    public static String getAppId() {
        return appId;
    }

    /**
     * 获取设备ID
     *
     * @return 设备ID
     */
    public static String getDeviceId() {
        return deviceId;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isTestMode() {
        // Debug mode implies test mode: debug true with test false still returns true.
        return isDebugMode() || testMode;
    }

    public static String getBuildId() {
        return buildInfo == null ? "" : buildInfo.getBuildId();
    }

    public static String getChannelId() {
        return buildInfo == null ? "" : buildInfo.getChannelId();
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static String getTag() {
        return tag;
    }

    public static SysConfig getSysConfig() {
        return sysConfig;
    }

    public static String getUUID() {
        return buildInfo == null ? "" : buildInfo.getUUID();
    }

    public static String getUtdid() {
        return buildInfo == null ? "" : buildInfo.getUtdid();
    }

    public static boolean isSandboxMode() {
        return sandboxMode;
    }

    public static void setAppId(String appId) {
        SdkConfig.appId = appId;
    }

    /**
     * SdkInitializer calls this only when EnvConfig.getAppKey() is empty, passing a random UUID
     * string.
     */
    public static void setDeviceId(String deviceId) {
        SdkConfig.deviceId = deviceId;
    }

    public static void setDebugMode(boolean debugMode) {
        SdkConfig.debugMode = debugMode;
    }

    public static void setLogLevel(int logLevel) {
        SdkConfig.logLevel = logLevel;
    }

    public static void setTag(String tag) {
        SdkConfig.tag = tag;
    }

    /**
     * Passing null clears the field, so the four build getters go back to returning empty strings.
     * Otherwise each wrapper call reads the passed object at that moment, so later changes in it
     * show through.
     */
    public static void setBuildInfo(final BuildInfo buildInfo) {
        if (buildInfo == null) {
            SdkConfig.buildInfo = null;
        } else {
            // 包装一层，只通过BuildInfo接口委托给传入的对象
            SdkConfig.buildInfo = new BuildInfo() {
                @Override
                public String getBuildId() {
                    return buildInfo.getBuildId();
                }

                @Override
                public String getChannelId() {
                    return buildInfo.getChannelId();
                }

                @Override
                public String getUUID() {
                    return buildInfo.getUUID();
                }

                @Override
                public String getUtdid() {
                    return buildInfo.getUtdid();
                }
            };
        }
    }

    public static void setTestMode(boolean testMode) {
        SdkConfig.testMode = testMode;
    }

    public static void setSandboxMode(boolean sandboxMode) {
        SdkConfig.sandboxMode = sandboxMode;
    }

    public static void setSysConfig(SysConfig sysConfig) {
        SdkConfig.sysConfig = sysConfig;
    }

    /**
     * SdkInitializer fills this from EnvConfig.getAppId().
     */
    public static void setAppKey(String appKey) {
        SdkConfig.appKey = appKey;
    }

    public static String getAppKey() {
        return appKey;
    }
}
