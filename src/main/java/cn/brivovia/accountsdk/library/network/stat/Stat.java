/*
 * Builds one stat record as string key/value pairs. biz() starts a record with a business id, and
 * add, type, result and ct fill in fields. commit() and upload() both first stamp the time and
 * device id. commit then hands the pairs to SpmEventBuilder, while upload prints them in test mode
 * and passes toString() to StatUploader.postToNet.
 */
package cn.brivovia.accountsdk.library.network.stat;

import app.sdk.SdkConfig;

import common.AssertUtil;
import device.DeviceInfo;

import app.logging2.Logger;

import track.metalog.SpmEventBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class Stat {
    private static final String TAG = "BG-STAT";

    private static final int COUNT = 64;

    private static final int MAX_EXT_COUNT = 10;

    private static final String BIZ_TYPE = "b_type";
    private static final String BIZ_RESULT = "b_r";        //操作结果
    private static final String BIZ_ID = "b_id";        //业务ID
    private static final String CT = "b_lev";         //常量级别
    private static final String STAT_TIME = "pt";

    private static final String CLIENT_UNIQUE_ID = "cuniq";//设备唯一标示id


    /**
     * 同步间隔
     */
    private static final int UPLOAD_INTERVAL = 30000;

    private static final String STAT_FOR_PM = "statForPM";
    private static final String STAT_FOR_RD = "statForRD";
    /**
     * Fixed print order: b_id, b_type, b_r, then k0 to k9; keys such as pt or b_lev are never
     * printed.
     */
    private static final List<String> PRINT_KEYS = new ArrayList<String>();
    //日志缓存
    private static List<String> sLogCache;

    static {
        PRINT_KEYS.add(BIZ_ID);
        PRINT_KEYS.add(BIZ_TYPE);
        PRINT_KEYS.add(BIZ_RESULT);
        for (int i = 0; i < MAX_EXT_COUNT; i++) {
            PRINT_KEYS.add("k" + i);
        }
        sLogCache = new ArrayList<String>(COUNT);
    }

    /**
     * A later put with the same key replaces the earlier value.
     */
    private Map<String, String> pairs = new HashMap<String, String>();

    private Stat() {
    }

    /**
     * Called by both commit and upload, so each call overwrites pt with the current time.
     */
    private void addPublicParam() {
        //时间
        pairs.put(STAT_TIME, System.currentTimeMillis() + "");
        //设备id
        pairs.put(CLIENT_UNIQUE_ID, DeviceInfo.getClientUniqueId());
    }

    public static Stat biz(int id) {
        return biz(id + "");
    }

    public static Stat biz(String id) {
        Stat stat = new Stat();
        stat.pairs.put(BIZ_ID, id);
        return stat;
    }

    private void print() {
        if (!SdkConfig.isTestMode()) return;

        StringBuilder sb = new StringBuilder();
        // Only keys in PRINT_KEYS with non-null values appear, each prefixed by a backtick, e.g.
        // "`b_id=7`b_type=2".
        for (String key : PRINT_KEYS) {
            String s = pairs.get(key);
            if (s != null) {
                sb.append('`');
                sb.append(key);
                sb.append('=');
                sb.append(s);
            }
        }

        String log = sb.toString();
        // Records whose b_lev equals Ct.BIZ's level go to statForPM; all others, including records
        // without b_lev, go to statForRD.
        String logTag = Ct.BIZ.level().equals(pairs.get(CT)) ? STAT_FOR_PM : STAT_FOR_RD;
        Logger.logDebug(logTag, log);
    }

    private void saveToCache() {
        String id = pairs.get(BIZ_ID);
        if (id == null) {
            // addSpmC gets an empty string when biz was given a null id.
            id = "";
        }

        SpmEventBuilder spmEventBuilder = new SpmEventBuilder();
        // After addPublicParam the map holds at least pt, so the event always gets the id and
        // every pair.
        if (pairs != null && !pairs.isEmpty()) {
            spmEventBuilder.addSpmC(id);
            spmEventBuilder.add(pairs);
        }
        spmEventBuilder.commitToCustom();
    }

    /**
     * 最多10个业务精确属性
     *
     * @param num   取值0-9，对应k0-k9
     * @param value 业务精确属性值
     */
    public Stat add(int num, String value) {
        // num outside 0 to 9 fails the assertion; for example, add(3, true) stores k3="1".
        AssertUtil.assertTrue(num >= 0 && num < MAX_EXT_COUNT, "num 必须是0-9，对应k0-k9共10个业务维度key");
        pairs.put("k" + num, value);
        return this;
    }

    public Stat add(int num, boolean value) {
        return add(num, value ? "1" : "0");
    }

    public Stat add(int num, int value) {
        return add(num, "" + value);
    }

    public Stat add(int num, long value) {
        return add(num, "" + value);
    }

    public Stat type(int type) {
        pairs.put(BIZ_TYPE, type + "");
        return this;
    }

    public Stat result(String result) {
        pairs.put(BIZ_RESULT, result);
        return this;
    }

    /**
     * 提交数据
     */
    public void commit() {
        addPublicParam();
        saveToCache();
    }

    public void upload() {
        addPublicParam();
        print();
        // Sends a one-item list holding this record's toString form.
        List<String> postLog = Collections.singletonList(this.toString());
        StatUploader.postToNet(postLog);
    }

    public static void sync() {
    }

    public Stat ct(Ct ct) {
        pairs.put(CT, ct.level());
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        Set<Entry<String, String>> set = pairs.entrySet();
        // HashMap order is unspecified; null values are skipped, and each pair is followed by a
        // backtick, e.g. "b_id=7`pt=123`".
        for (Entry<String, String> entry : set) {
            String value = entry.getValue();
            if (value != null) {
                sb.append(entry.getKey());
                sb.append('=');
                sb.append(value);
                sb.append('`');
            }
        }
        // Drops the trailing backtick; newlines in values become "<br>" so a record stays on one
        // line.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString().replaceAll("\n", "<br>");
    }
}
