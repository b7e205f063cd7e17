package app.sdk;

/**
 * 构建信息
 */

public interface BuildInfo {

    /**
     * 获得buildId
     *
     * @return buildId
     */
    String getBuildId();

    /**
     * 获得渠道id
     */
    String getChannelId();

    /**
     * 获得通用唯一识别码
     *
     * @return UUID
     */
    String getUUID();

    /**
     * 获取唯一设备号
     *
     * @return utdid
     */
    String getUtdid();

}
