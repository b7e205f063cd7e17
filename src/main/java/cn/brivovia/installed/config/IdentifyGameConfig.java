/*
 * Holds retry limits and delays for reposting uploads, parsed from the identifyGameConfig remote
 * entry, with field defaults when the entry or a key is missing. parse reads each known key and
 * passes it through checkLimitedRangeAndSet. Every getter fetches the instance RemoteConfig
 * currently returns and reads that object's fields, not the fields of the object it is called on.
 */
package cn.brivovia.installed.config;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.config.IConfigParser;

import app.configs.RemoteConfig;

/**
 * 识别游戏SDK的配置信息（由云端分发）
 */

public class IdentifyGameConfig implements IConfigParser<IdentifyGameConfig> {

    private int mMaxUploadAppsRepostTimes = 3;
    private final String KEY_MAX_UPLOAD_REPOST_TIMES = "max_upload_apps_repost_times";

    private int mMaxRepostDelayPeriod = 60000; // 重新上报的最大延迟：60秒
    private final String KEY_MAX_REPOST_DELAY_PERIOD = "max_repost_delay_period";

    private long mRepostDelayBasicPeriod = 20000; // 重新上报的基准延迟：20秒
    private final String KEY_REPOST_DELAY_BASIC_PERIOD = "max_repost_delay_basic_period";

    private double mRepostDelayFactor = 1.5; // 重新上报延迟的乘数
    private final String KEY_REPOST_DELAY_FACTOR = "max_repost_delay_factor";


    // 检查有效范围
    // 返回有效范围内的数，超出范围则返回业务预定义值
    private <T extends Number> T checkLimitedRangeAndSet(T newVal, T min, T max, T prefer) {
        if (newVal.doubleValue() >= min.doubleValue() && newVal.doubleValue() <= max.doubleValue()) {
            return newVal;
        }
        return prefer;
    }

    public static IdentifyGameConfig getInstance() {
        // A missing config yields a new object holding the field defaults, so getInstance never
        // returns null.
        IdentifyGameConfig config = RemoteConfig.getInstance().getValue("identifyGameConfig", IdentifyGameConfig.class);
        if (config == null){
            config = new IdentifyGameConfig();
        }

        return config;
    }

    /**
     * 获得设置中的“重发失败的提交包最大重发次数”
     * @return 重发最大次数
     */
    public int getMaxUploadAppsRepostTimesWhenFailed() {
        // The value comes from the RemoteConfig instance, not from this object, so it follows the
        // latest parsed config.
        IdentifyGameConfig cloudCore = IdentifyGameConfig.getInstance();
        return cloudCore.mMaxUploadAppsRepostTimes;
    }

    public int getMaxRepostDelayPeriod() {
        IdentifyGameConfig cloudCore = IdentifyGameConfig.getInstance();
        return cloudCore.mMaxRepostDelayPeriod;
    }

    public long getRepostDelayBasicPeriod() {
        IdentifyGameConfig cloudCore = IdentifyGameConfig.getInstance();
        return cloudCore.mRepostDelayBasicPeriod;
    }

    public double getRepostDelayFactor() {
        IdentifyGameConfig cloudCore = IdentifyGameConfig.getInstance();
        return cloudCore.mRepostDelayFactor;
    }

    // 解析云控参数
    @Override
    public IdentifyGameConfig parse(JSONObject object) {
        // Keys absent from the JSON keep their current values.
        if (object.containsKey(KEY_MAX_UPLOAD_REPOST_TIMES)) {
            mMaxUploadAppsRepostTimes = checkLimitedRangeAndSet(
                    object.getIntValue(KEY_MAX_UPLOAD_REPOST_TIMES), 1, 100, 3);
        }

        if (object.containsKey(KEY_MAX_REPOST_DELAY_PERIOD)) {
            mMaxRepostDelayPeriod = checkLimitedRangeAndSet(
                    object.getIntValue(KEY_MAX_REPOST_DELAY_PERIOD), 10000, 300000, 60000);
        }

        if (object.containsKey(KEY_REPOST_DELAY_BASIC_PERIOD)) {
            // Read as an int and widened to long; values from 10000 to 300000 are kept, and any
            // other value becomes 20000.
            mRepostDelayBasicPeriod = checkLimitedRangeAndSet(
                    object.getIntValue(KEY_REPOST_DELAY_BASIC_PERIOD), 10000, 300000, 20000);
        }

        if (object.containsKey(KEY_REPOST_DELAY_FACTOR)) {
            // Read as a float and widened to double. Example: 2.0 stays 2.0, while 12 is above 10
            // and becomes 1.5.
            mRepostDelayFactor = checkLimitedRangeAndSet(
                    object.getFloatValue(KEY_REPOST_DELAY_FACTOR), 1.0f, 10.0f, 1.5f);
        }

        return this;
    }

}
