/*
 * Collects one background statistic as string key-value pairs. A builder comes only from create or
 * createWithIntId, which set the business id, and the setters return this for chaining. commit
 * sends the map through SpmEventBuilder, and report encodes it as one line. Both first stamp a
 * timestamp and a unique id into the map, so calling either again replaces those two values.
 */
package app.stat3;

import cn.brivovia.unifiedaccount.library.network.stat.Ct;

import util.Checks;
import util.IdUtil;

import log.Logger2;

import track.metalog.SpmEventBuilder;

import app.sdk.SdkConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 后台数据监控类。
 * 日志使用api示例：
 * BgStatBuilder.create("id").setRemark("备注").report();
 * 在build过程中，必须要设置一个业务id，其他参数可选。
 */
public class BgStatBuilder {


    private static List<String> pendingKeys;
    private static final String BG_STAT_TAG = "BG-STAT";
    /**
     * Fixed order of the keys shown in the debug log: b_id, b_type, b_r, then k0 to k9. Keys such
     * as pt, cuniq and b_lev are left out.
     */
    private static final List<String> COMMON_KEYS = new ArrayList<>();
    private static final String BIZ_ID_KEY = "b_id";
    private static final String TYPE_KEY = "b_type";
    private static final String REMARK_KEY = "b_r";
    private static final String LEVEL_KEY = "b_lev";
    private static final String TIMESTAMP_KEY = "pt",UNIQUE_KEY = "cuniq";

    /**
     * Debug log tags. The PM tag is chosen only when the level equals Ct.BIZ, and the RD tag
     * otherwise, including when no level was set.
     */
    @SuppressWarnings("SpellCheckingInspection")
    private static final String PM_STAT_NAME = "statForPM", RD_STAT_NAME = "statForRD";

    private static final int TIMEOUT_MS = 30000;

    /**
     * 初始化容量。
     */
    private static final int INITIAL_CAPACITY = 64;

    /**
     * Number of business slots: putKeyValue accepts 0 to 9, which map to keys k0 to k9.
     */
    private static final int MAX_BIZ_KEYS = 10;

    static {
        COMMON_KEYS.add(BIZ_ID_KEY);
        COMMON_KEYS.add(TYPE_KEY);
        COMMON_KEYS.add(REMARK_KEY);
        for (int index = 0; index < MAX_BIZ_KEYS; index++) {
            COMMON_KEYS.add("k" + index);
        }
        pendingKeys = new ArrayList<>(INITIAL_CAPACITY);
    }

    /**
     * Per-builder values. A null value may be stored, for example by setRemark(null), and both the
     * log and toString then skip that key.
     */
    private Map<String, String> params = new HashMap<>();

    private BgStatBuilder() {
    }

    private void addDefaultParams() {
        params.put(TIMESTAMP_KEY, "" + System.currentTimeMillis());
        params.put(UNIQUE_KEY, IdUtil.uniqueId());
    }

    public static BgStatBuilder createWithIntId(int id) {
        // Converts the int to text, so createWithIntId(12) stores b_id as "12".
        return create(id + "");
    }

    /**
     * 创建实例并设置必填的业务id。
     *
     * @param bizId 业务方需要的id。
     * @return 新的stat实例。
     */
    public static BgStatBuilder create(String bizId) {
        BgStatBuilder builder = new BgStatBuilder();
        builder.params.put(BIZ_ID_KEY, bizId);
        return builder;
    }

    /**
     * 记录我们的日志。
     */
    private void reportToLog() {
        if (SdkConfig.isDebugMode()) {
            StringBuilder sb = new StringBuilder();
            // Walks COMMON_KEYS rather than the map, so the line keeps a fixed order. For example,
            // create("42").setRemark("x") logs `b_id=42`b_r=x.
            for (String key : COMMON_KEYS) {
                String value = params.get(key);

                if (value != null) {
                    sb.append('`');
                    sb.append(key);
                    sb.append('=');
                    sb.append(value);
                }
            }
            String logTag = Ct.BIZ.level().equals(params.get(LEVEL_KEY)) ? PM_STAT_NAME : RD_STAT_NAME;
            Logger2.log(logTag, sb.toString());
        }
    }

    /**
     * 数据埋点提交。
     */
    private void commitSpm() {
        String id = params.get(BIZ_ID_KEY);
        // A business id that is absent or was passed as null becomes an empty SPM C value.
        if (id == null) {
            id = "";
        }
        SpmEventBuilder builder = new SpmEventBuilder();
        if (params != null && !params.isEmpty()) {
            builder.addSpmC(id);
            builder.add(params);
        }
        builder.commitToCustom();
    }

    public BgStatBuilder setIntParam(int num, int value) {
        putKeyValue(num, "" + value);
        return this;
    }

    public BgStatBuilder setLongParam(int num, long value) {
        putKeyValue(num, "" + value);
        return this;
    }

    public BgStatBuilder putKeyValue(int num, String value) {
        // Only indexes 0 to 9 are accepted. num 3 writes key k3, and a second call with the same
        // num replaces the earlier value.
        Checks.check(num >= 0 && num < MAX_BIZ_KEYS, "num 必须是0-9，对应k0-k9共10个业务维度key");
        params.put("k" + num, value);
        return this;
    }

    public BgStatBuilder setBoolParam(int num, boolean value) {
        // Booleans are sent as "1" and "0" rather than as true and false.
        putKeyValue(num, value ? "1" : "0");
        return this;
    }

    /**
     * 提交埋点
     */
    public void commit() {
        addDefaultParams();
        commitSpm();
    }

    /**
     * 设置这个stat的监控等级
     *
     * @param level 监控等级。
     * @return this
     */
    public BgStatBuilder setLevel(Ct level) {
        params.put(LEVEL_KEY, level.level());
        return this;
    }

    /**
     * 设置备注
     *
     * @return this
     */
    public BgStatBuilder setRemark(String remark) {
        params.put(REMARK_KEY, remark);
        return this;
    }

    /**
     * 指定业务类型
     */
    public BgStatBuilder setType(int type) {
        params.put(TYPE_KEY, "" + type);
        return this;
    }

    /**
     * log日志输出并上报。
     */
    public void report() {
        addDefaultParams();

        //log输出，利于排查
        reportToLog();

        StatLogger2.log(Collections.singletonList(toString()));
    }


    /**
     * 拼接为上报内容。
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // HashMap iteration order is unspecified, so the keys in the line may not follow insertion
        // order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.append(entry.getKey());
                builder.append('=');
                builder.append(entry.getValue());
                builder.append('`');
            }
        }
        // Drops the backquote after the last pair, turning b_id=7`pt=5` into b_id=7`pt=5.
        builder.deleteCharAt(builder.length() - 1);
        // Line breaks inside values become <br>, so the report stays on one line.
        return builder.toString().replaceAll("\n", "<br>");
    }

    public static void reset() {

    }
}
