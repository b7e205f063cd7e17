/*
 * Fixed timeout values: 30000 for upload and upload retry, 10000 for query and query retry,
 * returned for any alias, including null.
 */
package app.stat2;

/**
 * 超时配置
 */
public class TimeoutConfig {

    //主动上传请求默认超时配置
    public static int getUploadTimeout(String alias) {
        return 30000;
    }

    //查询接口默认超时配置
    public static int getQueryTimeout(String alias) {
        return 10000;
    }

    //主动上传超时重试配置
    public static int getUploadRetryTimeout(String alias) {
        return 30000;
    }

    //查询接口超时重试配置
    public static int getQueryRetryTimeout(String alias) {
        return 10000;
    }

}
